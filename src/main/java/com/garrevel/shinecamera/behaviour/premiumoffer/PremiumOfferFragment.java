/*
 * Offers premium viewing in exchange for watching a rewarded video ad. requestAd loads the ad when
 * the network is up; otherwise, like a failed load, it sets adLoadFailed and has the Handler run
 * requestAd again three seconds later. A tap shows the ad, or waits for it with a spinner. A
 * reward bumps a stored counter, and closing the ad finishes the activity. Pause cancels pending
 * retries, and resume restarts them after a failure.
 */
package com.garrevel.shinecamera.behaviour.premiumoffer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.util.NetworkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.TimeUnit;

public class PremiumOfferFragment extends BaseFragment
        implements RewardedVideoAdListener {

    /**
     * 3 seconds, or 3000 ms, between a failure and the next load attempt.
     */
    private static final long AD_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    @BindView(R.id.ivShowAd)
    ImageView ivShowAd;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    private RewardedVideoAd rewardedAd;

    /**
     * Set when the user taps before the ad is ready; onRewardedVideoAdLoaded then shows the ad
     * without a second tap.
     */
    private boolean showAdRequested;

    private Handler handler;

    /**
     * Set when there is no network or a load fails. Nothing here resets it, so later resumes keep
     * retrying while no ad is loaded.
     */
    private boolean adLoadFailed;

    public static PremiumOfferFragment newInstance() {
        return new PremiumOfferFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_premium_offer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.with(getContext())
                .load(R.drawable.bg_premium)
                .fit()
                .into(ivShowAd);

        // The listener must be set before onActivityCreated calls requestAd, so load results reach
        // this fragment.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(getContext());
        rewardedAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestAd();
    }

    final void requestAd() {
        // the ad can't be requested yet, try again later
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            adLoadFailed = true;
            scheduleAdLoad();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(getString(R.string.ad_id_premium), adRequest);
        }
    }

    @OnClick
    protected void onShowAd() {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            showAdRequested = true;
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        int premiumViewingCount = AppPreferences.getPreferences()
                .getInt("preferences.PREMIUM_VIEWING_COUNT", 1) + 1;
        AppPreferences.getEditor().putInt("preferences.PREMIUM_VIEWING_COUNT", premiumViewingCount)
                .apply();
        rewardedAd.destroy(getContext());
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Leaving the ad, whether or not a reward was granted, ends the offer screen.
        getActivity().finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        adLoadFailed = true;
        scheduleAdLoad();
    }

    public boolean scheduleAdLoad() {
        // One retry at a time, so a resume while one waits does not start a second.
        handler.removeCallbacksAndMessages(null);
        // Returns false if the message could not be queued, for instance when the handler's looper
        // is exiting.
        return handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        }, AD_DELAY_MILLIS);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (showAdRequested) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }


    @Override
    public void onResume() {
        rewardedAd.resume(getContext());
        // Resumes retrying only when a load had failed or found no network and nothing is ready,
        // so a loaded ad isn't requested again.
        if (adLoadFailed && !rewardedAd.isLoaded()){
            scheduleAdLoad();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pending retries are dropped while paused so requestAd does not run in the background;
        // onResume posts one again if it is still needed.
        handler.removeCallbacksAndMessages(null);
        rewardedAd.pause(getContext());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(getContext());
        super.onDestroy();
    }


}
