/*
 * Shared base for the SDK entry point: it holds the init, login and pay state flags, the current
 * Activity and the listeners, and turns results into listener calls posted to the UI thread. A
 * subclass drives the flows and reports how they end through the callback methods, which update
 * the flags before posting, so a listener reacting to a result already sees the new state. The
 * channel implementation is created lazily by reflection. Account switching wipes saved login data
 * and anti-addiction state, and the pay methods at the end only forward requests to GameApi.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.FcmInfo;
import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.UserSession;
import com.belbevo.sdk.channel.ChannelUserData;
import com.belbevo.sdk.channel.IChannel;
import com.belbevo.sdk.channel.OrderResult;
import com.belbevo.sdk.channel.TxBalance;
import com.belbevo.sdk.channel.UnionLoginListener;
import com.belbevo.sdk.floating.FloatManager;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.open.ReleaseListener;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.open.UserInfo;
import com.belbevo.sdk.ui.view.LoadingHelper;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.HandlerUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ToastUtil;

import java.util.Map;

abstract class BaseSdk implements SdkApi {

    protected static final String DEFAULT_TAG = "BelbeVoSDK";
    protected static final String TAG = DEFAULT_TAG;

    /**
     * Zero-length arrays carry no data; only their identity matters, so each can serve as a
     * separate lock object.
     */
    protected static final byte[] LOCK_INIT = new byte[0];
    protected static final byte[] LOCK_LOGIN = new byte[0];
    protected static final byte[] LOCK_PAY = new byte[0];

    protected Activity activity;

    protected FcmInfo fcmInfo;

    protected IChannel channel;

    /**
     * Volatile so that a write made on one thread, such as the delayed resets below, is seen by
     * the others without locking; it does not make a check followed by a set atomic.
     */
    protected volatile boolean initing;
    protected volatile boolean initialized;
    protected volatile boolean loggedIn;
    protected volatile boolean loginChecking;
    protected volatile boolean payChecking;

    protected SimpleCallback<Void> initCallback;

    protected InitListener initListener;
    protected LoginListener loginListener;
    protected PayListener payListener;

    /**
     * Creates the channel once by loading the class named in CHANNEL_CLASS_NAME through its
     * no-argument constructor. If loading or construction fails, the error is only logged and null
     * is returned; because channel stays null, the next call tries again.
     */
    public IChannel getChannel() {
        if (channel == null) {
            try {
                Class<?> clz = Class.forName(StoragePaths.Constants.CHANNEL_CLASS_NAME);
                channel = (IChannel) clz.newInstance();
            } catch (Exception e) {
                Log.w(TAG, "instance create error: ", e);
            }
        }
        return channel;
    }

    public synchronized void setFcmInfo(FcmInfo fcmInfo) {
        this.fcmInfo = fcmInfo;
    }


    /**
     * Rebuilds the global data from scratch. The stored data is cleared first so nothing from an
     * earlier run survives. Each field is then filled through SdkGlobals, most from the matching
     * InitConfig value, and the result is saved only after every field is set.
     */
    protected void initGlobalData(InitConfig config) {
        /*初始化全局参数*/
        Context ctx = SdkGlobals.getContext();
        DataManager.getInstance().clear(ctx);
        GlobalData globalData = DataManager.getInstance().getGlobalData(ctx);

        globalData.setAppId(SdkGlobals.getAppId(ctx, config.getAppId()));
        globalData.setChannel(SdkGlobals.getInitKey(ctx, config.getSignKey()));
        globalData.setPacketId(SdkGlobals.getPid(ctx, config.getPacketId()));
        globalData.setDebugMode(SdkGlobals.isDebugMode(ctx, config.getDebugMode()));
        globalData.setScreenOrientation(SdkGlobals.getOrientation(ctx));
        globalData.setSdkUuid(SdkGlobals.getSdkUUID());

        DataManager.getInstance().saveGlobalData(ctx);

        // When debug mode ends up on, a warning toast is shown at init.
        if (globalData.isDebugMode()) {
            showToast("Warning: \u76ee\u524d\u5904\u4e8eSDK\u6d4b\u8bd5\u73af\u5883");
        }
    }

    public SimpleCallback<Void> getInitCallback() {
        return initCallback;
    }

    /**
     * True when getTpUid returns TEST_CHANNEL_UID, which is 1001.
     */
    protected boolean isTestChannel() {
        return getTpUid() == StoragePaths.Constants.TEST_CHANNEL_UID;
    }

    protected abstract void onInitComplete();

    /**
     * Ten seconds after the call, clears initing if it is still set, so the flag cannot stay set
     * indefinitely when no init callback arrives.
     */
    protected void resetLoginCheck() {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initing) {
                    initing = false;
                }
            }
        }, 10 * 1000, true);
    }

    /**
     * Three seconds after the call, clears loginChecking if it is still set.
     */
    protected void resetInitCheck() {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loginChecking) {
                    loginChecking = false;
                }
            }
        }, 3 * 1000, true);
    }

    /**
     * Five seconds after the call, clears payChecking; each pay callback also clears it directly,
     * so this matters only when none of them is reached.
     */
    protected void resetPayCheck() {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (payChecking) {
                    payChecking = false;
                }
            }
        }, 5 * 1000, true);
    }

    /**
     * Needs both the flag set by callbackInitSuccess and init data in DataManager, so clearing the
     * stored data makes this false again even after a successful init.
     */
    public boolean isInitialized() {
        return initialized && DataManager.getInstance().getInitData(SdkGlobals.getContext()) != null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected Context getContext() {
        return SdkGlobals.getContext();
    }

    protected void runOnUiThread(Runnable action) {
        SdkGlobals.runOnUiThread(action);
    }

    protected void runOnUiThread(Runnable action, long delayMillis) {
        SdkGlobals.runOnUiThread(action, delayMillis);
    }

    protected void showLoading(Activity activity) {
        LoadingHelper.getInstance().show(activity);
    }

    protected void hideLoading() {
        LoadingHelper.getInstance().hide();
    }

    protected void showToast(String message) {
        ToastUtil.show(SdkGlobals.getContext(), message);
    }

    protected String getString(String key) {
        return ResourceUtil.getString(SdkGlobals.getContext(), key);
    }

    protected String getFormattedString(String key, Object... args) {
        return ResourceUtil.getFormattedString(SdkGlobals.getContext(), key, args);
    }

    protected boolean isActivityAlive(Activity activity) {
        return SdkGlobals.isActivityAlive(activity);
    }

    public void exitProcess(Activity context) {
        AppUtil.exitApp(SdkGlobals.getContext());
    }

    /**
     * Order matters: initing and initialized are updated and the onInitComplete hook runs on the
     * calling thread before the listener is posted, so both the hook and the listener see
     * initialized as true. After the posted listener call, the stored initListener field is set to
     * null, so it cannot be called a second time through that field.
     */
    protected void callbackInitSuccess(final InitListener listener, final InitResult result) {
        LogUtil.d(TAG, "callbackInitSuccess: listener: " + listener + ", result: " + result);

        initing = false;
        initialized = true;

        onInitComplete();

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                    initListener = null;
                }
            });
        }
    }

    /**
     * Unlike success, failure leaves initialized unchanged and skips onInitComplete; only the
     * in-progress flag is cleared.
     */
    protected void callbackInitFail(final InitListener listener, final String msg) {
        LogUtil.w(TAG, "callbackInitFail: listener: " + listener + ", msg: " + msg);

        initing = false;

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(msg);
                    initListener = null;
                }
            });
        }
    }

    /**
     * Before notifying the game, this stores a fresh FcmInfo with age 2, shows the floating button
     * on the current Activity and schedules one anti-addiction check three seconds later.
     */
    protected void callbackLoginSuccess(final LoginListener listener, final UserInfo info) {
        LogUtil.d(TAG, "callbackLoginSuccess: listener: " + listener + ", info: " + info);


        // 初始化防沉迷信息
        FcmInfo fcmInfo = new FcmInfo();
        fcmInfo.setAge(2);
        setFcmInfo(fcmInfo);

        // 显示浮标
        FloatManager.getInstance().show(getActivity());

        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动一次防沉迷
                FcmManager.getInstance().triggerCheck();
            }
        }, 3000, true);

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginSuccess(info);
                }
            });
        }
    }

    protected void callbackLoginCancel(final LoginListener listener) {
        LogUtil.w(TAG, "callbackLoginCancel: listener: " + listener);

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginCancel();
                }
            });
        }
    }

    protected void callbackLoginFail(final LoginListener listener, final String msg) {
        LogUtil.w(TAG, "callbackLoginFail: listener: " + listener + ", msg: " + msg);

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginFail(msg);
                }
            });
        }
    }

    /**
     * Wipes everything tied to the current account before telling the game: the loggedIn flag, the
     * saved token, DataManager's user data, the floating button and all anti-addiction state. If
     * there is no listener, or the SDK config asks to exit after a switch, the game is not told at
     * all and the exit dialog is shown instead.
     */
    protected void callNoticeGameToSwitchAccount(final LoginListener listener) {
        LogUtil.w(TAG, "callNoticeGameToSwitchAccount: listener: " + listener);

        // clear data
        loggedIn = false;
        UserSession.clearSaved();
        DataManager.getInstance().clearUserData(SdkGlobals.getContext());

        // clear float
        FloatManager.getInstance().destroy();

        // stop Fcm
        setFcmInfo(null);
        FcmManager.getInstance().stop();
        FcmManager.getInstance().setFcmChecked(false);
        FcmManager.getInstance().cancelCountdowns();

        if (listener == null || SDKConfig.getInstance(SdkGlobals.getContext()).getExitAfterSwitchAccount()) {
            showSwitchAccountDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNoticeGameToSwitchAccount();
                }
            });
        }
    }

    /**
     * Same anti-addiction setup as a fresh login, but the check fires after two seconds and no
     * floating button is shown here.
     */
    protected void callbackSwitchAccountSuccess(final LoginListener listener, final UserInfo userInfo) {
        LogUtil.d(TAG, "callbackSwitchAccountSuccess: listener: " + listener + ", info: " + userInfo);

        // create fcm info
        FcmInfo fcmInfo = new FcmInfo();
        fcmInfo.setAge(2);
        setFcmInfo(fcmInfo);

        // start check
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                FcmManager.getInstance().triggerCheck();
            }
        }, 2000, true);

        // Same branch as in callNoticeGameToSwitchAccount: with no listener, or with the
        // exit-after-switch setting, the player only gets the exit dialog.
        if (listener == null || SDKConfig.getInstance(SdkGlobals.getContext()).getExitAfterSwitchAccount()) {
            showSwitchAccountDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSwitchAccountSuccess(userInfo);
                }
            });
        }
    }

    /**
     * Posted to the UI thread with a 500 ms delay and built on the stored activity; its only
     * button dismisses the dialog and exits the whole app.
     */
    protected void showSwitchAccountDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKDialog.showDialog(activity,
                        getString("belbevo_switch_account_success"),
                        getString("belbevo_exit_game"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppUtil.exitApp(SdkGlobals.getContext());
                            }
                        });
            }
        }, 500);
    }

    protected void callbackUnionLoginSuccess(final UnionLoginListener listener, final ChannelUserData data) {
        LogUtil.d(TAG, "callbackUnionLoginSuccess: listener: " + listener + ", data: " + data);
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(data);
                }
            });
        }
    }

    protected void callbackUnionLoginFail(final UnionLoginListener listener, final String msg) {
        LogUtil.w(TAG, "callbackUnionLoginFail: listener: " + listener + ", msg: " + msg);
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(msg);
                }
            });
        }
    }

    /**
     * payChecking is cleared before the listener is posted, so by the time onFinished runs the
     * flag already reads false. Finish and cancel both re-run the anti-addiction check whatever
     * the result.
     */
    public void callbackPayFinish(final PayListener listener, final PayResult result) {
        LogUtil.d(TAG, "callbackPayFinish: listener: " + listener + ", result: " + result);

        payChecking = false;

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(result);
                }
            });
        }

        checkFcmAfterPay();
    }

    public void callbackPayCancel(final PayListener listener) {
        LogUtil.w(TAG, "callbackPayCancel: listener: " + listener);

        payChecking = false;

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }

        checkFcmAfterPay();
    }

    /**
     * The short form never re-runs the anti-addiction check; use the three-argument form with true
     * when a failed payment should still trigger it.
     */
    protected void callbackPayFail(final PayListener listener, final String msg) {
        callbackPayFail(listener, msg, false);
    }

    public void callbackPayFail(final PayListener listener, final String msg, boolean checkFcmAfterPay) {
        LogUtil.w(TAG, "callbackPayFail: listener: " + listener + ", msg: " + msg + ", checkFcm: " + checkFcmAfterPay);

        payChecking = false;

        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(msg);
                }
            });
        }

        if (checkFcmAfterPay) {
            checkFcmAfterPay();
        }
    }

    /**
     * Does nothing unless anti-addiction is enabled, and also skips users whose age limit is 1;
     * for everyone else, cancelOrStart runs two seconds later.
     */
    protected void checkFcmAfterPay() {
        if (!FcmManager.getInstance().isAntiAddictionEnabled()) {
            return;
        }

        if (DataManager.getInstance().getUserData(SdkGlobals.getContext()).getAgeLimit() != 1) {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FcmManager.getInstance().cancelOrStart();
                }
            }, 2000, true);
        }
    }

    /**
     * This and the next two methods only post the matching listener call to the UI thread, and do
     * nothing when the listener is null.
     */
    protected void callbackGameExit(final ExitListener listener) {
        LogUtil.d(TAG, "callbackGameExit: listener: " + listener);
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onGameExit();
                }
            });
        }
    }

    protected void callbackOnShowGameExitDialog(final ExitListener listener) {
        LogUtil.d(TAG, "callbackOnShowGameExitDialog: listener: " + listener);
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onShowGameExitDialog();
                }
            });
        }
    }

    protected void callbackReleaseFinish(final ReleaseListener listener) {
        LogUtil.d(TAG, "callbackReleaseFinish: listener: " + listener);
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    /**
     * This and the three methods after it log a line and pass every argument unchanged to GameApi,
     * so the result reaches the caller only through its callback.
     */
    public void queryTxBalance(int goodsType, int gameZone, int productCount, String productId, String productName,
                               String orderId, String extra, String ip, Map<String, Object> envMap, Callback<TxBalance> callback) {
        LogUtil.d(TAG, "queryTxBalance");
        GameApi.queryTxBalance(goodsType, gameZone, productCount, productId, productName,
                orderId, extra, ip, envMap, callback);
    }

    public void submitTxPayResult(int goodsType, int gameZone, int productCount, String productId, String productName,
                                  String orderId, String orderAmount, String currency, String extra, String ip, int payValue,
                                  Map<String, Object> payMap, Callback<Void> callback) {
        LogUtil.d(TAG, "submitTxPayResult");
        GameApi.submitTxPayResult(goodsType, gameZone, productCount, productId, productName,
                orderId, orderAmount, currency, extra, ip, payValue, payMap, callback);
    }

    public void submitHuaweiPayResult(String inAppPurchaseData, String inAppDataSignature, String orderId, String channelInValue,
                                      Map<String, Object> orderMap, Callback<Void> callback) {
        LogUtil.d(TAG, "submitHuaweiPayResult");
        GameApi.submitHuaweiPayResult(inAppPurchaseData, inAppDataSignature, orderId, channelInValue, orderMap, callback);
    }

    public void checkOrderResult(String orderId, int state, int ua, Callback<OrderResult> callback) {
        LogUtil.d(TAG, "checkOrderResult");
        GameApi.checkOrderResult(orderId, state, ua, callback);
    }

}
