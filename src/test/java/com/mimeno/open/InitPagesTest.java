/*
 * Robolectric tests of the pages MimeNoSDK.init can open before it reports success: the update
 * page for a new version and the daily-limited notice page, plus the event and pre-download notice
 * pages opened directly. startGame simulates a fresh process and runs init, and the init listener
 * appends its outcome to events, so a test can tell whether the game was held up or released. The
 * stub endpoints decide whether a notice or an update is served, and @After turns both off for the
 * next test. Pages are found, tapped and awaited with helpers from PayTest and MimeNoSDKTest.
 */
package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static com.mimeno.open.PayTest.id;
import static com.mimeno.open.PayTest.opened;
import static com.mimeno.open.PayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mimeno.core.activity.NoticeActivity;
import com.mimeno.core.activity.UpdateActivity;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.host.MimeNoApp;
import com.smart.yijos.mimeno.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import stub.server.MimenoEndpoints;
import stub.server.StubServer;

/**
 * The pages of MimeNoSDK.init: a new version's update page, and the notice page shown as often a day as the init
 * data says (server stand-in: MimenoEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class InitPagesTest {

    private Application app;
    /**
     * One entry per init outcome, in order; tests count entries to tell one startGame from the
     * next, and it is synchronized because waitFor reads it while callbacks add to it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void noPages() {
        // Switches off the notice and the update so a later test's init opens no page unless it
        // asks for one.
        MimenoEndpoints.setNotice(0, 0);
        MimenoEndpoints.setUpdate(null, false);
    }

    private void startGame() throws Exception {
        // A new simulated process each time, so the second startGame in a test starts like a
        // relaunch of the game.
        MimeNoSDKTest.newProcess();
        MimeNoSDK.init(app, MimeNoSDKTest.APP_ID, MimeNoSDKTest.APP_KEY, "p1", 1, "official", false, 0,
                new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        events.add("init ok");
                    }

                    @Override
                    public void onFail(String msg) {
                        events.add("init fail");
                    }
                });
    }

    @Test
    public void theInitNoticeShowsOnceADayWhenTheCountIsOne() throws Exception {
        // The notice is on, with a daily count of one.
        MimenoEndpoints.setNotice(1, 1);
        // Yesterday's count does not hold today.
        PrefsHelper.getInstance(app).putString("notice_init_count", new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)) + "-1");

        startGame();
        NoticeActivity notice = opened(NoticeActivity.class);
        // The game waits for the notice to close.
        assertTrue(events.isEmpty());
        tap(notice.findViewById(id(notice, "my_close_btn")));
        waitFor(() -> !events.isEmpty());
        assertEquals("init ok", events.get(0));
        assertTrue(notice.isFinishing());

        // Same day, second launch: today's single showing is used up, so init succeeds without
        // starting any page.
        startGame();
        waitFor(() -> events.size() == 2);
        assertEquals("init ok", events.get(1));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theEventPageBackFollowsItsHistoryAndThePreDownloadCloseAsksAgainAfterACancel() throws Exception {
        startGame();
        waitFor(() -> !events.isEmpty());
        String first = MimenoEndpoints.API_HOST + "/page/notice";
        String second = MimenoEndpoints.API_HOST + "/page/help";
        NoticeActivity.start(app, NoticeActivity.TYPE_EVENT, first);
        NoticeActivity event = opened(NoticeActivity.class);
        WebView web = event.findViewById(id(event, "my_web_view"));
        View back = event.findViewById(id(event, "my_back_btn"));
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the history is pushed by hand and onPageFinished
        // is called to let the page update its back button.
        Shadows.shadowOf(web).pushEntryToHistory(first);
        client.onPageFinished(web, first);
        // One history entry leaves nothing to go back to, so back stays disabled.
        assertFalse(back.isEnabled());
        Shadows.shadowOf(web).pushEntryToHistory(second);
        client.onPageFinished(web, second);
        assertTrue(back.isEnabled());
        tap(back);
        // Signals the return to the first page after the back tap, which must switch the button
        // off again.
        client.onPageFinished(web, first);
        assertFalse(back.isEnabled());

        NoticeActivity.start(app, NoticeActivity.TYPE_PRE_DOWNLOAD, first);
        NoticeActivity preDownload = opened(NoticeActivity.class);
        View close = preDownload.findViewById(id(preDownload, "my_close_btn"));
        tap(close);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button carries the cancel label; clicking it only dismisses the question.
        assertEquals(MimeNoSDKTest.string(app, "my_cancel"), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        tap(close);
        // A second close builds a new question, so cancelling once does not let the next close go
        // through unasked.
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aNewVersionTheUserPutsOffLetsTheGameGoOn() throws Exception {
        // An optional update: the left button must offer "later" and let init finish.
        MimenoEndpoints.setUpdate("game-2.apk", false);

        startGame();
        UpdateActivity update = opened(UpdateActivity.class);
        assertTrue(events.isEmpty());
        TextView later = update.findViewById(id(update, "my_left_btn"));
        assertEquals(MimeNoSDKTest.string(app, "my_update_later"), later.getText().toString());
        tap(later);

        waitFor(() -> !events.isEmpty());
        assertEquals("init ok", events.get(0));
        assertTrue(update.isFinishing());
    }

    @Test
    public void aForcedUpdateTheUserDeclinesEndsTheGame() throws Exception {
        // A forced update: the left button exits the game instead.
        MimenoEndpoints.setUpdate("game-2.apk", true);

        startGame();
        UpdateActivity update = opened(UpdateActivity.class);
        TextView exit = update.findViewById(id(update, "my_left_btn"));
        assertEquals(MimeNoSDKTest.string(app, "my_exit_game"), exit.getText().toString());
        // exitStatus runs the tap and returns the status the process exits with; init never
        // reports success or failure.
        assertEquals(0, StartSupport.exitStatus(() -> tap(exit)));
        assertTrue(events.isEmpty());
    }

    @Test
    public void theUpdateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        MimenoEndpoints.setUpdate("game-3.apk", false);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test has its own external storage, while the SDK's folder and the provider's roots are fixed at their
        // first use in this JVM; on a device external storage stays where it was then.
        ShadowEnvironment.setExternalStorageDirectory(new File(SdkConstants.StoragePaths.ROOT_DIR).getParentFile().toPath());
        // Clears FileProvider's cached path roots so they are rebuilt against the storage set just
        // above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());

        startGame();
        UpdateActivity update = opened(UpdateActivity.class);
        // The right button starts the download.
        tap(update.findViewById(id(update, "my_right_btn")));
        // On a mobile network the user is asked first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumed from the
        // started-activity queue.
        waitFor(() -> (install[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed over as a content URI through FileProvider, and its last segment
        // is the file name from the update data.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("game-3.apk", install[0].getData().getLastPathSegment());
        assertTrue(new File(SdkConstants.StoragePaths.ROOT_DOWN_DIR, "game-3.apk").isFile());
    }
}
