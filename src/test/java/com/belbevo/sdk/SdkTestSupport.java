package com.belbevo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.belbevo.sdk.provider.BelbeVoFileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * What the aggregator SDK's tests share: the app the server stand-in knows, and the start of the SDK as
 * Android does it (the provider is created before anything calls the SDK).
 */
public final class SdkTestSupport {
    public static final String APP_ID = "20001";
    public static final String SIGN_KEY = "bv-sign-key";
    public static final String PACKET_ID = "p1";
    public static final String CHANNEL_APP_ID = "30001";
    public static final String CHANNEL_APP_KEY = "mimeno-app-key";

    private SdkTestSupport() {
    }

    public static StubServer startSdk() {
        StubServer server = StubServer.start();
        BelbevoEndpoints.registerApp(APP_ID, SIGN_KEY, CHANNEL_APP_ID, CHANNEL_APP_KEY);
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.elnodex.ad.belbevo.fileprovider", PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(BelbeVoFileProvider.class).create(info);
        return server;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
