/*
 * Checks that LoadingDialog2 shows its overlay by starting LoadingActivity from the given
 * activity, and that hide finishes that page. Robolectric only records started activities, so the
 * test builds the page itself from the captured intent. It then flushes the main looper so that
 * hide reaches the live page.
 */
package com.mimeno.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mimeno.core.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialog2Test {

    /** The overlay is shown and hidden under the app package's name, and the page registers under helper's. */
    @Test
    public void theLoadingPageClosesWhenTheOverlayIsHidden() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        com.mimeno.core.app.LoadingDialog2.getInstance().show(game);
        // The start is read from the game activity's shadow, because show starts the page from the
        // activity it was given.
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the page through create, start and resume, so it is running before hide is
        // called.
        ActivityController<LoadingActivity> page = Robolectric.buildActivity(LoadingActivity.class, started).setup();
        assertFalse(page.get().isFinishing());

        com.mimeno.core.app.LoadingDialog2.getInstance().hide();
        // The final assertion relies on this idle, because the page's finish is only seen once
        // queued main-thread work has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.get().isFinishing());
    }
}
