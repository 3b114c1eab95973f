/*
 * Shared setup for the SDK's tests. startSdk resets the singletons' static instance fields by
 * reflection, starts the stub server, registers the fixed app credentials and creates the SDK's
 * file provider. await polls a condition while idling the main looper, and startInit and Result
 * build on it: they register callbacks, then grant requested permissions or poll the callback's
 * outcome. serverInit and unionLogin call GameApi directly, without BelbeVo, and expect startSdk
 * to have run first.
 */
package com.belbevo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.channel.ChannelUserInfo;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.provider.BelbeVoFileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * What the aggregator SDK's tests share: the app the server stand-in knows, the start of the SDK as Android does
 * it (the provider is created before anything calls the SDK), and API calls awaited on the main looper.
 */
public final class SdkTestSupport {
    /**
     * The app id startSdk registers with the stub server, together with the sign key and the
     * channel app id and key below.
     */
    public static final String APP_ID = "20001";
    public static final String SIGN_KEY = "bv-sign-key";
    public static final String PACKET_ID = "p1";
    public static final String CHANNEL_APP_ID = "60001";
    public static final String CHANNEL_APP_KEY = "mimeno-app-key";

    private SdkTestSupport() {
    }

    /**
     * Starts the SDK as a new process would: the process-wide singletons (this SDK's, the channel SDK's and the
     * reporting SDK's) are dropped first, then Android creates the provider.
     */
    public static StubServer startSdk() throws Exception {
        // Each class named here must declare a static field called instance. A missing class or
        // field throws, which fails the test's setup.
        for (String name : new String[] {"com.belbevo.sdk.core2.BelbeVoSdk", "com.belbevo.sdk.core2.DataManager",
                "com.belbevo.sdk.core2.ReportManager", "com.belbevo.sdk.core2.FcmManager",
                "com.belbevo.sdk.util.permission.PermissionHelper", "com.mimeno.core.data.DataManager",
                "com.mimeno.core.login.LoginManager", "com.mimeno.core.app.PrefsHelper",
                "com.mimeno.core.identity.DeviceIdManager", "com.mimeno.core.login.SDKConfigs",
                "com.mimeno.core.login.ReportManager", "com.mimeno.core.login.RptManager",
                "com.ew.rpt.report.ReportCore", "com.ew.rpt.report.ConfigManager", "com.ew.rpt.report.ReportDbManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
        StubServer server = StubServer.start();
        // Registered on every start, so each test finds the app known to the server.
        BelbevoEndpoints.registerApp(APP_ID, SIGN_KEY, CHANNEL_APP_ID, CHANNEL_APP_KEY);
        // Resolves the provider the manifest declares under this authority, with its meta-data, so
        // it is created with the same ProviderInfo Android would give it.
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.elnodex.ad.belbevo.fileprovider", PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(BelbeVoFileProvider.class).create(info);
        return server;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 20 ms. A condition that already holds returns after a single idle, and a
        // condition that is always false just idles for millis. The last idle runs even after a
        // timeout, and await never fails on its own, so callers must assert the state themselves.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants what the SDK asked for, as the user would, and forwards the result as the host does. */
    public static void allowRequestedPermissions(Activity activity) throws InterruptedException {
        // Needs a permission request within 5 s; the lines below use that request directly.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // An int array of zeros means every permission was granted, since PERMISSION_GRANTED is 0.
        BelbeVo.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /**
     * BelbeVo.init as a game calls it, the user allowing the permissions it asks for; the outcome (the InitResult
     * or the failure message) arrives in the reference returned.
     */
    public static AtomicReference<Object> startInit(Activity game, String appId, int debugMode)
            throws InterruptedException {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // Uses the fixed SIGN_KEY and PACKET_ID, so only the app id and debug mode vary between
        // callers.
        InitConfig config = new InitConfig(appId, SIGN_KEY, PACKET_ID);
        config.setDebugMode(debugMode);
        BelbeVo.getInstance().init(game, config, new InitListener() {
            @Override
            public void onSuccess(InitResult result) {
                outcome.set(result);
            }

            @Override
            public void onFail(String msg) {
                outcome.set(msg);
            }
        });
        // Called right after init, so a permission init asks for is granted before the caller
        // starts waiting for the outcome.
        allowRequestedPermissions(game);
        return outcome;
    }

    /** An API callback's outcome: the result ("ok" for none) or the ExError. */
    public static final class Result<T> implements Callback<T> {
        /**
         * Holds null until a callback fires. A null success is stored as "ok", so it still counts
         * as arrived.
         */
        private final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(T object) {
            outcome.set(object == null ? "ok" : object);
        }

        @Override
        public void onError(ExError error) {
            outcome.set(error);
        }

        public Object get() throws InterruptedException {
            // Waits up to 10 s and returns null if neither callback came.
            await(() -> outcome.get() != null, 10000);
            return outcome.get();
        }
    }

    /** The server init the engine runs, with the app's ids in place as BelbeVo.init puts them. */
    public static InitData serverInit() throws Exception {
        Context context = SdkGlobals.getContext();
        // Clears the stored data, then sets the ids as BelbeVo.init would, with the sign key going
        // into the channel field.
        DataManager.getInstance().clear(context);
        GlobalData global = DataManager.getInstance().getGlobalData(context);
        global.setAppId(APP_ID);
        global.setChannel(SIGN_KEY);
        global.setPacketId(PACKET_ID);
        Result<InitData> init = new Result<>();
        GameApi.requestInit(init);
        // If the server init did not return InitData, for example because it returned an ExError,
        // the test fails and prints the outcome.
        assertTrue(String.valueOf(init.get()), init.get() instanceof InitData);
        return (InitData) init.get();
    }

    /** The union login of a channel user; an empty birthday makes a guest. */
    public static UserData unionLogin(String channelUid, String birthday) throws Exception {
        ChannelUserInfo user = new ChannelUserInfo();
        user.setUid(channelUid);
        // The birthday goes in as an extra of the channel user, even when it is empty.
        user.addExtra("birthday", birthday);
        Result<UserData> login = new Result<>();
        GameApi.requestUserLogin(user, login);
        // Fails with the outcome printed unless the login returned UserData.
        assertTrue(String.valueOf(login.get()), login.get() instanceof UserData);
        return (UserData) login.get();
    }
}
