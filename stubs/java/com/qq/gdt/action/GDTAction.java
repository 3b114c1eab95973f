/*
 * Stand-in for the GDT attribution SDK (com.qq.gdt.action), not part of the project's own code.
 * Only the members the project calls; it records what it is told in {@link #calls} and sends nothing anywhere.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /** Every call received, in order, e.g. "init 10001 key", "PURCHASE {"value":600}". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        calls.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        calls.add(actionType + " " + actionParam);
    }
}
