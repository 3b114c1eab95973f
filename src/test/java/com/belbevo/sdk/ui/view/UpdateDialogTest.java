/*
 * Drives the whole update path of UpdateChecker. The server's init option marks an upgrade with a
 * package URL and HTML info, serverInit fetches it, and checkUpdate shows an UpdateDialog. Storage
 * permission is granted and the active network is mobile, so tapping update first raises the
 * mobile-data question. Confirming it downloads the package, asks for the install screen through
 * the file provider and relabels the button. The init callback given to checkUpdate must stay
 * silent until the left button is tapped.
 */
package com.belbevo.sdk.ui.view;

import static com.belbevo.sdk.ScreenTestSupport.dialog;
import static com.belbevo.sdk.ScreenTestSupport.tap;
import static com.belbevo.sdk.ScreenTestSupport.text;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.core2.StoragePaths;
import com.belbevo.sdk.core2.UpdateChecker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.BelbevoEndpoints;

/**
 * The update init finds: the update dialog, the package downloaded (after the mobile-data question), the
 * install screen asked for, then "later" lets init go on.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String PACKAGE_URL = "http://api.game-sdk.example/download/game-2.apk";

    @Test
    public void updateIsDownloadedInstalledAndInitGoesOn() throws Exception {
        SdkTestSupport.startSdk();
        // the storage root and the file provider's roots are worked out once per process; this test's is new
        ReflectionHelpers.setStaticField(StoragePaths.DownloadDirectories.class, "rootDir", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Flag 2 with a URL and HTML info; the dialog is expected to show the info with its tags
        // stripped, as the content assertion shows.
        BelbevoEndpoints.setInitOption(SdkTestSupport.APP_ID, "upgrade", new JSONObject().put("flag", 2)
                .put("url", PACKAGE_URL).put("info", "<b>新版本</b>修复了已知问题"));
        SdkTestSupport.serverInit();
        // With write storage already granted, the download needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network is what makes the mobile-data question appear before the
        // download starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean goOn = new AtomicBoolean();

        // The callback only sets goOn, so its state shows whether init has been allowed to go on.
        UpdateChecker.getInstance().checkUpdate(game, false, ret -> goOn.set(true));
        Dialog update = dialog();
        assertTrue(update instanceof UpdateDialog);
        // The size comes from the package's 40960 bytes divided by 1024, giving 40.0KB, which
        // matches the file length checked after the download.
        assertEquals("40.0KB", text(view(update, "belbevo_download_size_tv")));
        assertEquals("新版本修复了已知问题", text(view(update, "belbevo_content_tv")));
        assertEquals("立即更新", text(view(update, "belbevo_right_btn")));
        tap(view(update, "belbevo_right_btn"));

        // on mobile data the download is asked for first
        Dialog mobile = dialog();
        assertEquals("当前为移动网络, 下载将消耗流量, 是否继续?", text(view(mobile, "belbevo_content_tv")));
        tap(view(mobile, "belbevo_right_btn"));

        AtomicReference<Intent> install = new AtomicReference<>();
        // Polls the started activities until one carries ACTION_VIEW; other intents are taken off
        // the queue and ignored. It waits up to 15 s.
        await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                install.set(intent);
            }
            return install.get() != null;
        }, 15000);
        assertNotNull("no install screen", install.get());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // The install URI must be served by this file provider authority, which is why
        // FileProvider's cache was reset above.
        assertEquals("com.elnodex.ad.belbevo.fileprovider", install.get().getData().getAuthority());
        // The saved file name carries its byte count in brackets: game-2 from the URL plus
        // [40960].
        File apk = new File(StoragePaths.DownloadDirectories.getDownloadsDir(), "game-2[40960].apk");
        assertEquals(40960, apk.length());
        // Once the download is done, the same dialog's right button turns into install.
        assertEquals("立即安装", text(view(update, "belbevo_right_btn")));

        // Init must not go on while the dialog is still showing; the left button releases it and
        // dismisses the dialog.
        assertFalse(goOn.get());
        tap(view(update, "belbevo_left_btn"));
        await(goOn::get, 5000);
        assertFalse(update.isShowing());
    }
}
