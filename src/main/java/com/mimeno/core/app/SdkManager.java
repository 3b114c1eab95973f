/*
 * Implements MimenoSdk as a lazily built singleton that mostly forwards each call. Login, account,
 * exit, verification and reward calls go to LoginManager, payment to PayApi, and role data and red
 * packets to LoginApi. preload restores saved data and the config before init. init writes the
 * game's ids and settings into GlobalData and saves them, then starts the crash handler, device id
 * and reporting before LoginManager.init, which receives the init listener. The activity pause and
 * resume hooks drive the float button, and destroy tears it down.
 */
package com.mimeno.core.app;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.RedPacketConfirmActivity;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.RedPacketData;
import com.mimeno.core.bean.RedPacketWithdrawConfig;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.floating.FloatManager;
import com.mimeno.core.identity.DeviceIdManager;
import com.mimeno.core.login.AuthManager;
import com.mimeno.core.login.CrashHandler;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.sdk.MimenoSdk;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.open.EventListener;
import com.mimeno.open.MyExitListener;
import com.mimeno.open.MyInitListener;
import com.mimeno.open.MyLoginListener;
import com.mimeno.open.MyPayListener;
import com.mimeno.open.MyRewardListener;
import com.mimeno.open.MyVerifyInfo;
import com.mimeno.open.RedPacketConfig;
import com.mimeno.open.SimpleCallback;

import java.util.Map;

/**
 * The SDK behind the MimeNoSDK facade: it keeps the game's settings in the global data and hands
 * each call to LoginManager (the flows) or PayApi (payments).
 */
public class SdkManager implements MimenoSdk {

    /**
     * The field is volatile so that the double-checked creation below hands other threads a fully
     * built object.
     */
    private static volatile SdkManager instance;

