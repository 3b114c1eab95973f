/*
 * Stand-in for the ByteDance AppLog attribution SDK (com.bytedance.applog), not part of the project's own code.
 * Only the members the project calls; its events are recorded in {@link AppLog#calls} and sent nowhere.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.calls.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.calls.add("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency
                + " " + isSuccess + " " + amount);
    }
}
