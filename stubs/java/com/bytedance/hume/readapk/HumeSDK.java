/*
 * Stand-in for the ByteDance sub-package channel reader (com.bytedance.hume.readapk), not part of the project's
 * own code. Only the members the project calls. The real one reads a channel id written into the signed APK by
 * the network's packaging tool; builds of this project carry none, so the channel is "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    private static final String VERSION = "1.0.0";

    /** The sub-package channel id of the installed APK: "" (this build was not sub-packaged). */
    public static String getChannel(Context context) {
        return "";
    }

    /** This reader's version. */
    public static String getVersion() {
        return VERSION;
    }
}
