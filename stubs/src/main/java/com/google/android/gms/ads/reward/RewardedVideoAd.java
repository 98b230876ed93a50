// Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds): no ad server.
// A load succeeds with a connected network and fails with the network error code without one;
// showing a loaded ad runs what a viewer sees (opened, started, rewarded, closed) and leaves it
// unloaded. Each answer is posted on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (MobileAds.canLoad(context)) {
            MobileAds.post(() -> {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            });
        } else {
            MobileAds.post(() -> {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Every show grants the reward here, while the SDK rewards only a video watched through.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // The ad plays on its own once shown, so it reports to the listener it was shown to.
        RewardedVideoAdListener viewer = listener;
        if (viewer != null) {
            MobileAds.post(viewer::onRewardedVideoAdOpened);
            MobileAds.post(viewer::onRewardedVideoStarted);
            MobileAds.post(() -> viewer.onRewarded(new RewardItem() { }));
            MobileAds.post(viewer::onRewardedVideoAdClosed);
        }
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
