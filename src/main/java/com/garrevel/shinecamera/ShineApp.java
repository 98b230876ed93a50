package com.garrevel.shinecamera;

import android.app.Application;
import android.content.Context;

import com.a.a.a_2;
import com.crashlytics.android.Crashlytics;
import com.garrevel.shinecamera.tools.AppPreferences;

import io.fabric.sdk.android.Fabric;

public class ShineApp extends Application {
    private a_2 appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics crashlyticsKit = new Crashlytics();
        Fabric.with(this, crashlyticsKit);
        appComponent = a_2.a;

        AppPreferences.initialize(this);
    }

    /**
     * Casts the application context, so it works from any Context of this app; the component is
     * only set after onCreate has run.
     */
    public static a_2 getAppComponent(Context context) {
        return ((ShineApp) context.getApplicationContext()).appComponent;
    }
}
