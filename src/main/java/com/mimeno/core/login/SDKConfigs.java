/*
 * Holds SDK settings read once from preferences into a process-wide singleton. loadInstance
 * creates the object and fills every field from preferences on its first call, applying the
 * defaults given there. Later calls return the same object without reading preferences again.
 * getInstance returns null until loadInstance has run.
 */
package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.PrefsUtils;

public class SDKConfigs {

    private static final String TAG = Logger.createTag("SDKConfigs");

    private static SDKConfigs instance;

    private String screenOrientation;
    private String mainActivityName;
    private String digitalUnionKey;
    private boolean showInitLoading;
    private boolean checkMsgAsync;
    private boolean requestRwPermission;
    private boolean requestReadPhoneState;
    private boolean clearWhenExit;
    private boolean floatHwStatus;
    private boolean enableAutoRegister;
    private boolean enableCrashHandler;
    private boolean enableAccountRecords;
    private boolean enableBhMode;

    private SDKConfigs() {

    }

    /**
     * Does not load anything; it returns null if loadInstance has not been called yet.
     */
    public static SDKConfigs getInstance() {
        return instance;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public String getDigitalUnionKey() {
        return digitalUnionKey;
    }

    public boolean isShowInitLoading() {
        return showInitLoading;
    }

    public boolean isCheckMsgAsync() {
        return checkMsgAsync;
    }

    public boolean isRequestRwPermission() {
        return requestRwPermission;
    }

    public boolean isRequestReadPhoneState() {
        return requestReadPhoneState;
    }

    public boolean isClearWhenExit() {
        return clearWhenExit;
    }

    public boolean isFloatHwStatus() {
        return floatHwStatus;
    }

    public boolean isEnableAutoRegister() {
        return enableAutoRegister;
    }

    public boolean isEnableCrashHandler() {
        return enableCrashHandler;
    }

    public boolean isEnableAccountRecords() {
        return enableAccountRecords;
    }

    public boolean isEnableBhMode() {
        return enableBhMode;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Only the first call reads preferences; values written to preferences later are not picked up
     * by this instance.
     */
    public static SDKConfigs loadInstance() {

        if (instance == null) {
            synchronized (SDKConfigs.class) {
                if (instance == null) {
                    instance = new SDKConfigs();
                }
            }

            // Needs ActivityHelper to already hold a context, since every read below goes through
            // it.
            Context context = ActivityHelper.getContext();
            instance.screenOrientation = PrefsUtils.getString(context, "EWAN_SUPERSDK_SCREENORIENTATION");
            instance.mainActivityName = PrefsUtils.getString(context, "EWAN_MAIN_ACTIVITY_NAME");
            instance.digitalUnionKey = PrefsUtils.getString(context, "EW_DIGITAL_UNION_KEY");
            // Clear-on-exit, crash handler and account records default to true when unset; the
            // other boolean flags default to false.
            instance.clearWhenExit = PrefsUtils.getBoolean(context, "EWAN_SUPERSDK_CLEAR_WHEN_EXIT", true);
            instance.showInitLoading = PrefsUtils.getBoolean(context, "SHOW_INIT_LOADING", false);
            instance.checkMsgAsync = PrefsUtils.getBoolean(context, "CHECK_MSG_ASYNC", false);
            instance.requestRwPermission = PrefsUtils.getBoolean(context, "REQUEST_RW_PERMISSION", false);
            instance.requestReadPhoneState = PrefsUtils.getBoolean(context, "REQUEST_READ_PHONE_STATE", false);
            // Stored as an int; only a value of 1, which is also the default, turns the flag on,
            // and any other number turns it off.
            instance.floatHwStatus = PrefsUtils.getInt(context, "FLOAT_HW_STATUS", 1) == 1;
            instance.enableAutoRegister = PrefsUtils.getBoolean(context, "EW_ENABLE_AUTO_REGISTER", false);
            instance.enableCrashHandler = PrefsUtils.getBoolean(context, "EW_ENABLE_CRASH_HANDLER", true);
            instance.enableAccountRecords = PrefsUtils.getBoolean(context, "EW_ENABLE_ACCOUNT_RECORDS", true);
            instance.enableBhMode = PrefsUtils.getBoolean(context, "EW_ENABLE_BH_MODE", false);

            // toString defers to Object, so this log shows the class name and hash code, not the
            // field values.
            Logger.d(TAG, "SDKConfigs: " + instance);
        }
        return instance;
    }


}
