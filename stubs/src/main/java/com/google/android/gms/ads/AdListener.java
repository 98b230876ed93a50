// Stand-in for the Google Mobile Ads SDK (see MobileAds).
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the shown ad has been closed. */
    public void onAdClosed() {
    }
}
