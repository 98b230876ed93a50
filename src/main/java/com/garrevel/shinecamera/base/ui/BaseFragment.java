/*
 * Base fragment that inflates the layout a subclass names and binds it in onViewCreated, giving
 * subclasses hooks before and after binding. Bindings are released in onDestroyView and the
 * fragment is passed to the leak watcher in onDestroy. Actions handed to postWhenReady are queued
 * and run in order on the next onResume.
 */
package com.garrevel.shinecamera.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garrevel.shinecamera.ShineApp;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    private ArrayList<Runnable> pendingActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingActions = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    protected abstract int getLayoutRes();

    protected void beforeBind(View view) {

    }

    protected  void afterBind(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: beforeBind may add views, such as an inflated stub, that binding must
        // see, and afterBind may rely on fields already bound.
        beforeBind(view);
        unbinder = ButterKnife.bind(this, view);
        afterBind(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation makes a new unbinder, so this pairs one-to-one with binding in
        // onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShineApp.getRefWatcher(getActivity()).watch(this);
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void postWhenReady(Runnable action) {
        // Queued even when the fragment is already resumed; the action then waits until the next
        // onResume.
        pendingActions.add(action);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run and drop the actions queued with postWhenReady.
        for (int i = 0; i < pendingActions.size(); i++) {
            // size() is read on every pass, so an action queued while the loop runs is also run in
            // this pass before clear() empties the list.
            pendingActions.get(i).run();
        }
        pendingActions.clear();
    }

}
