/*
 * Stand-in for the UC Gism attribution SDK (com.gism.sdk), not part of the project's own code.
 * Only the members the project calls; it records what it is told in {@link #calls} and sends nothing anywhere.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    /** Every call received, in order, e.g. "init 10001 key miaoyou", "onEvent pay {isPaySuccess=true, payAmount=6.0}". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(GismConfig config) {
        calls.add("init " + config.appID + " " + config.appName + " " + config.appChannel);
    }

    public static void debug() {
        calls.add("debug");
    }

    public static void onLaunchApp() {
        calls.add("onLaunchApp");
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        calls.add("onEvent " + event);
    }
}
