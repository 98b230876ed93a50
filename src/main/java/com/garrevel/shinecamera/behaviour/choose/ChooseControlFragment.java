/*
 * Drives the mode-choice screen. Each start adds one to a stored start count, and the count read
 * before that increase decides whether the premium offer dialog and the gift screen appear; a
 * stored flag shows the tutorial only once. The capture buttons work only while Wi-Fi is on, which
 * a receiver tracks between onViewCreated and onDestroyView. Clicking a capture button shows its
 * tutorial the first time; after that it may show an interstitial ad, then opens the server or
 * client control screen through Navigator.
 */
package com.garrevel.shinecamera.behaviour.choose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.tools.Navigator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ChooseControlFragment extends BaseFragment {

    // 10 = launchICapture, 20 = launchIamCaptured, run from the ad listener callback
    private int pendingAction;

    private Navigator navigator;

    private InterstitialAd interstitialAd;

    /**
     * The count as it was before this start's increase, so it is 0 on the first start; the premium
     * and gift checks test this value.
     */
    private int appStartCount;
    /**
     * Set true once an interstitial has been closed; from then on, clicks skip the ad and launch
     * at once for the life of this fragment.
     */
    private boolean interstitialLoaded;

    @BindView(R.id.ivWifi)
    ImageView ivWifi;

    @BindView(R.id.ivICapture)
    ImageView ivICapture;

    @BindView(R.id.ivIamCaptured)
    ImageView ivIamCaptured;

    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the disabled, disabling and enabled states change the buttons; the enabling and
            // unknown states leave them as they were.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_DISABLING:
                    setCaptureEnabled(false);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    setCaptureEnabled(true);
                    break;
            }
        }
    };

    public static ChooseControlFragment newInstance() {
        return new ChooseControlFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_choose_control;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = Navigator.getInstance();

        SharedPreferences preferences = AppPreferences.getPreferences();
        appStartCount = preferences.getInt("preferences.APP_START_COUNT", 0);
        SharedPreferences.Editor editor = AppPreferences.getEditor();
        // The stored count goes up on each onCreate of this fragment.
        editor.putInt("preferences.APP_START_COUNT", appStartCount + 1).apply();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ad is set up and its load requested here so it may be ready by the first click;
        // setupInterstitialAd must run first, because loadAdRequest uses the field it sets.
        setupInterstitialAd();
        loadAdRequest();

        // Sets the starting button state from the current Wi-Fi setting before the receiver begins
        // reporting changes.
        updateWifiState();
        getContext().registerReceiver(wifiStateReceiver,
                new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // The three startup checks are queued in this order: premium offer, gift, then first-run
        // tutorial.
        postWhenReady(new Runnable() {
            @Override
            public void run() {
                showPremiumOfferDialog();
            }
        });

        postWhenReady(new Runnable() {
            @Override
            public void run() {
                showGiftIfDue();
            }
        });

        postWhenReady(new Runnable() {
            @Override
            public void run() {
                showFirstRunTutorial();
            }
        });
    }

    final void showFirstRunTutorial() {
        SharedPreferences preferences = AppPreferences.getPreferences();
        boolean firstRun = preferences.getBoolean("preferences.FIRST_RUN", true);

        if (firstRun) {
            SharedPreferences.Editor editor = AppPreferences.getEditor();
            // The flag is cleared before the tutorial starts, so it opens on the first run only.
            editor.putBoolean("preferences.FIRST_RUN", false).apply();

            Intent i = navigator.createTutorialIntent(getContext());
            startActivity(i);
        }
    }

    final void showPremiumOfferDialog() {
        SharedPreferences preferences = AppPreferences.getPreferences();
        int viewingCount = preferences.getInt("preferences.PREMIUM_VIEWING_COUNT", 1);

        // Shown on even, non-zero start counts, such as 2, 4 or 6 but not 0 or 3, and only while
        // the stored viewing count (1 when absent) is at most 10.
        if (appStartCount != 0 && appStartCount % 2 == 0
                && viewingCount <= 10) {
            // The dialog can't be cancelled, so the user must choose; cancel only closes it, and
            // yes opens the premium offer.
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.choose_control_premium_offer)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPremiumOfferConfirmed(dialog, which);
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), null)
                    .setCancelable(false)
                    .show();
        }
    }

    private void onPremiumOfferConfirmed(DialogInterface dialog, int which) {
        navigator.openPremiumOffer(getContext());
    }

    final void showGiftIfDue() {
        // A count of 0 passes this test, so the gift screen opens on the first start and again at
        // counts 3, 6, 9 and so on.
        if (appStartCount % 3 == 0) {
            navigator.openGiftTutorial(getContext());
        }
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_id_navigate));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs the launch that the click handler put off while the ad was on screen; if
                // pendingAction is still 0, nothing launches.
                interstitialLoaded = true;

                if (10 == pendingAction) {
                    launchICapture();
                } else if (20 == pendingAction) {
                    launchIamCaptured();
                }
            }
        });
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void updateWifiState() {
        WifiManager wifiManager =
                (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // This checks only whether Wi-Fi is switched on, not whether it is connected.
        boolean canCapture = wifiManager.isWifiEnabled();
        setCaptureEnabled(canCapture);
    }

    private void setCaptureEnabled(boolean enabled) {
        // The Wi-Fi icon keeps its click handler, so it still opens Wi-Fi settings while dimmed.
        ivICapture.setClickable(enabled);
        ivIamCaptured.setClickable(enabled);

        if (enabled) {
            ivWifi.setAlpha(1f);
            ivICapture.setAlpha(1f);
            ivIamCaptured.setAlpha(1f);
        } else {
            // Disabled views are shown at 38% opacity.
            ivWifi.setAlpha(.38f);
            ivICapture.setAlpha(.38f);
            ivIamCaptured.setAlpha(.38f);
        }
    }

    @OnClick(R.id.ivICapture)
    protected void onICaptureClick() {
        SharedPreferences preferences = AppPreferences.getPreferences();
        boolean firstICaptureRun = preferences.getBoolean("preferences.TUTORIAL_I_CAPTURE", true);

        if (firstICaptureRun) {
            SharedPreferences.Editor editor = AppPreferences.getEditor();
            editor.putBoolean("preferences.TUTORIAL_I_CAPTURE", false).apply();

            Intent i = navigator.createICaptureTutorialIntent(getContext());
            // Request code 100 makes onActivityResult open the server control when the tutorial
            // returns.
            startActivityForResult(i, 100);
        } else if (interstitialLoaded) {
            launchICapture();
        } else {
            // Otherwise, if isLoaded() reports true, the launch is deferred to the listener via
            // pendingAction; if not, it launches at once.
            if (interstitialAd.isLoaded()) {
                pendingAction = 10;
                interstitialAd.show();
            } else {
                launchICapture();
            }
        }
    }

    @OnClick(R.id.ivIamCaptured)
    protected void onIamCapturedClick() {
        SharedPreferences preferences = AppPreferences.getPreferences();
        boolean firstIamCapturedRun = preferences.getBoolean("preferences.TUTORIAL_IAM_CAPTURED", true);

        if (firstIamCapturedRun) {
            SharedPreferences.Editor editor = AppPreferences.getEditor();
            editor.putBoolean("preferences.TUTORIAL_IAM_CAPTURED", false).apply();

            Intent i = navigator.createIamCapturedTutorialIntent(getContext());
            // Request code 200 makes onActivityResult open the client control when the tutorial
            // returns.
            startActivityForResult(i, 200);
        } else if (interstitialLoaded) {
            launchIamCaptured();
        } else {
            if (interstitialAd.isLoaded()) {
                pendingAction = 20;
                interstitialAd.show();
            } else {
                launchIamCaptured();
            }
        }
    }

    @OnClick(R.id.ivGift)
    protected void onGiftClick() {
        navigator.openGiftTutorial(getContext());
    }

    public void launchICapture() {
        navigator.openServerControl(getContext());
    }

    public void launchIamCaptured() {
        navigator.openClientControl(getContext());
    }

    @OnClick(R.id.ivWifi)
    protected void onWifiClick() {
        navigator.openWifiSettings(getContext());
    }

    @OnClick(R.id.ivSettings)
    protected void onSettingsClick() {
        navigator.openSettings(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are ignored, so the control screen opens however the tutorial
        // ended.
        if (100 == requestCode) {
            launchICapture();
        } else if (200 == requestCode) {
            launchIamCaptured();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, keeping one registration per view.
        getContext().unregisterReceiver(wifiStateReceiver);
    }
}
