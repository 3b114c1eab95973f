/*
 * Exercises the init notice that NoticeManager shows when the server's init answer carries a
 * notice option. setUp puts the option (type 1, page URL, title, showTimes 1) on the server before
 * serverInit and builds a plain activity to open the notice from. The first test checks that back
 * does not close the notice, that the close icon does and calls back once, and that a second call
 * calls back without starting any screen. The second test calls the page bridge on
 * CommonWebViewClient directly through JS2And.
 */
package com.belbevo.sdk.activity;

import static com.belbevo.sdk.ScreenTestSupport.open;
import static com.belbevo.sdk.ScreenTestSupport.tap;
import static com.belbevo.sdk.ScreenTestSupport.text;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.core2.NoticeManager;
import com.belbevo.sdk.ui.webview.CommonWebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.BelbevoEndpoints;

/**
 * The init notice the server asks for (once a day here): its page, closed by the user, and the caller going on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    /**
     * Compared with the URL the web view last loaded, so it must match the url in the init option.
     */
    private static final String NOTICE_URL = "https://api.game-sdk.example/notice/today.html";

    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startSdk();
        // showTimes 1 is the limit that makes the second showInitNotice call in the first test
        // skip the page.
        BelbevoEndpoints.setInitOption(SdkTestSupport.APP_ID, "notice", new JSONObject().put("type", 1)
                .put("url", NOTICE_URL).put("title", "游戏公告").put("showTimes", 1));
        SdkTestSupport.serverInit();
        // A plain, fully set-up Activity acts as the game's screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initNoticeShowsOnceADayAndClosingItLetsTheCallerGoOn() throws Exception {
        AtomicInteger done = new AtomicInteger();
        // done counts callback runs so the two calls can be told apart: 1 after closing the page,
        // 2 after the skipped showing.
        NoticeManager.getInstance().showInitNotice(game, ret -> done.incrementAndGet());
        NoticeActivity notice = open(NoticeActivity.class);
        assertEquals("游戏公告", text(view(notice, "belbevo_title_bar_center_tv")));
        assertEquals(NOTICE_URL, shadowOf((WebView) view(notice, "belbevo_web_view")).getLastLoadedUrl());

        // back on the notice's first page does not close it
        notice.onBackPressed();
        // Back is swallowed on the first page: the activity keeps running and the callback has not
        // fired.
        assertFalse(notice.isFinishing());
        assertEquals(0, done.get());

        // The title bar's right icon closes the notice; the callback then runs once, polled for up
        // to 5 s.
        tap(view(notice, "belbevo_title_bar_right_iv"));
        await(() -> done.get() == 1, 5000);
        assertTrue(notice.isFinishing());

        // today's one showing is used up: the caller goes on at once
        NoticeManager.getInstance().showInitNotice(game, ret -> done.incrementAndGet());
        await(() -> done.get() == 2, 5000);
        // The second call started no new activity, so the page really was skipped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageCallsTheBridgeToCopyTextAndReadTheVersion() throws Exception {
        NoticeManager.getInstance().showInitNotice(game, ret -> { });
        NoticeActivity notice = open(NoticeActivity.class);
        CommonWebViewClient client = (CommonWebViewClient) shadowOf((WebView) view(notice, "belbevo_web_view"))
                .getWebViewClient();

        // JS2And takes an action name and its JSON argument; clipText returns null and puts the
        // text on the clipboard under a fixed label.
        assertNull(client.JS2And("clipText", "{\"text\":\"GIFT-2024\",\"toast\":\"已复制\"}"));
        ClipboardManager clipboard = (ClipboardManager) notice.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ewlabel", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        // getSdkVersionName is called with an empty argument and returns the version name as a
        // string.
        assertEquals("1.6.0", client.JS2And("getSdkVersionName", ""));
        // an action the bridge does not know answers nothing
        assertNull(client.JS2And("unknown", "{}"));
    }
}
