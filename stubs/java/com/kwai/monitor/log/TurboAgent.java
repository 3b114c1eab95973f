/*
 * Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log), not part of the project's own code.
 * Only the members the project calls; it records what it is told in {@link #calls} and sends nothing anywhere.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    /** Every call received, in order, e.g. "init 10001 key miaoyou oaid= debug=false", "onPay 6.0". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy == null ? null : config.oaidProxy.getOAID();
        calls.add("init " + config.appId + " " + config.appName + " " + config.appChannel
                + " oaid=" + oaid + " debug=" + config.enableDebug);
    }

    public static void onRegister() {
        calls.add("onRegister");
    }

    public static void onPay(float amount) {
        calls.add("onPay " + amount);
    }

    public static void onOrderSubmit(float amount) {
        calls.add("onOrderSubmit " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        calls.add("onGameCreateRole " + roleName);
    }

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause " + activity.getClass().getSimpleName());
    }
}
