/*
 * Works as a chain of asynchronous steps where each callback starts the next. Because of this,
 * init, login and pay never return a result: they report through listeners kept in fields, and the
 * latest call replaces them. Flags from BaseSdk (initing, loginChecking, payChecking), each
 * checked and set under its own lock, drop a second call while one is running. The last activity
 * passed in is kept in a field, and dialogs and the channel's init use it. Most other calls pass
 * straight to the IChannel from getChannel, and many of them assume it is present.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.CreateTimeInfo;
import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.channel.AuthResult;
import com.belbevo.sdk.channel.ChannelEventListener;
import com.belbevo.sdk.channel.ChannelInitConfig;
import com.belbevo.sdk.channel.ChannelInitListener;
import com.belbevo.sdk.channel.ChannelLoginListener;
import com.belbevo.sdk.channel.ChannelPayConfig;
import com.belbevo.sdk.channel.ChannelPayListener;
import com.belbevo.sdk.channel.ChannelUserData;
import com.belbevo.sdk.channel.ChannelUserInfo;
import com.belbevo.sdk.channel.ChannelUtil;
import com.belbevo.sdk.channel.IChannel;
import com.belbevo.sdk.channel.UnionLoginListener;
import com.belbevo.sdk.convert.ConvertActivity;
import com.belbevo.sdk.floating.FloatManager;
import com.belbevo.sdk.open.BonusConfig;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.open.UserInfo;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.DeviceInfoUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.permission.IMultiplePermissionsRequestCallback;
import com.belbevo.sdk.util.permission.IPermissionRequestCallback;
import com.belbevo.sdk.util.permission.PermissionHelper;
import com.belbevo.sdk.util.permission.PermissionOps;
import com.belbevo.sdk.util.permission.PermissionResult;

import java.util.List;

/**
 * The SDK engine behind BelbeVo. Init runs privacy check, permissions, the server init, the
 * update check and the init notice, then the channel's init; login is the channel login followed
 * by the union login on the SDK server; pay creates the SDK order, then pays through the channel
 * (or the SDK's own pay screens when init enables them).
 */
public class BelbeVoSdk extends BaseSdk {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BelbeVoSdk instance;

    /**
     * Kept from init because buildChannelInitConfig reads the debug mode from it.
     */
    private InitConfig initConfig;

    /**
     * The config of the latest pay call. dispatchPayConfirm builds its result from this field, so
     * it always describes the most recent order.
     */
    private PayConfig payConfig;

    private SimpleCallback<Void> splashCallback;

