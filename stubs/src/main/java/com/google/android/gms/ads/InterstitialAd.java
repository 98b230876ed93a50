// Stand-in for the Google Mobile Ads SDK (see MobileAds): no ad server; showing a loaded ad
// closes it at once and leaves it unloaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** No ad server: the unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Offline nothing is reported, where the SDK reports a failed load.
        if (MobileAds.canLoad(context)) {
            MobileAds.post(() -> loaded = true);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            AdListener viewer = listener;
            if (viewer != null) {
                MobileAds.post(viewer::onAdClosed);
            }
        }
    }
}
