// Stand-in for the Google Mobile Ads SDK: no ad server is reached. Loads succeed when the device
// has an active network; see InterstitialAd and RewardedVideoAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Does nothing here, where the SDK starts itself up.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** Where a real SDK would ask its server: true when the device has a connected network. */
    public static boolean canLoad(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Every answer reaches the app on the main looper, as the SDK's do. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
