/*
 * Gift tutorial whose last-page button plays a rewarded video ad. onCreate creates the ad and
 * starts the first load. A failed load sets a flag and retries three seconds later through the
 * handler. onPause drops all pending handler work, so onResume schedules another retry if a load
 * failed and no ad is loaded yet. Closing the ad finishes the activity, and so does pressing the
 * button when no ad is ready and no network is available.
 */
package com.garrevel.shinecamera.behaviour.tutorial.gift;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.behaviour.tutorial.BaseTutorialActivity;
import com.garrevel.shinecamera.util.NetworkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.TimeUnit;

public class GiftTutorialActivity extends BaseTutorialActivity implements RewardedVideoAdListener {

    /**
     * 3000 ms pass between a failed load and the next attempt.
     */
    private static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    private RewardedVideoAd rewardedAd;
    private Handler handler;
    /**
     * Set on the first failure and never reset, so every resume while no ad is loaded schedules
     * another attempt.
     */
    private boolean adLoadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before the first load, so its outcome reaches this activity's
        // callbacks.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    final void loadRewardedAd() {
        AdRequest request = new AdRequest.Builder().build();
        rewardedAd.loadAd(getString(R.string.ad_id_gift), request);
    }

    @Override
    protected PagerAdapter createAdapter() {
        return new GiftPagerAdapter(this::onWatchButtonClick);
    }

    private void onWatchButtonClick(View v) {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedAd.resume(this);
        if (adLoadFailed && !rewardedAd.isLoaded()) {
            scheduleAdLoad();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null clears every pending retry, so a paused activity starts no new loads.
        handler.removeCallbacksAndMessages(null);
        rewardedAd.pause(this);
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad ends the tutorial whether or not a reward was granted, since onRewarded
        // does nothing.
        finish();
    }

    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Retry loading the ad after a delay
        adLoadFailed = true;
        scheduleAdLoad();
    }

    public boolean scheduleAdLoad() {
        // Returns whether the handler queued the retry. The callers here ignore this value.
        return handler.postDelayed(() -> loadRewardedAd(), DELAY_MILLIS);
    }
}