    public static SdkManager getInstance() {
        // The unlocked check skips locking once the instance exists, and the second check inside
        // the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the saved SDK data and the manifest settings ahead of init.
     */
    @Override
    public void preload(Context context) {
        // getPacketId later reads the context stored here.
        ActivityHelper.setContext(context);
        DataManager.getInstance().restoreCache(context);
        SDKConfigs.loadInstance();
    }

    /**
     * Only {@code debugMode} 1 is the debug (test server) mode.
     */
    @Override
    public void init(Context context, String appId, String appKey, String packetId, int screenDir, String channelName,
                     boolean printLog, int debugMode, Map<String, String> demoMap, MyInitListener listener) {
        // The application context is kept rather than the caller's, so no activity is held past
        // its life.
        Context app = context.getApplicationContext();
        ActivityHelper.setContext(app);
        Logger.setEnabled(printLog);
        GlobalData data = DataManager.getInstance().getGlobalData(app);
        data.setAppId(appId);
        data.setAppKey(appKey);
        data.setPacketId(packetId);
        data.setScreenOrientation(screenDir);
        data.setChannelCode(channelName);
        // Any other value, 0 or 2 included, is the normal mode.
        data.setDebugMode(debugMode == 1);
        data.addExtras(demoMap);
        // The settings are saved at once, so preload on a later launch can restore them before
        // init runs.
        DataManager.getInstance().saveCache(app);
        // Installed once a process: a second init must not make the handler its own default.
        if (SDKConfigs.loadInstance().isEnableCrashHandler()
                && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(app);
        }
        DeviceIdManager.getInstance().initDeviceId(app);
        RptManager.getInstance().initRpt();
        // init's result reaches the game from LoginManager, through this listener, not from this
        // method.
        LoginManager.getInstance().init(app, listener);
    }

    @Override
    public void login(Context context, MyLoginListener listener) {
        LoginManager.getInstance().login(context, listener);
    }

    @Override
    public void switchAccount(Context context) {
        LoginManager.getInstance().switchAccount(context);
    }

    @Override
    public void collectData(Context context, int type, String serverId, String serverName, String roleId, String roleName) {
        LoginApi.collectData(context, type, serverId, serverName, roleId, roleName, null);
    }

    @Override
    public void go2UserCenter(Context context) {
        // The user centre opens exactly as it does when the float button is tapped.
        LoginManager.getInstance().onFloatClick(context);
    }

    /**
     * The arguments go on by position: price, server id, order, description.
     */
    @Override
    public void pay(Context context, int price, String serverId, String order, String desc, MyPayListener listener) {
        PayApi.startPay(context, price, serverId, order, desc, listener);
    }

    @Override
    public void exit(Context context, MyExitListener listener) {
        LoginManager.getInstance().exit(context, listener);
    }

    @Override
    public void verify(Context context, SimpleCallback<MyVerifyInfo> callback) {
        LoginManager.getInstance().verify(context, callback);
    }

    @Override
    public void checkBindReward(Activity activity, String cpOrderCode, String serverId, String roleId,
                                MyRewardListener listener) {
        LoginManager.getInstance().checkBindReward(activity, cpOrderCode, serverId, roleId, listener);
    }

    @Override
    public void checkVerifyReward(Activity activity, String cpOrderCode, String serverId, String roleId,
                                  MyRewardListener listener) {
        LoginManager.getInstance().checkVerifyReward(activity, cpOrderCode, serverId, roleId, listener);
    }

    @Override
    public String getOAID(Context context) {
        return ActivityHelper.getOAID(context);
    }

    /**
     * Removes the float button, and drops the SDK's saved data when it is set to clear on exit.
     */
    public void destroy(Context context) {
        // The float button is removed whether or not the saved data is cleared.
        FloatManager.getInstance().destroy();
        if (SDKConfigs.loadInstance().isClearWhenExit()) {
            DataManager.getInstance().clearCache(context);
        }
    }

    /**
     * The float button shows over the game's activity while a user is logged in (unless the
     * SDK's float switch is off), and hides while the activity is paused.
     */
    @Override
    public void onResume(Activity activity) {
        if (SDKConfigs.loadInstance().isFloatHwStatus() && DataManager.getInstance().isUserLoggedIn(activity)) {
            FloatManager.getInstance().show(activity, null);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // The button is hidden on every pause, even when it was never shown.
        FloatManager.getInstance().hide();
    }

    @Override
    public int getSdkVersion(Context context) {
        // The context is not read, so any context, or none, gives the same number.
        return SdkConstants.VersionInfo.SDK_SUB_VERSION_CODE;
    }

    @Override
    public String getPacketIdFileName() {
        return SdkConstants.StoragePaths.PK_ID_FILE;
    }

    /**
     * The init data says whether this game has the red-packet centre.
     */
    @Override
    public boolean isRedPacketsEnabled(Context context) {
        // Missing init data reads as disabled.
        InitData initData = DataManager.getInstance().getInitData(context);
        return initData != null && initData.isRedPacketEnabled();
    }

    /**
     * The withdrawal of the role's red packets: the user's withdraw account comes from the server,
     * a bound phone and a verified name are asked for first, then the withdraw page opens.
     */
    @Override
    public void showRedPackets(final Activity activity, final RedPacketConfig config) {
        // Nothing is shown until the server replies; on an error the message appears as a toast
        // and the flow stops.
        LoginApi.getRedPackets(activity, config, new ResultCallback<RedPacketData>() {
            @Override
            public void onSuccess(final RedPacketData data) {
                final AuthManager auth = AuthManager.getInstance();
                // Step 1 must report true before step 2 is asked; false ends the flow with nothing
                // shown.
                auth.startWithdrawVerify(activity, 1, true, new SimpleCallback<Boolean>() {
                    @Override
                    public void callback(Boolean phoneBound) {
                        if (!phoneBound) {
                            return;
                        }
                        // This runs only inside step 1's true result, so the two checks never
                        // overlap.
                        auth.startWithdrawVerify(activity, 2, true, new SimpleCallback<Boolean>() {
                            @Override
                            public void callback(Boolean verified) {
                                if (verified) {
                                    // The withdraw page gets the account from the server reply and
                                    // the server and role ids from the game's config.
                                    RedPacketConfirmActivity.start(activity, new RedPacketWithdrawConfig(
                                            data.getAccount(), config.getServerId(), config.getRoleId()));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show(activity, errorMsg);
            }
        });
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        LoginManager.getInstance().setEventListener(eventListener);
    }

    @Override
    public String getPacketId() {
        // The packet id is read through the context stored by preload or init.
        return DataManager.getInstance().getGlobalData(ActivityHelper.getContext()).getPacketId();
    }
}
