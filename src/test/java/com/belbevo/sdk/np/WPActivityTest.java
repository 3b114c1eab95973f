/*
 * Checks two edge cases of the web pay screen WPActivity under Robolectric. In the first, an order
 * is started with no result address, and the page's own links must keep loading in the same
 * WebView with no dialog. In the second, a page type other than DEFAULT_TYPE is used, and back
 * must finish the screen. Each test first starts the SDK and a bare host activity, then launches
 * the pay page with WPActivity.start and picks up the started screen with open.
 */
package com.belbevo.sdk.np;

import static com.belbevo.sdk.ScreenTestSupport.open;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.open.PayConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web pay page with what an order may lack: a result address, or a page type the SDK has.
 */
@RunWith(RobolectricTestRunner.class)
public class WPActivityTest {
    private static final String PAGE = "https://api.game-sdk.example/cashier";

    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The SDK is started before each test, since WPActivity.start runs against it, and every
        // test gets a new host activity.
        SdkTestSupport.startSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void orderWithoutResultAddressKeepsThePagesOwnNavigation() throws Exception {
        WPActivity.start(game, new PayConfig(), WPActivity.DEFAULT_TYPE, "支付宝", PAGE, "orderNo=o1", null, "o1", "POST");
        WPActivity payPage = open(WPActivity.class);
        WebView page = view(payPage, "belbevo_web_view");

        // Returning true means the client takes over the navigation itself; the checks below
        // confirm it loaded the URL into this same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE + "/step2"));
        // The condition is never true, so await simply waits out its 100 ms and lets queued loads
        // run before the checks.
        await(() -> false, 100);
        assertEquals(PAGE + "/step2", shadowOf(page).getLastLoadedUrl());
        // With no result address, following a link must not open any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageTypeWithoutAFragmentIsLeftWithBack() throws Exception {
        // Page type 1 with a result address and GET; back is expected to finish the activity at
        // once.
        WPActivity.start(game, new PayConfig(), 1, "支付", PAGE, "orderNo=o2", PAGE + "/result", "o2", "GET");
        WPActivity payPage = open(WPActivity.class);

        payPage.onBackPressed();
        assertTrue(payPage.isFinishing());
    }
}
