package com.garrevel.shinecamera.base.ui;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garrevel.shinecamera.R;

public abstract class SingleFragmentActivity extends BaseActivity {
    @BindView(R.id.vgContentContainer)
    ViewGroup vgContentContainer;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_single_fragment;
    }

    /**
     * The transaction is committed at once; calling this after state is saved may fail. A recreated
     * activity keeps the fragment that was restored into the container and adds none.
     */
    protected void addFragment(Fragment fragment) {
        if (getSupportFragmentManager().findFragmentById(vgContentContainer.getId()) != null) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(vgContentContainer.getId(), fragment)
                .commit();
    }

    /**
     * Only valid after binding in onCreate; before then vgContentContainer is null.
     */
    protected int getContentContainerId() {
        return vgContentContainer.getId();
    }
}
