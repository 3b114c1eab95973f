/*
 * Stand-in for the Baidu attribution SDK (com.baidu.mobads.action), not part of the project's own code.
 * Only the members the project calls; it records what it is told in {@link #calls} and sends nothing anywhere.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    /** Every call received, in order, e.g. "init 10001 key", "PURCHASE {"purchase_money":600}". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void setPrintLog(boolean printLog) {
        calls.add("setPrintLog " + printLog);
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        calls.add("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus " + status);
    }

    public static void logAction(String actionType) {
        calls.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        calls.add(actionType + " " + actionParam);
    }
}
