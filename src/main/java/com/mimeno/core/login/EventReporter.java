/*
 * Turns verification results into JSON events and hands them to the `EventListener` held by
 * `LoginManager`, on the UI thread by default.
 */
package com.mimeno.core.login;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.open.EventListener;
import com.mimeno.open.MyVerifyInfo;

import org.json.JSONObject;

public class EventReporter {

    public static final String EVENT_AUTH = "Auth";

    public static final String KEY_OPEN_ID = "OpenId";
    public static final String KEY_BIRTHDAY = "Birthday";
    public static final String KEY_IS_AUTH = "IsAuth";
    public static final String KEY_FROM_WHERE = "FromWhere";

    /**
     * A null info is ignored. If building the JSON throws, the event is dropped instead of sending
     * partial data.
     */
    public static void reportVerifyInfo(MyVerifyInfo info) {
        if (info == null) {
            return;
        }
        String strVal = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(KEY_OPEN_ID, info.getOpenId());
            jsonObj.put(KEY_BIRTHDAY, info.getBirthday());
            jsonObj.put(KEY_IS_AUTH, info.isAuth());
            jsonObj.put(KEY_FROM_WHERE, info.getFromWhere());
            strVal = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strVal != null) {
            onEvent(EVENT_AUTH, strVal);
        }
    }

    public static void onEvent(String id, String json) {
        dispatchEvent(id, json, true);
    }

    /**
     * With no listener registered the event is dropped; a false `mainThread` calls the listener
     * synchronously on the current thread.
     */
    public static void dispatchEvent(final String id, final String json, boolean mainThread) {
        final EventListener listener = LoginManager.getInstance().getEventListener();
        if (listener != null) {
            if (mainThread) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(id, json);
                    }
                });
            } else {
                listener.onEvent(id, json);
            }
        }
    }
}
