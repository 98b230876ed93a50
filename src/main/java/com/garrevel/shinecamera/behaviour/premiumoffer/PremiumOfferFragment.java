package com.garrevel.shinecamera.behaviour.premiumoffer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.a.b.t;
import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.TimeUnit;

/**
 * Offers a rewarded video ad; watching it to the reward counts one premium viewing.
 */
public class PremiumOfferFragment extends BaseFragment
        implements RewardedVideoAdListener {

    /**
     * Wait between retries when offline or after a failed load, 3000 ms.
     */
    private static final long AD_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    @BindView
    ImageView ivShowAd;

    @BindView
    ProgressBar pbLoading;

    private RewardedVideoAd rewardedAd;

    private boolean showAdRequested;

    private Handler handler;

    private boolean adLoadFailed;

    public static PremiumOfferFragment newInstance() {
        return new PremiumOfferFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_premium_offer;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Created before the view exists, since retries posted later need it.
        handler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        t.a(h())
                .a(R.drawable.bg_premium)
                .a()
                .a(ivShowAd);

        rewardedAd = MobileAds.a(h());
        rewardedAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        requestAd();
    }

    /**
     * Without a network it only reschedules itself, retrying every 3 seconds until online.
     */
    final void requestAd() {
        // the ad can't be requested yet, try again later
        if (!isNetworkAvailable()) {
            scheduleAdLoad();
        } else {
            AdRequest adRequest = new AdRequest.Builder().a();
            rewardedAd.loadAd(a(R.string.ad_id_premium), adRequest);
        }
    }

    @OnClick
    protected void onShowAd() {
        if (rewardedAd.a()) {
            rewardedAd.b();
        } else {
            showAdRequested = true;
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The count starts at 1 when never stored, so the first reward saves 2.
        int premiumViewingCount = AppPreferences.getPreferences()
                .getInt("preferences.PREMIUM_VIEWING_COUNT", 1) + 1;
        AppPreferences.getEditor().putInt("preferences.PREMIUM_VIEWING_COUNT", premiumViewingCount)
                .apply();
        rewardedAd.c(h());
    }

    @Override
    public void Y() {

    }

    @Override
    public void Z() {
        i().finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        adLoadFailed = true;
        // Keeps retrying every 3 seconds with no upper limit while loads fail.
        scheduleAdLoad();
    }

    public boolean scheduleAdLoad() {
        return handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        }, AD_DELAY_MILLIS);
    }

    @Override
    public void ac() {
        // Plays the ad only when the user already tapped before it finished loading.
        if (showAdRequested) {
            rewardedAd.b();
        }
    }

    @Override
    public void ad() {

    }

    @Override
    public void ae() {

    }


    @Override
    public void q() {
        rewardedAd.b(h());
        // Resumes retrying only when a load had failed and nothing is ready, so a loaded ad isn't
        // requested again.
        if (adLoadFailed && !rewardedAd.a()){
            scheduleAdLoad();
        }
        super.q();
    }

    @Override
    public void r() {
        // Drops pending retries so no request runs while paused.
        handler.removeCallbacksAndMessages(null);
        rewardedAd.a(h());
        super.r();
    }

    @Override
    public void s() {
        rewardedAd.c(h());
        super.s();
    }


}
