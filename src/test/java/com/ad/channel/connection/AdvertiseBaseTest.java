/*
 * Runs under Robolectric and checks, per network code (BD, GDT, KS, TT, UC), the exact calls each
 * tracker appends to its network class's calls list. setUp collects those lists in one map keyed
 * by code. reset() clears them along with the AdvertiseBase singleton, so each case starts with a
 * new tracker. Registrations are stored through SPUtil and reset() does not clear them, so within
 * a test they carry over to later trackers; the once-per-id and 168-hour cases depend on that.
 */
package com.ad.channel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the trackers through AdvertiseBase the way OwnApplication (init) and Channel (events) call them,
 * and checks what reached the networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseBaseTest {
    private static final long HOUR = 60 * 60 * 1000L;
    /** Channel string OwnApplication hands to every init. */
    private static final String CHANNEL = "miaoyou";

    private Application app;
    private final Map<String, List<String>> sent = new LinkedHashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The map holds references to the networks' own lists, so clearing or reading an entry
        // acts on what the trackers appended.
        sent.put("BD", BaiduAction.calls);
        sent.put("GDT", GDTAction.calls);
        sent.put("KS", TurboAgent.calls);
        sent.put("TT", AppLog.calls);
        sent.put("UC", GismSDK.calls);
        reset();
    }

    private void reset() {
        // Clearing the static instance lets the next getInstance build a tracker for another code;
        // otherwise the first tracker is returned for every code.
        AdvertiseBase.instance = null;
        for (List<String> calls : sent.values()) {
            calls.clear();
        }
    }

    private AdvertiseBase initTracker(String code) {
        AdvertiseBase tracker = AdvertiseBase.getInstance(code);
        // Numeric app id 10001, key "key", the shared channel and logging on; the expected call
        // strings below all follow from these values.
        tracker.init(app, "10001", "key", CHANNEL, true);
        return tracker;
    }

    private int sentCount() {
        int n = 0;
        for (List<String> calls : sent.values()) {
            n += calls.size();
        }
        return n;
    }

    @Test
    public void getInstancePicksTrackerOnceAndUnknownCodeGetsNoOpBase() {
        Map<String, Class<?>> classes = new LinkedHashMap<>();
        classes.put("BD", AdvertiseBaidu.class);
        classes.put("UC", AdvertiseUC.class);
        classes.put("KS", AdvertiseKuaishou.class);
        classes.put("GDT", AdvertiseGuangdt.class);
        classes.put("TT", AdvertiseToutiao.class);
        classes.put("FB", AdvertiseBase.class);
        // Each code must yield its own class, and FB must yield AdvertiseBase itself.
        for (Map.Entry<String, Class<?>> e : classes.entrySet()) {
            AdvertiseBase.instance = null;
            AdvertiseBase tracker = AdvertiseBase.getInstance(e.getKey());
            assertSame(e.getKey(), e.getValue(), tracker.getClass());
            // Once built, the singleton ignores the code: asking for BD returns the tracker made
            // for UC, for instance.
            assertSame(tracker, AdvertiseBase.getInstance("BD"));
        }

        // "FB" (a channel Channel also handles): every call Channel makes is accepted and nothing is sent
        AdvertiseBase fb = AdvertiseBase.getInstance("FB");
        fb.init(app, "10001", "key", CHANNEL, false);
        fb.onStartApp("init");
        fb.onRegister("open-1", 1);
        fb.onOrderSubmit(6f);
        fb.onPay(6f);
        fb.onGameRoleInfo(2, "s1", "server", "r1", "role", 3);
        fb.onResume(Robolectric.buildActivity(Activity.class).get());
        assertEquals(0, sentCount());
    }

    @Test
    public void initWithTheManifestMetaDataStartsTheConfiguredNetwork() throws Exception {
        // Reads the same meta-data keys the app reads, so the result depends on the test manifest;
        // the assertion expects it to name KS with app id 10001.
        Bundle meta = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // get() plus valueOf accepts the id whether the manifest stored it as a number or as text.
        String appId = String.valueOf(meta.get("AD_APPID"));
        AdvertiseBase.getInstance(meta.getString("AD_CHANNEL_NAME"))
                .init(app, appId, meta.getString("AD_APPKEY"), CHANNEL, "true".equals(meta.getString("OPEN_AD_LOG")));

        // Compared with the KS line in the purchase test, the key and debug fields come from the
        // manifest's AD_APPKEY and OPEN_AD_LOG.
        assertEquals(Arrays.asList("init 10001 miaoyou_game miaoyou oaid= debug=false"), TurboAgent.calls);
    }

    @Test
    public void nonNumericAppIdOnlyToasts() {
        for (String code : sent.keySet()) {
            reset();
            ShadowToast.reset();
            // An app id containing a letter is rejected before any network is called, so the toast
            // is the only effect.
            AdvertiseBase.getInstance(code).init(app, "12a", "key", CHANNEL, true);
            assertEquals(code, "请检查广告meta-data配置", ShadowToast.getTextOfLatestToast());
            assertEquals(code, 0, sentCount());
        }
    }

    @Test
    public void eachNetworkRegistersOncePerIdAndReportsPurchase() {
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("BD", Arrays.asList("setPrintLog true", "init 10001 key", "setActivateInterval 7",
                "setPrivacyStatus 1", "REGISTER", "REGISTER", "PURCHASE {\"purchase_money\":600}"));
        expected.put("GDT", Arrays.asList("init 10001 key", "REGISTER", "REGISTER", "PURCHASE {\"value\":600}"));
        expected.put("KS", Arrays.asList("init 10001 key miaoyou oaid= debug=true", "onRegister", "onRegister",
                "onPay 6.0"));
        expected.put("TT", Arrays.asList("init 10001 miaoyou enablePlay=true", "register other_reg true",
                "register other_reg true", "purchase default 元宝 default 1 default rmb true 6"));
        expected.put("UC", Arrays.asList("init 10001 key miaoyou", "debug",
                "onEvent register {isRegisterSuccess=true, registerType=miaoyou}",
                "onEvent register {isRegisterSuccess=true, registerType=miaoyou}",
                "onEvent pay {isPaySuccess=true, payAmount=6.0}"));

        for (Map.Entry<String, List<String>> e : expected.entrySet()) {
            String code = e.getKey();
            reset();
            AdvertiseBase tracker = initTracker(code);
            // open-1 twice, then open-2: the repeat is dropped, so every network shows exactly two
            // registrations, one per id.
            tracker.onRegister(code + "-open-1", 1);
            tracker.onRegister(code + "-open-1", 1);
            tracker.onRegister(code + "-open-2", 1);
            // 6f appears as 600 for BD and GDT, which multiply by 100, as 6.0 for KS and UC, and
            // as 6 for TT.
            tracker.onPay(6f);
            assertEquals(code, e.getValue(), sent.get(code));

            // the registration is kept on the device: a new process's tracker does not report it again
            reset();
            // A new tracker registering the stored open-1 sends nothing, so the list holds only
            // the init calls.
            initTracker(code).onRegister(code + "-open-1", 1);
            // Removing the last three entries (two registrations and one purchase) leaves the init
            // calls: four for BD, two for UC, one for each of the others.
            assertEquals(code, e.getValue().subList(0, e.getValue().size() - 3), sent.get(code));
        }
    }

    @Test
    public void purchaseIsDroppedFrom168HoursAfterRegistrationAndBeforeAnyRegistration() {
        // Written before any tracker exists, so the trackers find both ids already registered.
        SPUtil prefs = SPUtil.getInstance(app);
        long now = System.currentTimeMillis();
        // keys as the trackers store them: "OPENID" + md5(open id) [+ "TIME"]
        prefs.saveString("OPENID4124bac7a19babee443a7b76e12bbb79", "open-old");
        // Exactly 168 hours back, at least that old when checked, falls on the cutoff and counts
        // as expired; 167 hours is inside the window.
        prefs.saveLong("OPENID4124bac7a19babee443a7b76e12bbb79TIME", now - 168 * HOUR);
        prefs.saveString("OPENID42d06db6986575636453a9d01d6261c6", "open-new");
        prefs.saveLong("OPENID42d06db6986575636453a9d01d6261c6TIME", now - 167 * HOUR);

        for (String code : sent.keySet()) {
            reset();
            AdvertiseBase tracker = initTracker(code);
            // Init sends a different number of calls per network, so counts are taken relative to
            // what init sent.
            int afterInit = sentCount();
            tracker.onPay(6f);
            assertEquals(code + " before any registration", afterInit, sentCount());

            // open-new is already stored, so registering it sends nothing and only makes it the
            // current id; the pay at 167 hours adds one call.
            tracker.onRegister("open-new", 1);
            tracker.onPay(6f);
            assertEquals(code + " at 167 hours", afterInit + 1, sentCount());

            // Switching to open-old, registered 168 hours ago, keeps the total at afterInit + 1:
            // neither the register nor the pay goes out.
            tracker.onRegister("open-old", 1);
            tracker.onPay(6f);
            assertEquals(code + " at 168 hours", afterInit + 1, sentCount());
        }
    }

    @Test
    public void startAppIsReportedOnlyForTheTriggerEachNetworkNames() {
        AdvertiseBase uc = initTracker("UC");
        uc.onStartApp("init");
        uc.onStartApp("onresume");
        // UC reports only the init trigger, as onLaunchApp; onresume sends nothing. GDT below does
        // the same with START_APP.
        assertEquals(Arrays.asList("init 10001 key miaoyou", "debug", "onLaunchApp"), GismSDK.calls);

        reset();
        AdvertiseBase gdt = initTracker("GDT");
        gdt.onStartApp("init");
        gdt.onStartApp("onresume");
        assertEquals(Arrays.asList("init 10001 key", "START_APP"), GDTAction.calls);
    }

    @Test
    public void orderSubmitRoleEventsAndPageResumePause() {
        // Channel.collectData passes (type, serverId, serverName, roleId, roleName, level)
        AdvertiseBase ks = initTracker("KS");
        // KS reports the order as onOrderSubmit 6.0; UC sends nothing for it.
        ks.onOrderSubmit(6f);
        for (int type = 1; type <= 4; type++) {
            // Level is type times 10, so each call can be traced: KS reports role creation for
            // types 2 and 3, UC reports upgrades to levels 20 and 30, and types 1 and 4 send
            // nothing to either.
            ks.onGameRoleInfo(type, "s" + type, "server" + type, "r" + type, "role" + type, type * 10);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ks.onResume(activity);
        ks.onPause(activity);
        assertEquals(Arrays.asList("init 10001 key miaoyou oaid= debug=true", "onOrderSubmit 6.0",
                "onGameCreateRole role2", "onGameCreateRole role3", "onPageResume Activity", "onPagePause Activity"),
                TurboAgent.calls);

        reset();
        AdvertiseBase uc = initTracker("UC");
        uc.onOrderSubmit(6f);
        for (int type = 1; type <= 4; type++) {
            uc.onGameRoleInfo(type, "s" + type, "server" + type, "r" + type, "role" + type, type * 10);
        }
        assertEquals(Arrays.asList("init 10001 key miaoyou", "debug", "onEvent upgrade {level=20}",
                "onEvent upgrade {level=30}"), GismSDK.calls);
        // reset() emptied the KS list, so this shows that none of the UC tracker's events reached
        // KS.
        assertTrue(TurboAgent.calls.isEmpty());
    }
}
