/*
 * Shows the splash layout for half a second, then opens the choose-control screen through the
 * navigator and closes itself. The delayed task is posted on a handler owned by the activity, so
 * onDestroy removes it to keep a destroyed splash from navigating.
 */
package com.garrevel.shinecamera.behaviour.splash;

import android.os.Bundle;
import android.os.Handler;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseActivity;
import com.garrevel.shinecamera.tools.Navigator;

public class SplashActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private final Runnable finishTask = () -> finishSplash();

    final void finishSplash() {
        Navigator.getInstance().openChooseControl(this);
        finish();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(finishTask, 500);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(finishTask);
        super.onDestroy();
    }
}
