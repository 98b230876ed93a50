/*
 * Checks that the splash screen moves on to ChooseControlActivity and finishes itself. It then
 * starts that screen with the splash's own intent and checks that its five icons have click
 * listeners, that its toolbar is hidden and that the settings icon opens SettingsActivity. The
 * application's shadow records every started activity, so its queue is cleared between the two
 * screens.
 */
package com.garrevel.shinecamera.behaviour.splash;

import android.content.Intent;
import android.view.View;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.behaviour.choose.ChooseControlActivity;
import com.garrevel.shinecamera.behaviour.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheChooseScreenWhoseButtonsAreBound() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Advances the main looper's clock by 500 ms, enough in this test for the splash to start
        // the next screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = app.getNextStartedActivity();
        assertEquals(ChooseControlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash started, so the choose screen gets exactly what it
        // would receive in the app.
        ChooseControlActivity choose = Robolectric.buildActivity(ChooseControlActivity.class, next).setup().get();
        // Clears the queue so the next read sees only the intent started by the settings click.
        app.clearNextStartedActivities();
        for (int id : new int[]{R.id.ivWifi, R.id.ivGift, R.id.ivSettings, R.id.ivICapture, R.id.ivIamCaptured}) {
            assertTrue(choose.findViewById(id).hasOnClickListeners());
        }
        assertEquals(View.GONE, choose.findViewById(R.id.toolbar).getVisibility());
        assertFalse(choose.isFinishing());

        // The looper is idled after the click so a posted start also happens before the check.
        choose.findViewById(R.id.ivSettings).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SettingsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
