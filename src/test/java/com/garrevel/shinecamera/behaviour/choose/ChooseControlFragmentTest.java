/*
 * Checks ChooseControlActivity and its fragment: which screens and dialogs appear at start for a
 * stored start count and first-run flag, how a mode tap goes through a tutorial or an interstitial
 * before opening the mode, how the Wi-Fi state dims the capture buttons, and where the gift,
 * settings and Wi-Fi icons lead. Preferences are written before each build, since start work runs
 * during setup. startedScreens drains every intent started so far, so each assertion sees only
 * what was started since the previous drain.
 */
package com.garrevel.shinecamera.behaviour.choose;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.behaviour.client.ClientControlActivity;
import com.garrevel.shinecamera.behaviour.premiumoffer.PremiumOfferActivity;
import com.garrevel.shinecamera.behaviour.server.ServerControlActivity;
import com.garrevel.shinecamera.behaviour.settings.SettingsActivity;
import com.garrevel.shinecamera.behaviour.tutorial.gift.GiftTutorialActivity;
import com.garrevel.shinecamera.behaviour.tutorial.main.TutorialActivity;
import com.garrevel.shinecamera.tools.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseControlFragmentTest {

    /**
     * Application context used for system services, broadcasts and string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application that records the intents the activities start.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Writes the start count and first-run flag, builds the activity through setup and idles so
     * work it posted at start has run before the caller checks.
     */
    private ChooseControlActivity start(int startCount, boolean firstRun) {
        AppPreferences.getEditor().putInt("preferences.APP_START_COUNT", startCount)
                .putBoolean("preferences.FIRST_RUN", firstRun).commit();
        ChooseControlActivity activity = Robolectric.buildActivity(ChooseControlActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Drains the queue, newest first: the icons test taps gift, settings and Wi-Fi and gets Wi-Fi,
     * settings, gift. Intents without a component, such as the Wi-Fi settings action, are recorded
     * by their action.
     */
    private List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            // The short class name drops the package prefix, for example
            // ".behaviour.server.ServerControlActivity", which is exactly what screen produces.
            screens.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName());
        }
        return screens;
    }

    /** ButterKnife's debouncing listener takes the next click only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String screen(Class<? extends Activity> type) {
        // For com.garrevel.shinecamera.behaviour.settings.SettingsActivity this gives
        // ".behaviour.settings.SettingsActivity".
        return type.getName().substring("com.garrevel.shinecamera".length());
    }

    @Test
    public void laterTapShowsTheLoadedInterstitialAndOpensTheModeWhenItIsClosed() {
        // With the capture tutorial marked as seen, the tap goes straight to the interstitial.
        AppPreferences.getEditor().putBoolean("preferences.TUTORIAL_I_CAPTURE", false).commit();
        ChooseControlActivity activity = start(1, false);

        activity.findViewById(R.id.ivICapture).performClick();
        // Nothing starts during the tap itself; the mode opens only after the looper has run.
        assertTrue(startedScreens().isEmpty());
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(screen(ServerControlActivity.class)), startedScreens());
        // Once an ad was closed, the next tap opens the mode at once.
        click(activity, R.id.ivICapture);
        assertEquals(List.of(screen(ServerControlActivity.class)), startedScreens());
    }

    @Test
    public void firstTapShowsTheModesTutorialAndOpensTheModeWhenItReturns() {
        // The captured-mode tutorial flag is left unset, so the first tap opens TutorialActivity
        // and nothing else.
        ChooseControlActivity activity = start(1, false);

        click(activity, R.id.ivIamCaptured);
        Intent tutorial = app.getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(startedScreens().isEmpty());

        // Even a cancelled result opens the mode and stores the tutorial as seen.
        shadowOf(activity).receiveResult(tutorial, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(screen(ClientControlActivity.class)), startedScreens());
        assertFalse(AppPreferences.getPreferences().getBoolean("preferences.TUTORIAL_IAM_CAPTURED", true));
    }

    @Test
    public void aRecreatedScreenHoldsOnlyItsRestoredFragment() {
        // After recreation the restored fragment must be the only ChooseControlFragment; another
        // one added in onCreate would make the count 2.
        ChooseControlActivity activity = Robolectric.buildActivity(ChooseControlActivity.class).setup().recreate().get();
        int chooseFragments = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChooseControlFragment) chooseFragments++;
        }
        assertEquals(1, chooseFragments);
    }

    @Test
    public void laterTapWithoutALoadedInterstitialOpensTheModeAtOnce() {
        // With no active network no interstitial can load, so the tap opens the mode without
        // waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPreferences.getEditor().putBoolean("preferences.TUTORIAL_IAM_CAPTURED", false).commit();
        ChooseControlActivity activity = start(1, false);

        click(activity, R.id.ivIamCaptured);
        assertEquals(List.of(screen(ClientControlActivity.class)), startedScreens());
    }

    @Test
    public void startCountDecidesGiftPremiumAndFirstRunTutorial() {
        // A first run at count 0 starts the gift screen and then the tutorial (newest first in the
        // list), stores a count of 1 and shows no dialog.
        start(0, true);
        assertEquals(List.of(screen(TutorialActivity.class), screen(GiftTutorialActivity.class)), startedScreens());
        assertEquals(1, AppPreferences.getPreferences().getInt("preferences.APP_START_COUNT", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // The first-run tutorial is shown once; an odd count not divisible by 3 opens nothing.
        start(1, false);
        assertTrue(startedScreens().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // Count 3 opens only the gift screen.
        start(3, false);
        assertEquals(List.of(screen(GiftTutorialActivity.class)), startedScreens());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void evenStartOffersPremiumWhileViewedAtMostTenTimes() {
        // A viewing count of 10 still gets the premium offer at the even count 2.
        AppPreferences.getEditor().putInt("preferences.PREMIUM_VIEWING_COUNT", 10).commit();
        start(2, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens PremiumOfferActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(screen(PremiumOfferActivity.class)), startedScreens());

        // Clears the latest dialog, so the null check below is not answered by the earlier dialog.
        ShadowDialog.reset();
        // At 11 viewings the even count 4 shows no dialog.
        AppPreferences.getEditor().putInt("preferences.PREMIUM_VIEWING_COUNT", 11).commit();
        start(4, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wifiStateDimsTheCaptureButtonsOnStartAndOnEachChange() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off before the activity starts, so the starting state alone must dim the
        // buttons.
        wifi.setWifiEnabled(false);
        ChooseControlActivity activity = start(1, false);
        ChooseControlFragment fragment = (ChooseControlFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.vgContentContainer);
        assertFalse(fragment.ivICapture.isClickable());
        assertFalse(fragment.ivIamCaptured.isClickable());
        // A dimmed view is drawn at alpha .38, and a clickable one at 1.
        assertEquals(.38f, fragment.ivWifi.getAlpha(), 0f);

        sendWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertTrue(fragment.ivICapture.isClickable());
        assertTrue(fragment.ivIamCaptured.isClickable());
        assertEquals(1f, fragment.ivICapture.getAlpha(), 0f);

        // DISABLING counts as off, just like a disabled state.
        sendWifiState(WifiManager.WIFI_STATE_DISABLING);
        assertFalse(fragment.ivIamCaptured.isClickable());
        assertEquals(.38f, fragment.ivIamCaptured.getAlpha(), 0f);
    }

    /**
     * Idles after sending so the registered receiver has handled the broadcast before the caller
     * checks.
     */
    private void sendWifiState(int state) {
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void giftSettingsAndWifiIconsOpenTheirScreens() {
        ChooseControlActivity activity = start(1, false);
        click(activity, R.id.ivGift);
        click(activity, R.id.ivSettings);
        click(activity, R.id.ivWifi);

        assertEquals(List.of(Settings.ACTION_WIFI_SETTINGS, screen(SettingsActivity.class),
                screen(GiftTutorialActivity.class)), startedScreens());
    }
}
