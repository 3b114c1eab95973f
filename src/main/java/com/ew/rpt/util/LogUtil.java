/*
 * Builds log tags with a fixed prefix: makeTag("Task") gives "EwRpt-Task".
 */
package com.ew.rpt.util;

import com.selviza.sdk.util.Logger;

/**
 * Log tags of the reporting SDK; {@link Logger#init} reads whether the app is debuggable.
 */
public class LogUtil extends Logger {

    public static String makeTag(String name) {
        return "EwRpt-" + name;
    }
}
