package com.garrevel.shinecamera.base.ui;

import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garrevel.shinecamera.ShineApp;

import java.util.ArrayList;

public abstract class BaseFragment extends l {
    private Unbinder unbinder;

    private ArrayList<Runnable> pendingActions;

    /**
     * The queue is created here, so postWhenReady before this call throws.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        pendingActions = new ArrayList<>();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    protected abstract int getLayoutRes();

    protected void beforeBind(View view) {

    }

    protected  void afterBind(View view) {

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Subclasses inflate extra content in beforeBind so ButterKnife can find views inside it.
        beforeBind(view);
        unbinder = ButterKnife.a(this, view);
        afterBind(view);
    }

    @Override
    public void e() {
        super.e();
        // Each view creation makes a new unbinder, so this pairs one-to-one with binding in
        // a(View, Bundle).
        unbinder.a();
    }

    @Override
    public void s() {
        super.s();
        ShineApp.getAppComponent(i()).a(this);
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) i();
    }

    protected void postWhenReady(Runnable action) {
        pendingActions.add(action);
    }

    @Override
    public void q() {
        super.q();
        // Run and drop the actions queued with postWhenReady.
        for (int i = 0; i < pendingActions.size(); i++) {
            pendingActions.get(i).run();
        }
        pendingActions.clear();
    }

}
