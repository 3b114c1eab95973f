/*
 * Drives the app's SDK screens in Robolectric tests the way Android and a user would. It starts a
 * launcher in a fresh process, opens each activity the SDK starts, and types and clicks on the
 * page that is shown. It finishes a payment by posting to the pay page's URL and following its
 * refresh, and it traps System.exit. Every helper that opens a screen takes the next intent from
 * the shadow application's queue of started activities and asserts its class, so calls must follow
 * the order in which the app starts screens. start clears that queue first.
 */
package com.smart.yijos.mimeno;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevo.sdk.SdkTestSupport;
import com.elnodex.open.ElnoDexSdkTest;
import com.elnodex.utils.ClickThrottle;
import com.ew.rpt.report.ReportCore;
import com.mimeno.core.activity.ExitActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.PayCenterActivity;
import com.mimeno.core.activity.PayFinishActivity;
import com.mimeno.core.activity.WebPayActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Scanner;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.MimenoEndpoints;
import stub.server.MimenoLoginEndpoints;

/**
 * The start of a launcher as Android does it, for the shell's and the demo's tests: a new process (the SDKs'
 * singletons dropped, the aggregator's provider created first), the server stand-in running, then the activity;
 * the user allows the permissions the aggregator's init asks for.
 */
public final class StartSupport {

    private StartSupport() {
    }

    public static <T extends Activity> T start(Class<T> launcher, Intent intent) throws Exception {
        SdkTestSupport.startSdk();
        ElnoDexSdkTest.newProcess();
        // nor the crash handler the login/pay SDK installed in an earlier one
        Thread.setDefaultUncaughtExceptionHandler(null);
        T activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The permission request can come after setup returns, so it is polled for up to 5000
        // before it is read.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant goes on the shadow application first, so that a later permission check by the
        // activity also sees the permissions as granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so three
        // requested permissions are answered {0, 0, 0}, every one granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Drops the intents started during startup, so the first opened() call sees only screens
        // started after start returns.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /**
     * Ends the test's process as Android would: the reporting client's timers stop with it (else they go on
     * working on the next process's queue).
     */
    public static void endProcess() throws Exception {
        // Reads the private static client by reflection; a renamed field makes getDeclaredField
        // throw and the test fail. When the client is null there is nothing to cancel.
        Field instance = ReportCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object client = instance.get(null);
        for (String name : new String[] {"uploadFuture", "checkFuture"}) {
            Field timer = ReportCore.class.getDeclaredField(name);
            timer.setAccessible(true);
            Future<?> future = client == null ? null : (Future<?>) timer.get(client);
            if (future != null) {
                // cancel(false) stops further scheduled runs without interrupting a run already in
                // progress.
                future.cancel(false);
            }
        }
    }

    /** The next screen the SDK opens from the host, created as Android would. */
    public static <T extends Activity> T opened(Activity host, Class<T> screen) throws Exception {
        // peek waits without consuming; getNextStartedActivity then consumes the intent, so each
        // call takes exactly one started screen.
        await(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        // Fails when the next started screen is another class, for example when a screen opened
        // earlier was never consumed by opened().
        Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the screen from the started intent itself, so its extras (such as the order the
        // pay page reads) reach it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The user logs in with an account the login/pay server has, on the SDK's login screen the host opened. */
    public static void logIn(Activity host, String account) throws Exception {
        MimenoLoginEndpoints.setAccountPolicy(1, 0, 1);
        // The account is added only when missing, and it is added with the same password that is
        // typed below.
        if (MimenoLoginEndpoints.account(account) == null) {
            MimenoLoginEndpoints.addAccount(account, "pass123", "");
        }
        Activity login = opened(host, LoginActivity.class);
        ((TextView) shownView(login, "my_account_et")).setText(account);
        ((TextView) shownView(login, "my_password_et")).setText("pass123");
        Thread.sleep(510); // the screens' double-tap guard
        shownView(login, "my_submit_btn").performClick();
    }

    /** The view of this id on the screen's shown page. */
    private static View shownView(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        // Hidden pages can hold views with the same id, so only a page that is shown counts. The
        // activity-wide lookup is the fallback when no shown page has the id.
        for (Fragment page : screen.getFragmentManager().getFragments()) {
            if (!page.isHidden() && page.getView() != null && page.getView().findViewById(id) != null) {
                return page.getView().findViewById(id);
            }
        }
        return screen.findViewById(id);
    }

    /** The SDK's pay centre the host opened, once its pay types have come. */
    public static PayCenterActivity payCentre(Activity host) throws Exception {
        PayCenterActivity centre = opened(host, PayCenterActivity.class);
        ListView payTypes = (ListView) shownView(centre, "my_list_view");
        await(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() > 0, 10000);
        return centre;
    }

    /**
     * The user pays the centre's order on the pay page, the billing stand-in having been told it is paid, and
     * confirms the pay result screen.
     */
    public static void payOnThePayPage(PayCenterActivity centre) throws Exception {
        // The throttle is reset before each click here, in place of the wait that logIn uses.
        ClickThrottle.reset();
        shownView(centre, "my_submit_btn").performClick();
        WebPayActivity payPage = opened(centre, WebPayActivity.class);
        // The order is marked paid before the page is posted, so the server's answer already
        // reflects a paid order.
        MimenoEndpoints.markPaid(centre.getIntent().getStringExtra("Order"));
        // what the page's browser does: post the page's parameters and follow where the page sends it
        HttpURLConnection page = (HttpURLConnection) new URL(payPage.getIntent().getStringExtra(WebPayActivity.URL_KEY))
                .openConnection();
        // setDoOutput makes the connection send a body, so the request is a POST of the page's
        // parameter string.
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(payPage.getIntent().getStringExtra(WebPayActivity.PARAM_KEY).getBytes(StandardCharsets.UTF_8));
        }
        String next;
        try (Scanner in = new Scanner(page.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token. For content="3;url=/done?x=1",
            // group 1 is /done?x=1.
            Matcher refresh = Pattern.compile("content=\"\\d+;url=([^\"]+)\"").matcher(in.useDelimiter("\\A").next());
            // Fails when the answer carries no refresh target.
            Assert.assertTrue(refresh.find());
            next = refresh.group(1);
        }
        WebView web = (WebView) shownView(payPage, "my_web_view");
        // Hands the target to the WebView's client as a redirect would, without loading anything;
        // the finish screen started by the client is then checked by opened().
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        PayFinishActivity finish = opened(payPage, PayFinishActivity.class);
        ClickThrottle.reset();
        shownView(finish, "my_submit_btn").performClick();
    }

    /** Confirms the exit on the login/pay SDK's exit screen the host opened; answers the status System.exit got. */
    public static int confirmChannelExit(Activity host) throws Exception {
        opened(host, ExitActivity.class);
        // The dialog that the exit screen shows during setup is the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return exitStatus(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /** Runs the click and what it posts with System.exit trapped; answers the exit status (-1: none). */
    public static int exitStatus(Runnable click) throws Exception {
        // A one-element array, so that the anonymous manager can write the status.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty, so that every other check passes while this manager is
        // installed, including the call that restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit. If exit is called on the click's own thread, the
                // exception is caught below. If it is called from posted work, the status is still
                // recorded and the await picks it up.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            click.run();
            // When nothing calls exit within 5000, status stays -1 and is returned as such.
            await(() -> status[0] != -1, 5000);
        } catch (SecurityException exit) {
            // the process would end here
        } finally {
            // The previous manager is restored even when the click or the await throws.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
