/*
 * Launches SplashActivity as the launcher would and follows it through PrivacyActivity to the
 * game's activity. PrivacyManager's static instance is cleared first so state from an earlier test
 * does not carry over. The test refuses once, then agrees in the follow-up dialog. It checks that
 * both screens finish, that the started intent resolves through the manifest to the game activity,
 * and that a later checkPrivacy answers true without starting any screen.
 */
package com.belbevo.sdk.activity;

import static com.belbevo.sdk.ScreenTestSupport.dialog;
import static com.belbevo.sdk.ScreenTestSupport.open;
import static com.belbevo.sdk.ScreenTestSupport.tap;
import static com.belbevo.sdk.ScreenTestSupport.text;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.core2.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The splash as the app's launcher: the privacy page the manifest asks for, then the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashAsksForPrivacyConsentThenHandsOnToTheGame() throws Exception {
        SdkTestSupport.startSdk();
        // Clearing the singleton forces a fresh PrivacyManager, so the splash must go through the
        // privacy page.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        PrivacyActivity privacy = open(PrivacyActivity.class);
        // the permissions the bundled config explains
        assertEquals(2, ((android.widget.GridView) view(privacy, "belbevo_list_view")).getAdapter().getCount());
        // a refusal is asked again, with the agreements named
        tap(view(privacy, "belbevo_left_btn"));
        // Refusing does not finish the splash; it opens a second dialog whose text names the user
        // agreement.
        Dialog ask = dialog();
        assertTrue(text(view(ask, "belbevo_content_tv")).contains("《用户协议》"));
        // The right button agrees, after which the splash finishes asynchronously, polled for up
        // to 5 s.
        tap(view(ask, "belbevo_right_btn"));
        await(splash::isFinishing, 5000);

        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.elnodex.ad.action.GAME", game.getAction());
        // Resolving the intent through the package manager shows that the manifest maps this
        // action to the game activity class.
        assertEquals("com.smart.yijos.mimeno.SmartActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(game, 0).activityInfo.name);
        assertTrue(privacy.isFinishing());
        // consent is remembered: the next check answers at once, without the page
        AtomicReference<Boolean> again = new AtomicReference<>();
        PrivacyManager.getInstance().checkPrivacy(again::set);
        await(() -> again.get() != null, 5000);
        assertTrue(again.get());
        // Nothing was started, so the answer came from the saved consent.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
