/*
 * Checks the rewarded-ad screen: each reward adds one to PREMIUM_VIEWING_COUNT and closing the ad
 * finishes the screen. setNetwork sets the active network in the shadow ConnectivityManager, which
 * decides whether an ad can load, while the looper is advanced by exact amounts to show when a
 * waiting screen plays its ad. The last test shows a load retried on resume but not while paused.
 */
package com.garrevel.shinecamera.behaviour.premiumoffer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.tools.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumOfferActivityTest {

    /** Null is offline; CONNECTING counts as available to the app, but no ad can load over it. */
    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state is taken by name from the given state, on a Wi-Fi network marked
        // available.
        shadowOf(connectivity).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private static int viewings() {
        // Read with a default of 1, so the first reward gives 2.
        return AppPreferences.getPreferences().getInt("preferences.PREMIUM_VIEWING_COUNT", 1);
    }

    private static PremiumOfferActivity watchOnce() {
        // Idles after setup so the ad load can run, taps the ad button, then idles so the ad plays
        // and closes.
        PremiumOfferActivity activity = Robolectric.buildActivity(PremiumOfferActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.ivShowAd).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void eachRewardCountsOneViewingAndClosingTheAdClosesTheScreen() {
        // Two rounds take the count from 1 to 2 and then to 3.
        assertTrue(watchOnce().isFinishing());
        assertEquals(2, viewings());
        assertTrue(watchOnce().isFinishing());
        assertEquals(3, viewings());
    }

    @Test
    public void aTapBeforeTheAdLoadedShowsProgressAndPlaysItOnceItLoads() {
        // Offline at start, so the tap finds no loaded ad and shows the progress bar instead.
        setNetwork(null);
        PremiumOfferActivity activity = watchOnce();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        setNetwork(NetworkInfo.State.CONNECTED);
        // Going online is not enough at 2900 ms of looper time; only at 3000 ms does the ad play
        // and the screen finish.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(2, viewings());
    }

    @Test
    public void aFailedOrOfflineLoadIsRetriedOnResumeButNotWhilePaused() {
        // CONNECTING counts as a network, but the load fails; null is offline. Both must recover
        // the same way.
        for (NetworkInfo.State atStart : new NetworkInfo.State[]{NetworkInfo.State.CONNECTING, null}) {
            setNetwork(atStart);
            ActivityController<PremiumOfferActivity> controller = Robolectric.buildActivity(PremiumOfferActivity.class).setup();
            ShadowLooper.idleMainLooper();
            controller.get().findViewById(R.id.ivShowAd).performClick();
            ShadowLooper.idleMainLooper();
            setNetwork(NetworkInfo.State.CONNECTED);

            // While paused, 5 seconds online bring no retry, so the screen stays open.
            controller.pause();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(controller.get().isFinishing());

            // Resuming retries the load, and within 3 seconds the ad plays and finishes the
            // screen.
            controller.resume();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertTrue("network at start: " + atStart, controller.get().isFinishing());
        }
    }
}
