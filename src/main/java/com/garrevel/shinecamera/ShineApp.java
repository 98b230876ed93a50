package com.garrevel.shinecamera;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.RefWatcher;
import com.crashlytics.android.Crashlytics;
import com.garrevel.shinecamera.tools.AppPreferences;

import io.fabric.sdk.android.Fabric;

public class ShineApp extends Application {
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        refWatcher = RefWatcher.DISABLED;

        AppPreferences.initialize(this);
    }

    /**
     * Casts the application context, so it works from any Context of this app; the watcher is
     * only set after onCreate has run.
     */
    public static RefWatcher getRefWatcher(Context context) {
        return ((ShineApp) context.getApplicationContext()).refWatcher;
    }
}
