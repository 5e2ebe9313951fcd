/*
 * Builds FloatingActivity with setup() and checks the show-analytics service start it makes; then
 * taps its confirm button and checks that LauncherActivity starts and the pop-up finishes.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixletro.promotion.R;
import com.ixletro.promotion.service.InitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatingActivityTest {

    @Test
    public void popUpSendsShowEventAndItsButtonStartsTheLauncherAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so the next started service is the one the activity sends, not one left
        // over.
        shadowOf(app).clearStartedServices();
        FloatingActivity floating = Robolectric.buildActivity(FloatingActivity.class).setup().get();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(InitService.ACTION_SEND_ANALYTIC_SHOW, show.getAction());

        floating.findViewById(R.id.dialog_sure_btn).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(floating.isFinishing());
    }
}
