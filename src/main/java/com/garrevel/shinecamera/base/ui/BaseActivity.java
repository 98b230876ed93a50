/*
 * Base activity that inflates the layout a subclass names, binds its views with ButterKnife and,
 * when the layout has a toolbar, installs it as the action bar with an up arrow. Binding happens
 * in onCreate and is undone in onDestroy, just before the activity is handed to the application's
 * leak watcher. A resumed flag follows onResume and onPause so callers can check whether the
 * activity is in the foreground.
 */
package com.garrevel.shinecamera.base.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.ShineApp;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause; read through isActivityResumed.
     */
    private boolean resumed;

    private Unbinder unbinder;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Binding must follow setContentView because it looks up views in the inflated layout; the
        // toolbar binding is optional, so the field stays null when the layout has none.
        unbinder = ButterKnife.bind(this);

        setupToolbar();
    }

    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Subclasses override isHomeAsUpEnabled to hide the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button rather than going to a declared
        // parent activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ShineApp.getRefWatcher(this).watch(this);
    }

    protected abstract int getLayoutRes();

    public void hideToolbar() {
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean isActivityResumed() {
        return resumed;
    }
}
