/*
 * Fragment frame that places a subclass's content layout into a ViewStub of a shared layout, which
 * also holds loading, error and empty state views. The content is inflated before ButterKnife
 * binds, then the retry button is wired and the state container hidden. showContent and showError
 * switch between the content and the state container, posting every visibility change to the UI
 * thread.
 */
package com.garrevel.shinecamera.base.ui;

import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.garrevel.shinecamera.R;

public abstract class BaseContentFragment extends BaseFragment {
    /**
     * Root of the inflated content layout; set in beforeBind, not by ButterKnife.
     */
    View contentView;

    @BindView(R.id.content_root)
    View contentRoot;
    @BindView(R.id.state_container)
    View stateContainer;
    @BindView(R.id.progress)
    View loading;
    @BindView(R.id.error)
    View error;
    @BindView(R.id.empty)
    View empty;

    protected abstract int getContentLayoutRes();

    @Override
    protected void beforeBind(View view) {
        // Inflating the stub here, before binding, puts the content's views into the hierarchy so
        // subclass @BindView fields inside it can be found.
        ViewStub viewStub = (ViewStub)view.findViewById(R.id.content_place_holder);
        viewStub.setLayoutResource(getContentLayoutRes());
        contentView = viewStub.inflate();
    }

    @Override
    protected void afterBind(View view) {
        bindRetryButton(view);
        hideOnMain(stateContainer);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.fragment_content;
    }

    private void bindRetryButton(View view) {
        // Clicks reach onRetry, which does nothing unless a subclass overrides it.
        view.findViewById(R.id.btnRetry).setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        onRetry();
    }

    protected void onRetry() {
    }

    public void showContent() {
        showOnMain(contentView);
        hideOnMain(stateContainer);
    }

    public void showError() {
        hideOnMain(contentView);
        showOnMain(stateContainer);

        showOnMain(loading);
        hideOnMain(error);
        hideOnMain(empty);

    }

    private void hideOnMain(View view) {
        // Posts to the UI thread, so callers may use it from any thread; if the fragment is
        // detached, getActivity() may be null.
        getActivity().runOnUiThread(() -> hideView(view));
    }

    private static void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showOnMain(View view) {
        getActivity().runOnUiThread(() -> showView(view));
    }

    private static void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }


}
