/*
 * Stand-in for the ByteDance AppLog attribution SDK (com.bytedance.applog), not part of the project's own code.
 * Only the members the project calls; it records what it is told in {@link #calls} and sends nothing anywhere.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** Every call received by the SDK (GameReportHelper's events too), in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig config) {
        calls.add("init " + config.appId + " " + config.channel + " enablePlay=" + config.enablePlay);
    }
}
