/*
 * Checks TutorialActivity's pages, its dot indicator and its close button. The first test opens
 * the tutorial through Navigator as the app does, takes the intent that was started and builds the
 * activity from it. It then checks three pages, three dots with the current one active, and the
 * first page's text, then moves to the last page and closes the screen. The second test uses a
 * one-page intent and expects no dots.
 */
package com.garrevel.shinecamera.behaviour.tutorial.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.tools.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * The window is measured and laid out at 480x800 so the pager has real page views for
     * findViewById.
     */
    private static TutorialActivity start(Intent intent) {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return activity;
    }

    /**
     * Returns the drawable resource that the dot at this index was inflated from, which tells the
     * active dot apart from the inactive ones.
     */
    private static int dot(ViewGroup indicator, int index) {
        return shadowOf(indicator.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsItsPagesWithADotEachAndCloses() {
        // Navigator starts the activity from the application, so the intent is read from the
        // application's started-activity queue.
        Navigator.getInstance().openTutorial(RuntimeEnvironment.getApplication());
        TutorialActivity activity = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpTutorial);
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.vgIndicator);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        assertEquals(R.drawable.pager_circle_active, dot(indicator, 0));
        assertEquals(R.drawable.pager_circle_inactive, dot(indicator, 1));
        TextView text = (TextView) pager.getChildAt(0).findViewById(R.id.tvDescription);
        assertEquals(activity.getString(R.string.tutorial_first_run_first), text.getText().toString());

        // Jumping to page 2 must move the active dot from index 0 to index 2.
        pager.setCurrentItem(2, false);
        assertEquals(R.drawable.pager_circle_inactive, dot(indicator, 0));
        assertEquals(R.drawable.pager_circle_active, dot(indicator, 2));

        activity.findViewById(R.id.ivClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSinglePageGetsNoDots() {
        // This intent gives a single page, and the indicator must stay empty for it.
        Intent intent = Navigator.getInstance().createTutorialIntent(RuntimeEnvironment.getApplication());
        TutorialActivity activity = start(intent);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vpTutorial)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.vgIndicator)).getChildCount());
    }
}
