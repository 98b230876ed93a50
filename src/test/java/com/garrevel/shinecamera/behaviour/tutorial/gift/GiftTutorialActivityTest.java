/*
 * Checks the ad flow of GiftTutorialActivity: its three pages, a watch button on the last page,
 * and the three-second retry after a failed load. setOnline controls whether the connectivity
 * service reports a network. watchButton lays the screen out so the pager's pages exist before the
 * button is looked up. adLoaded infers whether an ad was loaded from whether a click finishes the
 * screen. The retry tests advance the main looper clock to just before and just after each retry
 * point.
 */
package com.garrevel.shinecamera.behaviour.tutorial.gift;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garrevel.shinecamera.R;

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
public class GiftTutorialActivityTest {

    /**
     * Offline means no active network at all; online means a connected Wi-Fi network.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Shows the last page and returns its watch button. */
    private static Button watchButton(GiftTutorialActivity activity) {
        // Switching pages without animation, then measuring and laying out the window at 480x800,
        // makes the pager create and place its page views. The loop returns the first Button found
        // directly inside any page the pager holds.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpTutorial);
        pager.setCurrentItem(2, false);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof Button) {
                    return (Button) page.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no watch button");
    }

    private static boolean adLoaded(GiftTutorialActivity activity) {
        // A loaded ad plays and ends the screen; an unloaded one online leaves it open.
        watchButton(activity).performClick();
        ShadowLooper.idleMainLooper();
        return activity.isFinishing();
    }

    @Test
    public void watchButtonPlaysTheLoadedAdAndTheScreenClosesWithIt() {
        GiftTutorialActivity activity = Robolectric.buildActivity(GiftTutorialActivity.class).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpTutorial)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.vgIndicator)).getChildCount());
        Button watch = watchButton(activity);
        // Idling lets the ad finish loading before the click.
        ShadowLooper.idleMainLooper();

        // The screen is not finished right after the click, only once the looper has run the work
        // the click queued.
        watch.performClick();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineWithNothingLoadedTheWatchButtonClosesTheScreen() {
        // With no network and nothing loaded, the click must finish the screen at once, without
        // idling.
        setOnline(false);
        GiftTutorialActivity activity = Robolectric.buildActivity(GiftTutorialActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        watchButton(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadIsRetriedAfterThreeSeconds() {
        setOnline(false);
        GiftTutorialActivity activity = Robolectric.buildActivity(GiftTutorialActivity.class).setup().get();
        // The first load fails while offline, and the retry is then scheduled.
        ShadowLooper.idleMainLooper();
        setOnline(true);
        // 2900 ms is still short of the three seconds, so the retry has not run and a click leaves
        // the screen open.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(adLoaded(activity));

        // The extra 100 ms reaches 3000 ms in total, the retry loads, and the click now ends the
        // screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(adLoaded(activity));
    }

    @Test
    public void pausingDropsThePendingRetryAndResumingSchedulesItAgain() {
        setOnline(false);
        ActivityController<GiftTutorialActivity> controller = Robolectric.buildActivity(GiftTutorialActivity.class).setup();
        ShadowLooper.idleMainLooper();
        setOnline(true);
        // The retry is pending when the pause comes, and five seconds of idling while paused must
        // not load anything.
        controller.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Resuming schedules a fresh three-second retry, so the ad is still not loaded right after
        // it.
        controller.resume();
        assertFalse(adLoaded(controller.get()));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(adLoaded(controller.get()));
    }
}
