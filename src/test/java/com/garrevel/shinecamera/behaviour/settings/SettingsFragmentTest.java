/*
 * Checks SettingsActivity's switches, link rows, FAQ row and info menu item. The switch test
 * stores one preference, starts the screen and checks that each switch shows its stored value or
 * defaults to on. It then taps the rows and reads the stored booleans back. The link tests either
 * register a made-up handler for each intent through handle, so the clicks start activities, or
 * leave them unhandled, so each click must show its own error dialog instead. Started intents are
 * read back one at a time through next.
 */
package com.garrevel.shinecamera.behaviour.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.behaviour.faq.FaqActivity;
import com.garrevel.shinecamera.behaviour.tutorial.main.TutorialActivity;
import com.garrevel.shinecamera.tools.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Runs the activity through its full setup before it is returned, so its views exist and are
     * shown.
     */
    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Idles the main looper after the click so any posted work finishes before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A missing key reads as true, so a false result means false was actually stored.
     */
    private static boolean saved(String key) {
        return AppPreferences.getPreferences().getBoolean(key, true);
    }

    @Test
    public void switchesShowSavedValuesAndARowTapFlipsAndSavesIt() {
        // Only SEND_TO_ALL is stored; the other four stay unset, and the loop below shows that
        // unset values appear as on.
        AppPreferences.getEditor().putBoolean("preferences.SEND_TO_ALL", false).commit();
        SettingsActivity activity = start();
        SwitchCompat sendToAll = (SwitchCompat) activity.findViewById(R.id.scSendToAll);
        assertFalse(sendToAll.isChecked());
        for (int id : new int[]{R.id.scHighQuality, R.id.scSaveOnCapturing, R.id.scApplyWatermark, R.id.scSendInstantly}) {
            assertTrue(((SwitchCompat) activity.findViewById(id)).isChecked());
        }

        // The tap is on the row, not the switch, and it must flip the switch and store the new
        // value.
        click(activity, R.id.vgSendToAll);
        assertTrue(sendToAll.isChecked());
        assertTrue(saved("preferences.SEND_TO_ALL"));

        // Each of these four rows starts on, so one tap must store false under its own key; for
        // example, vgHighQuality maps to HIGH_QUALITY_STREAM and vgSendInstantly to
        // SEND_PICTURE_INSTANTLY.
        click(activity, R.id.vgHighQuality);
        click(activity, R.id.vgSaveOnCapturing);
        click(activity, R.id.vgApplyWatermark);
        click(activity, R.id.vgSendInstantly);
        assertFalse(saved("preferences.HIGH_QUALITY_STREAM"));
        assertFalse(saved("preferences.SAVE_ON_CAPTURED"));
        assertFalse(saved("preferences.APPLY_WATERMARK"));
        assertFalse(saved("preferences.SEND_PICTURE_INSTANTLY"));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.scApplyWatermark)).isChecked());
    }

    @Test
    public void linksOpenTheirIntentsWhenAnAppTakesThem() {
        SettingsActivity activity = start();
        // Each intent the rows fire gets a resolving app, so the screen starts it instead of
        // showing an error.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.settings_privacy_policy_url))));
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.settings_instagram_url))));
        handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        handle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com")));

        click(activity, R.id.tvPrivacy);
        assertEquals(activity.getString(R.string.settings_privacy_policy_url), next(activity).getDataString());
        click(activity, R.id.tvInstagram);
        assertEquals(activity.getString(R.string.settings_instagram_url), next(activity).getDataString());
        click(activity, R.id.tvShare);
        // Sharing goes through a chooser, and the real share intent with its text is carried in
        // EXTRA_INTENT.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.settings_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        click(activity, R.id.tvRateApp);
        assertEquals("market", next(activity).getScheme());
        click(activity, R.id.tvWriteToSupport);
        Intent email = next(activity);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());
        // No error dialog may appear when every link has a handler.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void linksThatNoAppTakesShowTheMatchingError() {
        SettingsActivity activity = start();
        int[][] linkAndError = {
                {R.id.tvPrivacy, R.string.settings_error_browser_not_exist},
                {R.id.tvInstagram, R.string.settings_error_browser_not_exist},
                {R.id.tvShare, R.string.settings_error_sharing_app_not_exist},
                {R.id.tvRateApp, R.string.settings_error_google_play_not_exist},
                {R.id.tvWriteToSupport, R.string.settings_error_email_not_exist},
        };
        // Each dialog is dismissed before the next click so getLatestDialog returns the new one.
        for (int[] pair : linkAndError) {
            click(activity, pair[0]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(pair[1]),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
        // No link may start an activity when nothing resolves it.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void faqRowAndInfoItemOpenTheirScreens() {
        SettingsActivity activity = start();
        click(activity, R.id.tvFaq);
        assertEquals(FaqActivity.class.getName(), next(activity).getComponent().getClassName());

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_info));
        Intent tutorial = next(activity);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The info item's tutorial carries three page models under "extra.TUTORIAL_MODELS".
        assertEquals(3, tutorial.getParcelableArrayListExtra("extra.TUTORIAL_MODELS").size());
    }

    /**
     * Pops the next activity started from this activity, or null when there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a ResolveInfo for another app's activity against this exact intent, so the package
     * manager reports that something can handle it.
     */
    private static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
