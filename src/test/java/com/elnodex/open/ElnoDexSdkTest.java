package com.elnodex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ElnodexEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ElnoDexSdkTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElnoDexSdk.getInstance().onCreate(activity);
    }

    /** Each test starts as a new process would: the SDK's process-wide singletons are dropped. */
    static void newProcess() throws Exception {
        for (String name : new String[] {"com.elnodex.action.ElnoDexCore", "com.elnodex.action.AdSdkHolder",
                "com.elnodex.action.GlobalDataManager", "com.elnodex.action.SdkConfig", "com.elnodex.utils.SpUtils"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private Callback<InitResult> initCallback() {
        return new Callback<InitResult>() {
            @Override
            public void onSuccess(InitResult result) {
                events.add("init ok");
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("init fail " + code + " " + msg);
            }
        };
    }

    @Test
    public void initSucceedsAgainstTheServer() throws Exception {
        ElnoDexSdk.getInstance().init(activity, new InitConfigs.Builder().build(), initCallback());
        waitFor(() -> !events.isEmpty());
        assertEquals("[init ok]", events.toString());
        System.out.println(ElnodexEndpoints.received());
    }
}
