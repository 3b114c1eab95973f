/*
 * Static helpers for tests of the SDK's screens. They find the intent of a screen the app started
 * and build that Activity from it, look up views by resource name in an activity or dialog, return
 * the showing dialog on top, and tap or type as a user would. Every wait goes through
 * SdkTestSupport.await, which idles the main looper between checks.
 */
package com.belbevo.sdk;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the screens' tests share: the screens the SDK starts, their views by name, and a user's taps.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The next screen the app started for {@code screen} (waits for it), as Android hands it its intent. */
    public static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // await reruns the lambda every 20 ms for up to 10 s. Each run pops started intents until
        // one names screen, so intents for other screens popped on the way are gone for later
        // callers.
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            Intent intent;
            while (found.get() == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, such as implicit ones, are skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found.set(intent);
                }
            }
            return found.get() != null;
        }, 10000);
        // If no matching intent came within the time, the test fails with the screen's simple
        // name.
        assertNotNull(screen.getSimpleName() + " was not started", found.get());
        return found.get();
    }

    /** Android creates, starts and shows the screen the app started. */
    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // Builds the activity from the very intent the app started, so it gets the SDK's extras,
        // then idles 100 ms for work the screen posted.
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        await(() -> false, 100);
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // The id is looked up by name at run time through ResourceUtil. The cast is unchecked, so
        // a wrong T fails only where the caller uses the view.
        T view = (T) activity.findViewById(ResourceUtil.getIdResId(activity, idName));
        assertNotNull(idName, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        // The same lookup for a dialog, resolved against the dialog's context.
        T view = (T) dialog.findViewById(ResourceUtil.getIdResId(dialog.getContext(), idName));
        assertNotNull(idName, view);
        return view;
    }

    /** The dialog on top, once it shows. */
    public static Dialog dialog() throws InterruptedException {
        // Waits until the latest dialog exists and is showing; the assert after it fails with "no
        // dialog" if that never happened.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertTrue("no dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A user's tap, a moment after the last one (the SDK drops taps that follow each other too fast). */
    public static void tap(View view) throws InterruptedException {
        // Clearing the click state first makes the SDK treat this as a fresh tap. isShown requires
        // the view and all of its parents to be visible, and 50 ms of idling follows the tap.
        ClickUtils.reset();
        assertTrue(view.isShown());
        view.performClick();
        await(() -> false, 50);
    }

    public static void type(View field, String text) {
        ((TextView) field).setText(text);
    }
}