    public static BelbeVoSdk getInstance() {
        // The unlocked first check keeps the usual path free of locking. The second check, inside
        // the lock, stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (BelbeVoSdk.class) {
                if (instance == null) {
                    instance = new BelbeVoSdk();
                }
            }
        }
        return instance;
    }

    private BelbeVoSdk() {
    }

    //#################### init ####################

    @Override
    public void init(final Activity activity, InitConfig config, InitListener listener) {
        // Checking and setting the flag under LOCK_INIT stops two concurrent calls from both
        // starting. The losing call returns without calling its listener.
        synchronized (LOCK_INIT) {
            if (initing) {
                LogUtil.w(TAG, "init: already running");
                return;
            }
            initing = true;
        }
        resetLoginCheck();
        setActivity(activity);
        initConfig = config;
        initListener = listener;
        initialized = false;

        initGlobalData(config);
        ReportManager.getInstance().initClient();
        // Event 101 marks the start of init. Event 102 is reported at the end, plain on success or
        // with a reason on failure.
        ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_101);
        if (SDKConfig.getInstance(activity).getShowInitLoading()) {
            showLoading(activity);
        }

        // The steps run in order: privacy check, storage permissions, server init. Each one starts
        // from the previous step's callback.
        PrivacyManager.getInstance().checkPrivacyIfNeeded(new SimpleCallback<Boolean>() {
            @Override
            public void callback(Boolean agreed) {
                PermissionRequester.requestStoragePermissions(activity, new SimpleCallback<List<PermissionResult>>() {
                    @Override
                    public void callback(List<PermissionResult> results) {
                        // The permission results are not inspected, so the server init starts
                        // whatever the user chose.
                        requestServerInit(activity);
                    }
                });
            }
        });
    }

    private void requestServerInit(final Activity activity) {
        GameApi.requestInit(new Callback<InitData>() {
            @Override
            public void onSuccess(final InitData data) {
                // The server callback is moved to the UI thread before the update check and any
                // screens start.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateChecker.getInstance().checkUpdate(activity, false, new SimpleCallback<Void>() {
                            @Override
                            public void callback(Void ret) {
                                // With account transfer on, the conversion screens come first;
                                // their last step runs the notice flow.
                                if (data.isTipsEnabled()) {
                                    ConvertActivity.start(activity);
                                } else {
                                    runNoticeFlow(activity);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(ExError error) {
                // A server init error ends the run through the listener that init stored.
                failInit(error.getMsg());
            }
        });
    }

    /**
     * The init notice, then the channel's init.
     */
    public void runNoticeFlow(Activity activity) {
        // Stores the activity it is given, which may be a later screen's activity rather than the
        // one init received.
        setActivity(activity);
        NoticeManager.getInstance().showInitNotice(activity, new SimpleCallback<Void>() {
            @Override
            public void callback(Void ret) {
                // Passing null makes initChannelAfterNotice report to the listener init stored.
                initChannelAfterNotice(null);
            }
        });
    }

    /**
     * The last init step; a null listener means the one init was called with.
     */
    public void initChannelAfterNotice(InitListener listener) {
        // For example, a caller passing its own listener gets the outcome there; with null, the
        // InitListener from init gets it.
        final InitListener target = listener != null ? listener : initListener;
        IChannel channel = getChannel();
        // Without a channel, init fails with "channel missing" instead of throwing.
        if (channel == null) {
            failInit("channel missing", target);
            return;
        }
        // The event receiver is set up before channel.init, so events raised during init are
        // already logged.
        channel.setupEventReceiver(new ChannelEventListener() {
            @Override
            public void onEvent(String name, String msg) {
                LogUtil.d(TAG, "channel event: " + name + ", " + msg);
            }
        });
        // Uses the activity field, meaning the last one set, rather than an argument.
        channel.init(activity, buildChannelInitConfig(), new ChannelInitListener() {
            @Override
            public void onSuccess() {
                // Loading is hidden before the listener runs, so the game's UI is not covered when
                // it continues.
                hideLoading();
                // The result is built from global data stored by the server init, so this success
                // path relies on getInitData not returning null.
                GlobalData globalData = DataManager.getInstance().getGlobalData(getContext());
                InitResult result = new InitResult();
                result.setAppId(globalData.getAppId());
                result.setGameUrl(globalData.getInitData().getGameUrl());
                result.setAreaId(globalData.getInitData().getAreaId());
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_102);
                callbackInitSuccess(target, result);
            }

            @Override
            public void onFail(String msg) {
                failInit(msg, target);
            }
        });
    }

    private void failInit(String msg) {
        failInit(msg, initListener);
    }

    /**
     * Runs in order: loading is hidden, 102 is reported with the reason, the listener gets the
     * message, and then, only if SDKConfig enables it, a dialog shows the same message. The
     * dialog's button only dismisses it.
     */
    private void failInit(final String msg, InitListener listener) {
        hideLoading();
        ReportManager.getInstance().reportEventWithReason(ReportManager.EVENT_CODE_102, msg);
        callbackInitFail(listener, msg);
        if (SDKConfig.getInstance(getContext()).getShowInitFail()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKDialog.showSimpleDialog(activity, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Copies server init values and the game's debug flag into the channel's config. It therefore
     * needs both the stored server init data and initConfig, which exist only after init has
     * reached the channel step.
     */
    private ChannelInitConfig buildChannelInitConfig() {
        GlobalData globalData = DataManager.getInstance().getGlobalData(getContext());
        InitData initData = globalData.getInitData();
        ChannelInitConfig config = new ChannelInitConfig();
        config.setMerId(initData.getMerId());
        config.setUnionAppId(initData.getAppKey());
        config.setUnionAppKey(initData.getSignKey());
        config.setExtraJson(initData.getNotifyKey());
        config.setCallbackUrl(initData.getCallbackUrl());
        config.setGameUrl(initData.getGameUrl());
        config.setCurrencyName(initData.getCurrencyName());
        config.setRate(initData.getRate());
        config.setSuperAppId(globalData.getAppId());
        config.setSuperPacketId(globalData.getPacketId());
        config.setDebugMode(initConfig.getDebugMode());
        config.setEnableAntiAddiction(initData.isRealNameRequired());
        return config;
    }

    @Override
    protected void onInitComplete() {
        PayManager.getInstance().checkPendingPay();
    }

    @Override
    public void checkPrivacy(SimpleCallback<Boolean> callback) {
        PrivacyManager.getInstance().checkPrivacyIfNeeded(callback);
    }

    //#################### login ####################

    @Override
    public void login(final Activity activity, final LoginListener listener) {
        setActivity(activity);
        // The init check comes before the lock, so an early call fails at once and leaves
        // loginChecking untouched.
        if (!isInitialized()) {
            callbackLoginFail(listener, "SDK未初始化");
            return;
        }
        // A second login while one is running returns with no callback to its listener.
        synchronized (LOCK_LOGIN) {
            if (loginChecking) {
                LogUtil.w(TAG, "login: already running");
                return;
            }
            loginChecking = true;
        }
        resetInitCheck();
        loginListener = listener;
        if (SDKConfig.getInstance(activity).getShowLoginLoading()) {
            showLoading(activity);
        }
        ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_111);
        // getChannel is not null-checked here; init only succeeds after the channel's own init, so
        // a channel is present once isInitialized passes.
        getChannel().login(activity, new ChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserData userData) {
                // The flag is cleared and loading hidden before any callback, so a new login can
                // be started from inside the game's callback.
                endLogin();
                loggedIn = true;
                final UserInfo info = toUserInfo(userData);
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_112);
                // The game hears of success only after the login notice is closed.
                NoticeManager.getInstance().showLoginNotice(activity, new SimpleCallback<Void>() {
                    @Override
                    public void callback(Void ret) {
                        // Reads the loginListener field, so a later login call that replaced it
                        // receives this result.
                        callbackLoginSuccess(loginListener, info);
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                endLogin();
                callbackLoginCancel(loginListener);
            }

            @Override
            public void onLoginFail(String msg) {
                endLogin();
                ReportManager.getInstance().reportEventWithReason(ReportManager.EVENT_CODE_112, msg);
                callbackLoginFail(loginListener, msg);
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                // Neither this path nor switch-account success clears loginChecking or hides
                // loading.
                callNoticeGameToSwitchAccount(loginListener);
            }

            @Override
            public void onSwitchAccountSuccess(ChannelUserData userData) {
                // A successful channel account switch marks the SDK logged in again and reports
                // the new user as a switch.
                loggedIn = true;
                callbackSwitchAccountSuccess(loginListener, toUserInfo(userData));
            }
        });
    }

    private void endLogin() {
        loginChecking = false;
        hideLoading();
    }

    /**
     * The user the union login saved, with the zone and auth state the channel reported.
     */
    private UserInfo toUserInfo(ChannelUserData userData) {
        // The sign and timestamp come from the user data the union login saved; the ID, zone,
        // birthday, auth state and extra come from the channel.
        UserData saved = DataManager.getInstance().getUserData(getContext());
        UserInfo info = new UserInfo();
        info.setOpenId(userData.getOpenId());
        info.setSign(saved.getSign());
        info.setTimestamp(saved.getTimestamp());
        info.setAreaId(userData.getZoneId());
        info.setBirthday(userData.getBirthday());
        info.setAuthenticated(userData.isAuth());
        info.setExtra(userData.getExtraJson());
        return info;
    }

    /**
     * The union login: the channel's user is sent to the SDK server, which answers with the
     * game's user.
     */
    public void doUnionLogin(Activity activity, ChannelUserInfo userInfo, final UnionLoginListener listener) {
        // The channel calls this during its login. The server's user is turned back into
        // ChannelUserData for the channel's listener.
        GameApi.requestUserLogin(userInfo, new Callback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                ChannelUserData userData = new ChannelUserData();
                userData.setOpenId(data.getOpenId());
                userData.setToken(data.getToken());
                userData.setChannelUID(data.getChannelUID());
                userData.setZoneId(data.getZoneId());
                userData.setExtraJson(data.getExtraJson());
                userData.setBirthday(data.getBirthday());
                userData.setAuth(data.isAuth());
                userData.setGuest(data.isGuest());
                callbackUnionLoginSuccess(listener, userData);
            }

            @Override
            public void onError(ExError error) {
                callbackUnionLoginFail(listener, error.getMsg());
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
        // Does nothing when there is no channel or the channel does not support switching.
        if (isSwitchAccountAvailable(activity)) {
            getChannel().switchAccount(activity);
        }
    }

    @Override
    public boolean isSwitchAccountAvailable(Context context) {
        return getChannel() != null && getChannel().isSwitchAccountAvailable(context);
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (isUserCenterAvailable(activity)) {
            getChannel().showUserCenter(activity);
        }
    }

    @Override
    public boolean isUserCenterAvailable(Context context) {
        return getChannel() != null && getChannel().isUserCenterAvailable(context);
    }

    /**
     * Float bubble menu: 0 user center, 1 switch account.
     */
    public void handleAccountAction(Activity activity, int menuId) {
        // Menu ids other than 0 and 1 are ignored.
        if (menuId == 0) {
            showUserCenter(activity);
        } else if (menuId == 1) {
            switchAccount(activity);
        }
    }

    /**
     * Called when the bubble's logo is tapped; nothing to do for this channel.
     */
    public void onEmptyHook(Activity activity) {
    }

    public boolean isSdkBubbleEnabled(Activity activity) {
        InitData initData = DataManager.getInstance().getInitData(getContext());
        // Needs a channel that enables the bubble and stored init data with auto-login set. Before
        // the server init, it gives false.
        return getChannel() != null && getChannel().enableSdkBubble(activity)
                && initData != null && initData.isAutoLogin();
    }

    public IChannel getPlatform() {
        return getChannel();
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public Activity getCurrentUser() {
        return activity;
    }

    public SimpleCallback<Void> getSplashCallback() {
        return splashCallback;
    }

    public boolean isChannelIdAuthSupported() {
        return getChannel() != null && getChannel().isChannelSupportIDAuth(getContext());
    }

    public void doChannelIDAuth(Activity activity, SimpleCallback<AuthResult> callback) {
        getChannel().doChannelIDAuth(activity, callback);
    }

    //#################### role data, exit ####################

    @Override
    public void collectData(final Activity activity, final CollectInfo collectInfo) {
        // The role data is reported to the SDK server first. The channel then gets it whether that
        // report succeeded or failed.
        GameApi.reportCollectInfo(collectInfo, getChannel().needMoreGameInfo(activity), new Callback<CreateTimeInfo>() {
            @Override
            public void onSuccess(CreateTimeInfo info) {
                // The create time is added only when the server returned one, so the channel may
                // receive the data without it.
                if (info != null && info.getCreateTime() != null) {
                    collectInfo.addExtraParam(CollectInfo.KEY_ROLE_CREATE_TIME, info.getCreateTime());
                }
                forward();
            }

            @Override
            public void onError(ExError error) {
                LogUtil.w(TAG, "collectData: " + error);
                forward();
            }

            // The network callback is moved to the UI thread before the channel sees the data.
            private void forward() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getChannel().collectData(activity, collectInfo);
                    }
                });
            }
        });
    }

    @Override
    public void showExit(Activity activity, ExitListener exitListener) {
        getChannel().showExit(activity, exitListener);
    }

    //#################### pay ####################

    @Override
    public void pay(final Activity activity, final PayConfig config, final PayListener listener) {
        setActivity(activity);
        // Pay needs both init and login; otherwise it fails at once, before the lock is taken.
        if (!isInitialized() || !isLoggedIn()) {
            callbackPayFail(listener, "请先登录");
            return;
        }
        // A second pay while one is running is dropped with no callback.
        synchronized (LOCK_PAY) {
            if (payChecking) {
                LogUtil.w(TAG, "pay: already running");
                return;
            }
            payChecking = true;
        }
        resetPayCheck();
        payListener = listener;
        payConfig = config;
        // When the SDK's own pay is enabled, its screens replace both the server order and the
        // channel payment here.
        if (PayManager.isPayEnabled()) {
            PayManager.getInstance().startNativePay(activity, config, listener);
            return;
        }
        // The SDK server creates the order first. The channel then gets the game's config together
        // with the server's order.
        GameApi.requestPay(config, 0, new Callback<PayRequest>() {
            @Override
            public void onSuccess(PayRequest payRequest) {
                final ChannelPayConfig channelPayConfig = new ChannelPayConfig(config, payRequest);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getChannel().pay(activity, channelPayConfig, new ChannelPayListener() {
                            @Override
                            public void onFinished() {
                                // The finish result is built from the game's own config, not from
                                // data the channel returned.
                                callbackPayFinish(listener, toPayResult(config));
                            }

                            @Override
                            public void onCancel() {
                                callbackPayCancel(listener);
                            }

                            @Override
                            public void onFail(String msg) {
                                callbackPayFail(listener, msg, true);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(ExError error) {
                callbackPayFail(listener, error.getMsg());
            }
        });
    }

    /**
     * Only price, product ID and custom info are copied into the result.
     */
    private static PayResult toPayResult(PayConfig config) {
        PayResult result = new PayResult();
        result.setPrice(config.getPrice());
        result.setProductId(config.getProductId());
        result.setCustomInfo(config.getCustomInfo());
        return result;
    }

    @Override
    public void finishPay(PayListener listener, PayResult result) {
        callbackPayFinish(listener, result);
    }

    @Override
    public void finishPay(PayListener listener, String message, boolean checkFcm) {
        // A null message means the user cancelled; any other message is reported as a failure with
        // the given flag.
        if (message == null) {
            callbackPayCancel(listener);
        } else {
            callbackPayFail(listener, message, checkFcm);
        }
    }

    /**
     * The own-pay screens' "paid" confirmation: the pending payment is reported finished.
     */
    public void dispatchPayConfirm(PayListener listener) {
        // Uses payConfig from the most recent pay call, so it describes that order even if an
        // earlier one is the one being confirmed.
        finishPay(listener, toPayResult(payConfig));
    }

    //#################### ids ####################

    @Override
    public String getAndroidId() {
        return DeviceInfoUtil.getAndroidId(getContext());
    }

    @Override
    public String getAppId() {
        return DataManager.getInstance().getGlobalData(getContext()).getAppId();
    }

    @Override
    public String getSdkUUID() {
        return SdkGlobals.getSdkUUID();
    }

    @Override
    public String getPacketId() {
        return DataManager.getInstance().getGlobalData(getContext()).getPacketId();
    }

    @Override
    public String getSdkVersionName() {
        return StoragePaths.BuildInfo.VERSION_NAME;
    }

    @Override
    public String getSdkSubVersion() {
        return ChannelUtil.getSdkSubVersion();
    }

    @Override
    public int getSdkVersionCode() {
        // The channel's version code is narrowed to int for the interface.
        return (int) ChannelUtil.getSdkVersionCode();
    }

    @Override
    public String getInitAreaId() {
        InitData initData = DataManager.getInstance().getInitData(getContext());
        // Gives "" until the server init data exists.
        return initData == null ? "" : initData.getAreaId();
    }

    /**
     * The channel's id.
     */
    @Override
    public int getTpUid() {
        // Gives 0 when no channel is present.
        return getChannel() == null ? 0 : getChannel().getChannelId(getContext());
    }

    @Override
    public String getOAID() {
        return SdkGlobals.getOAID();
    }

    //#################### permissions ####################

    @Override
    public void requestPermission(Activity activity, PermissionOps ops, IPermissionRequestCallback callback) {
        PermissionHelper.getInstance().requestPermission(activity, ops, callback);
    }

    @Override
    public void requestPermissions(Activity activity, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback) {
        PermissionHelper.getInstance().requestPermissions(activity, opsList, callback);
    }

    @Override
    public boolean isPermissionGranted(Context context, String permission) {
        return PermissionHelper.isPermissionGranted(context, permission);
    }

    //#################### bonus, common api ####################

    @Override
    public boolean isBonusPointsEnabled(Context context) {
        return getChannel().isBonusPointsEnabled(context);
    }

    @Override
    public void showBonusPoints(Activity activity, BonusConfig config) {
        getChannel().showBonusPoints(activity, config);
    }

    @Override
    public void commonApi1(Context context, Object... objs) {
        getChannel().commonApi1(context, objs);
    }

    @Override
    public void commonApi2(Context context, Object... objs) {
        getChannel().commonApi2(context, objs);
    }

    @Override
    public Object commonApi3(Context context, Object... objs) {
        return getChannel().commonApi3(context, objs);
    }

    @Override
    public Object commonApi4(Context context, Object... objs) {
        return getChannel().commonApi4(context, objs);
    }

    @Override
    public <T> void commonApi5(Context context, SimpleCallback<T> callback, Object... objs) {
        getChannel().commonApi5(context, callback, objs);
    }

    @Override
    public <T> void commonApi6(Context context, Callback<T> callback, Object... objs) {
        getChannel().commonApi6(context, callback, objs);
    }

    //#################### lifecycle ####################

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
        // Saves this activity as the main one, so the game's main activity is expected to call
        // onCreate.
        SdkGlobals.saveMainActivity(activity);
        getChannel().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        getChannel().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        getChannel().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        setActivity(activity);
        // The bubble appears only after a login, and onPause hides it again.
        if (loggedIn) {
            FloatManager.getInstance().show(activity);
        }
        getChannel().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        FloatManager.getInstance().hide();
        getChannel().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        getChannel().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        getChannel().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        getChannel().onNewIntent(activity, intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        getChannel().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        getChannel().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The SDK's helper handles the result first, so its own requests are resolved. The channel
        // then receives every result too, including the SDK's.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Stops anti-addiction, removes the bubble and popups, and (BELBEVO_CLEAR_WHEN_EXIT) drops the
     * cached data, so a later init starts afresh.
     */
    @Override
    public void releaseSDK(Activity activity) {
        // Timers, the bubble and popups are stopped before data is dropped and before the channel
        // is released last.
        FcmManager.getInstance().stop();
        FcmManager.getInstance().cancelCountdowns();
        FloatManager.getInstance().destroy();
        PopupManager.getInstance().dismiss();
        if (SDKConfig.getInstance(getContext()).getClearWhenExit()) {
            DataManager.getInstance().clear(getContext());
            // Without the clear setting, these flags keep their values, so login and pay still
            // pass their checks after a release.
            initialized = false;
            loggedIn = false;
        }
        getChannel().releaseSDK(activity);
    }
}
