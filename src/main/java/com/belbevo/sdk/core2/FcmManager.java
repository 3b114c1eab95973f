/*
 * Keeps a logged-in player's real-name and play-time limits in step with the server while
 * anti-addiction is enabled. A background thread, controlled by start and stop, keeps calling
 * GameApi.requestRealName until a stop is requested, and acts on the age value returned. Depending
 * on that value, it clears the SDK's FCM info, starts countdowns on the UI thread that later show
 * a popup or an exit alert, or opens the anti-addiction screen. requestFcmCheck makes a one-off
 * check that pauses the heartbeat first, and onAuthFinish picks the flow up again after that
 * screen closes. The shared flags antiAddictionShowing and requestingAuth make heartbeat responses
 * stop early while a screen or a one-off request is active.
 */
package com.belbevo.sdk.core2;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.belbevo.sdk.activity.AntiAddictionActivity;
import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.FcmInfo;
import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PlaySessionInfo;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.channel.AuthResult;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.HandlerUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * Fcm 实名认证 心跳检查
 *
 */
public class FcmManager implements Runnable {

    private static final String TAG = FcmManager.class.getSimpleName();

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    /**
     * Volatile so that a thread passing the unlocked first check in getInstance sees a fully built
     * instance, not a half-initialised one.
     */
    private volatile static FcmManager instance;

    /**
     * The thread running this object's run loop; stop sets it to null so the next start builds a
     * fresh thread.
     */
    private Thread heartbeatThread;
    /**
     * Read by the run loop's exit condition and by the heartbeat callbacks, which drop a response
     * that arrives after stop.
     */
    private boolean stopRequested;  // 是否已经请求停止
    private CountDownTimer popMsgTimer;  // 弹窗信息倒计时
    private CountDownTimer exitTimer;  // 游戏退出倒计时

    /**
     * Set to true by both outcomes of requestFcmCheck; nothing in this class reads it except the
     * getter.
     */
    private boolean fcmChecked; // 是否对 FCM 作出了进一步处理(流程结束)
    /**
     * While true, the heartbeat stops itself and non-payment alerts are not shown again; set in
     * showFcmAlert and cleared in onAuthFinish.
     */
    private boolean antiAddictionShowing;  // 防沉迷弹窗是否正在显示
    /**
     * True for the duration of a requestFcmCheck call, so that a heartbeat response arriving
     * meanwhile stops the loop instead of acting.
     */
    private boolean requestingAuth;  // 是否正在请求登录防沉迷

    /**
     * Stored by requestAuth and called once, then cleared, when onAuthFinish reports a
     * payment-side result.
     */
    private SimpleCallback<AuthResult> authCallback;

    private FcmManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static FcmManager getInstance() {
        if (instance == null) {
            synchronized (FcmManager.class) {
                if (instance == null) {
                    instance = new FcmManager();
                }
            }
        }
        return instance;
    }

    public boolean getFcmChecked() {
        return fcmChecked;
    }

    public void setFcmChecked(boolean fcmChecked) {
        this.fcmChecked = fcmChecked;
    }

    public boolean getAntiAddictionShowing() {
        return antiAddictionShowing;
    }

    public void setAntiAddictionShowing(boolean antiAddictionShowing) {
        this.antiAddictionShowing = antiAddictionShowing;
    }

    public boolean getRequestingAuth() {
        return requestingAuth;
    }

    public void setRequestingAuth(boolean requestingAuth) {
        this.requestingAuth = requestingAuth;
    }

    /**
     * 防沉迷开启
     *
     * @return booolean
     */
    public boolean isAntiAddictionEnabled() {
        // Anti-addiction is on only when real-name checks are required and tips mode is off; for
        // example required=true with tips=true gives false.
        InitData initData = DataManager.getInstance().getInitData(SdkGlobals.getContext());
        return initData.isRealNameRequired() && !initData.isTipsEnabled();
    }

    /**
     * 请求登录防沉迷
     *
     * @return bool
     */
    public boolean isAuthRequired() {
        // A null user gives false; otherwise true only for a verified user whose auth flag is not
        // yet set.
        UserData userData = DataManager.getInstance().getUserData();
        return userData != null && userData.isVerified() && !userData.isAuth();
    }

    /**
     * FCM 心跳检测间隔
     *
     * @return 时间
     */
    private long getHeartbeatInterval() {
        // In seconds: requestFcmCheck passes it to postDelayed with TimeUnit.SECONDS. Server
        // responses with a positive start time overwrite it, so later heartbeats use the new
        // value.
        InitData initData = DataManager.getInstance().getInitData(SdkGlobals.getContext());
        return initData.getTimeout();
    }

    /**
     * 开始检测心跳
     */
    public void start() {
        // The flag is reset before the alive check, so calling start while the old thread is still
        // alive keeps that thread looping instead of creating a second one.
        LogUtil.d(TAG, "start() called");
        stopRequested = false;
        if (heartbeatThread != null && heartbeatThread.isAlive() && !heartbeatThread.isInterrupted()) {
            LogUtil.d(TAG, "start: 正在检测心跳, 无需重复");
            return;
        }
        heartbeatThread = new Thread(this);
        heartbeatThread.start();
    }

    /**
     * 停止FCM验证
     */
    public void stop() {
        // Setting the flag first lets the loop condition and any callback still in flight see the
        // stop even if the thread is not interrupted; a thread that is already dead just returns
        // here.
        LogUtil.d(TAG, "stop");
        stopRequested = true;
        if (heartbeatThread == null || !heartbeatThread.isAlive()) {
            return;
        }
        try {
            heartbeatThread.interrupt();
        } catch (Exception e) {
            LogUtil.w(TAG, "stop error: ", e);
        }
        heartbeatThread = null;
    }

    /**
     * 开启弹窗信息倒计时
     *
     * @param data 内容
     */
    private void startPopMsgCountdown(final PlaySessionInfo data) {
        // Nothing is scheduled unless the response carries a config with a non-empty message. The
        // timer is built on the UI thread, so onFinish, which shows the dialog, runs there as
        // well.
        LogUtil.d(TAG, "checkPopMsgCountdown: data: " + data);
        if (data == null || data.getConfig() == null || TextUtils.isEmpty(data.getConfig().getMsg())) {
            return;
        }
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous timer keeps one popup countdown at a time; each
                // heartbeat response restarts it from the fresh remaining time.
                if (popMsgTimer != null) {
                    try {
                        popMsgTimer.cancel();
                    } catch (Exception ignored) {
                    }
                    popMsgTimer = null;
                }
                // Remaining time is in seconds and negatives are clamped to zero, so 120 gives a
                // 120000 ms timer ticking each second, and -5 finishes at once.
                popMsgTimer = new CountDownTimer(Math.max(data.getRemainTime(), 0) * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (LogUtil.isLogEnabled()) {
                            LogUtil.d(TAG, "checkPopMsgCountdown remain: " + (int) millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.w(TAG, "checkPopMsgCountdown: times up");
                        // The player may have logged out while the countdown ran, so the popup is
                        // skipped then.
                        if (!isLoggedIn()) {
                            return;
                        }
                        PopupManager.getInstance().showDialog(BelbeVoSdk.getInstance().getCurrentActivity(), data.getConfig());
                    }
                };
                popMsgTimer.start();
            }
        });
    }

    /**
     * 游戏退出倒计时
     *
     * @param data
     */
    private void startExitCountdown(final PlaySessionInfo data) {
        // A played time of -1 means no exit countdown is needed, so nothing is scheduled.
        LogUtil.d(TAG, "checkExitCountdown: data: " + data);
        if (data == null || data.getPlayedTime() == -1L) {
            return;
        }
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exitTimer != null) {
                    try {
                        exitTimer.cancel();
                    } catch (Exception ignored) {
                    }
                    exitTimer = null;
                }
                // Played time is treated as the seconds left before exit: 300 schedules the alert
                // 300000 ms later, and a negative value fires it at once.
                exitTimer = new CountDownTimer(Math.max(data.getPlayedTime(), 0) * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (LogUtil.isLogEnabled()) {
                            LogUtil.w(TAG, "checkExitCountdown remain: " + (int) millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.w(TAG, "checkExitCountdown: times up");
                        if (!isLoggedIn()) {
                            return;
                        }
                        // Builds the same kind of alert as forceExit, with age fixed to 3 and the
                        // response's nonce as the message; showFcmAlert opens the screen for
                        // minors and only stores the info for adults.
                        FcmInfo fcmInfo = new FcmInfo();
                        fcmInfo.setOpenId(DataManager.getInstance().getOpenId(SdkGlobals.getContext()));
                        fcmInfo.setMsg(data.getNonce());
                        fcmInfo.setAge(3);
                        fcmInfo.setGuest(data.isGuest());
                        fcmInfo.setAdult(!AppUtil.isMinor(SdkGlobals.getContext()));
                        fcmInfo.setVerified(true);
                        fcmInfo.setTimeLimited(false);
                        showFcmAlert(fcmInfo, false, false, false);
                    }
                };
                exitTimer.start();
            }
        });
    }

    /**
     * 停止倒计时
     */
    public void cancelCountdowns() {
        // Stops both pending countdowns so neither popup nor exit alert fires later; safe to call
        // when none is running because each timer is null-checked.
        if (popMsgTimer != null) {
            try {
                popMsgTimer.cancel();
            } catch (Exception e) {
            }
            popMsgTimer = null;
        }
        if (exitTimer != null) {
            try {
                exitTimer.cancel();
            } catch (Exception e) {

            }
            exitTimer = null;
        }
    }

    /**
     * 请求响应心跳
     */
    @Override
    public void run() {
        // Each pass runs the request and its callback on this thread (the direct executor); the
        // callbacks decide when to stop, and wait one heartbeat interval before the next pass.
        do {
            // Login and the showing flag are checked before each request, so a logout or an open
            // anti-addiction screen ends the loop without another server call.
            LogUtil.d(TAG, "checking FCMHeartbeat...");

            if (!isLoggedIn()) {
                LogUtil.w(TAG, "checkFCMHeartbeat...未登录...");
                // Clearing the stored FCM info on logout means nothing from the previous session
                // is left in the SDK.
                BelbeVoSdk.getInstance().setFcmInfo(null);
                stop();
                break;
            }

            if (getAntiAddictionShowing()) {
                LogUtil.w(TAG, "checkFCMHeartbeat: 登录防沉迷界面正在展示中, 无需重复");
                stop();
                return;
            }

            // Type 0 with the second argument true marks this as a heartbeat request, unlike the
            // one-off checks in requestFcmCheck and refreshFcmStatus.
            GameApi.requestRealName(0, true, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    final PlaySessionInfo data = (PlaySessionInfo) response;
                    // The order of these guards matters: a stop requested while the request was in
                    // flight wins, then logout, then an open screen, then a pending one-off check;
                    // each later case also calls stop.
                    if (stopRequested) {
                        LogUtil.w(TAG, "checkFCMHeartbeat onSuccess: 已取消");
                        return;
                    }
                    if (!isLoggedIn()) {
                        LogUtil.w(TAG, "checkFCMHeartbeat onSuccess: 未登录, 不处理");
                        BelbeVoSdk.getInstance().setFcmInfo(null);
                        stop();
                        return;
                    }
                    if (getAntiAddictionShowing()) {
                        LogUtil.w(TAG, "checkFCMHeartbeat onSuccess: 登录防沉迷界面正在展示中, 无需重复");
                        stop();
                        return;
                    }
                    if (getRequestingAuth()) {
                        LogUtil.w(TAG, "checkFCMHeartbeat onSuccess: 正在请求登录防沉迷, 无需重复");
                        stop();
                        return;
                    }

                    // A positive start time from the server becomes the new heartbeat interval
                    // read by getHeartbeatInterval.
                    if (data.getStartTime() > 0) {
                        InitData initData = DataManager.getInstance().getInitData(SdkGlobals.getContext());
                        initData.setTimeout(data.getStartTime());
                    }

                    // The age value is saved on the user and persisted so that handleFcmInfo can
                    // later resume the heartbeat when it is 2.
                    UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
                    userData.setAgeLimit(data.getAge());

                    DataManager.getInstance().saveGlobalData(SdkGlobals.getContext());

                    // Age values used here: 1 means no limit and the heartbeat stops, 2 means
                    // limited with countdowns, and 3 means a forced exit alert. Any other value
                    // waits one interval and beats again.
                    switch (data.getAge()) {
                        case 1:
                            BelbeVoSdk.getInstance().setFcmInfo(null);
                            stop();
                            break;
                        case 2:
                            BelbeVoSdk.getInstance().setFcmInfo(null);
                            startPopMsgCountdown(data);
                            startExitCountdown(data);

                            // Stops beating once the exit countdown will end first. Example:
                            // played time 300 with an interval of 600 stops here and leaves the
                            // exit timer to end play; 900 keeps beating; -1 (no countdown) keeps
                            // beating.
                            if (data.getPlayedTime() != -1L && (data.getPlayedTime() <= 0 || data.getPlayedTime() <= getHeartbeatInterval())) {
                                LogUtil.w(TAG, "checkFCMHeartbeat 倒计时 <= 心跳间隔, 停止心跳");
                                stop();
                                return;
                            }
                            LogUtil.w(TAG, "checkFCMHeartbeat 无倒计时 或 倒计时 > 心跳间隔, 继续心跳");
                            HandlerUtil.scheduleHeartbeat(getHeartbeatInterval());
                            break;
                        case 3:
                            forceExit(data);
                            stop();
                            break;
                        default:
                            HandlerUtil.scheduleHeartbeat(getHeartbeatInterval());
                            break;
                    }
                }

                @Override
                public void onError(ExError error) {
                    if (stopRequested) {
                        LogUtil.w(TAG, "checkFCMHeartbeat onError: 已取消");
                        return;
                    }
                    // Login mode 1 treats a failed heartbeat as transient and just schedules
                    // another; any other mode shows the error text and code in an alert and ends
                    // the heartbeat.
                    GlobalData globalData = DataManager.getInstance().getGlobalData(SdkGlobals.getContext());
                    if ((globalData.getLoginMode() == 1)) {
                        HandlerUtil.scheduleHeartbeat(getHeartbeatInterval());
                    } else {
                        FcmInfo fcmInfo = new FcmInfo();
                        fcmInfo.setOpenId(DataManager.getInstance().getOpenId(SdkGlobals.getContext()));
                        fcmInfo.setMsg(ResourceUtil.getFormattedString(SdkGlobals.getContext(), "belbevo_check_fcm_error", error.getMsg(), error.getCode()));
                        fcmInfo.setGuest(false);
                        fcmInfo.setVerified(true);
                        fcmInfo.setAdult(false);
                        showFcmAlert(fcmInfo, false, false, false);
                        stop();
                    }
                }
            });

        } while (!stopRequested);
        LogUtil.w(TAG, "FCMManager: stopped");
    }

    /**
     * 退出
     *
     * @param data 内容
     */
    private void forceExit(final PlaySessionInfo data) {
        // Copies the server's message and age into an alert; as with all alerts here, a minor gets
        // the anti-addiction screen and an adult only has the info stored on the SDK.
        FcmInfo fcmInfo = new FcmInfo();
        fcmInfo.setOpenId(DataManager.getInstance().getOpenId(SdkGlobals.getContext()));
        fcmInfo.setMsg(data.getMsg());
        fcmInfo.setAge(data.getAge());
        fcmInfo.setGuest(data.isGuest());
        fcmInfo.setAdult(!AppUtil.isMinor(SdkGlobals.getContext()));
        fcmInfo.setVerified(true);
        fcmInfo.setTimeLimited(false);
        showFcmAlert(fcmInfo, false, false, false);
    }

    /**
     * 是否登录
     *
     * @return boolean
     */
    private boolean isLoggedIn() {
        // Every heartbeat step and countdown end re-checks this, because the player can log out at
        // any time.
        return DataManager.getInstance().isUserLoggedIn();
    }

    /**
     * 显示沉迷信息
     *
     * @param fcmInfo 内容
     */
    private void showFcmAlert(final FcmInfo fcmInfo, final boolean fromPay, final boolean showContinue, final boolean canClosed) {
        // Payment alerts and alerts for minors open AntiAddictionActivity and clear the stored
        // info; an adult's alert is only stored on the SDK with the adult flag forced on.
        if (fcmInfo == null) {
            return;
        }

        boolean isMinor = AppUtil.isMinor(SdkGlobals.getContext());

        if (fromPay || isMinor) {
            // Only non-payment alerts are guarded by the showing flag, so a payment prompt can
            // open even while a login alert is on screen.
            if (!fromPay) {
                if (getAntiAddictionShowing()) {
                    LogUtil.w(TAG, "showFCMAlert: 登录防沉迷界面正在展示中, 无需重复");
                    return;
                }
                setAntiAddictionShowing(true);
            }
            BelbeVoSdk.getInstance().setFcmInfo(null);
            AntiAddictionActivity.start(SdkGlobals.getContext(), fromPay, fcmInfo.getMsg(), fcmInfo.isGuest(), fcmInfo.isVerified(), showContinue, canClosed);
        } else {
            fcmInfo.setAdult(true);
            BelbeVoSdk.getInstance().setFcmInfo(fcmInfo);
        }
    }

    /**
     * 取消/开启 FCM 检查定时器
     */
    void cancelOrStart() {
        // Starts the heartbeat only when anti-addiction is on and a user is logged in; otherwise
        // it stops it and clears any stored FCM info.
        if (isAntiAddictionEnabled() && isLoggedIn()) {
            start();
        } else {
            LogUtil.w(TAG, "checkFCMHeartbeat: 防沉迷未开启或未登录");
            stop();
            BelbeVoSdk.getInstance().setFcmInfo(null);
        }
    }

    /**
     * 处理 FcmInfo
     *
     * @param fcmInfp
     */
    void handleFcmInfo(FcmInfo fcmInfp) {
        // A null info means nothing came with login: the heartbeat resumes only if anti-addiction
        // is on and the stored user has an open id, a token and age limit 2 saved by an earlier
        // response.
        if (fcmInfp == null) {
            // 防沉迷未开启, 直接退出
            if (!isAntiAddictionEnabled()) {
                return;
            }
            UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
            if (userData != null && !StringUtils.isAnyEmpty(userData.getOpenId(), userData.getToken())
                    && userData.getAgeLimit() == 2) {
                // 使用请求响应心跳检查
                LogUtil.d(TAG, "checkFCMInfo: 开始/恢复心跳");
                start();
            } else {
                LogUtil.d(TAG, "checkFCMInfo: 未登录或无限制");
            }
            return;
        }
        // Age 1 stops the heartbeat, 2 restarts it when anti-addiction is on, 3 shows the alert;
        // any other value changes nothing.
        switch (fcmInfp.getAge()) {
            case 1:
                stop();
                break;
            case 2:
                if (isAntiAddictionEnabled()) {
                    start();
                    BelbeVoSdk.getInstance().setFcmInfo(null);
                }
                break;
            case 3:
                showFcmAlert(fcmInfp, false, false, false);
                break;
        }
    }

    /**
     * 触发沉迷检查
     */
    void triggerCheck() {
        // A triggered check is a one-off request of type 1.
        requestFcmCheck(1);
    }

    /**
     * 请求 FCM 检测
     *
     * @param type 检测类型
     */
    void requestFcmCheck(final int type) {
        // The heartbeat is stopped and requestingAuth set before the call, so a heartbeat response
        // still in flight bails out instead of acting on the same state twice. Nothing happens
        // when anti-addiction is off or no user is logged in.
        if (isAntiAddictionEnabled() && isLoggedIn()) {
            stop();
            setRequestingAuth(true);
            GameApi.requestRealName(type, false, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    PlaySessionInfo data = (PlaySessionInfo) response;
                    // Both outcomes clear requestingAuth; leaving it set would make every later
                    // heartbeat stop itself.
                    fcmChecked = true;
                    setRequestingAuth(false);

                    if (!isLoggedIn()) {
                        LogUtil.w(TAG, "checkFcm onSuccess: 未登录, 不处理");
                        BelbeVoSdk.getInstance().setFcmInfo(null);
                        stop();
                        return;
                    }

                    GlobalData globalData = DataManager.getInstance().getGlobalData(SdkGlobals.getContext());

                    if (data.getStartTime() > 0) {
                        globalData.getInitData().setTimeout(data.getStartTime());
                    }
                    // A login mode of 0 leaves the stored mode unchanged; the stored mode decides
                    // how heartbeat errors are handled.
                    if (data.getLoginMode() != 0) {
                        globalData.setLoginMode(data.getLoginMode());
                    }
                    globalData.getUserData().setAgeLimit(data.getAge());

                    DataManager.getInstance().saveGlobalData(SdkGlobals.getContext());

                    // Age values other than 1 to 3 fall through, leaving the heartbeat stopped
                    // until something calls start again.
                    switch (data.getAge()) {
                        case 1:
                            BelbeVoSdk.getInstance().setFcmInfo(null);
                            stop();
                            break;
                        case 2:
                            BelbeVoSdk.getInstance().setFcmInfo(null);
                            startPopMsgCountdown(data);

                            startExitCountdown(data);

                            // Same rule as the heartbeat: an exit countdown that ends within one
                            // interval stops checking. Otherwise the heartbeat thread restarts
                            // after one interval in seconds rather than at once.
                            if (data.getPlayedTime() != -1L && (data.getPlayedTime() <= 0 || data.getPlayedTime() <= getHeartbeatInterval())) {
                                LogUtil.w(TAG, "checkFcm 倒计时 <= 心跳间隔, 停止心跳");
                                stop();
                                return;
                            }
                            LogUtil.w(TAG, "checkFcm 无倒计时 或 倒计时 > 心跳间隔, 继续心跳 ");
                            HandlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    start();
                                }
                            }, getHeartbeatInterval(), TimeUnit.SECONDS);
                            break;
                        case 3:
                            forceExit(data);
                            stop();
                            break;
                    }
                }

                @Override
                public void onError(ExError error) {
                    fcmChecked = true;
                    setRequestingAuth(false);
                    GlobalData globalData = DataManager.getInstance().getGlobalData(SdkGlobals.getContext());
                    // In login mode 1 a failed check starts the heartbeat at once; otherwise the
                    // error is shown as an alert and checking stops.
                    if (globalData.getLoginMode() == 1) {
                        start();
                    } else {
                        FcmInfo fcmInfo = new FcmInfo();
                        fcmInfo.setOpenId(DataManager.getInstance().getOpenId(SdkGlobals.getContext()));
                        fcmInfo.setMsg(ResourceUtil.getFormattedString(SdkGlobals.getContext(), "belbevo_check_fcm_error",
                                error.getMsg(), error.getCode()));
                        fcmInfo.setGuest(false);
                        fcmInfo.setVerified(true);
                        fcmInfo.setAdult(false);
                        showFcmAlert(fcmInfo, false, false, false);
                        stop();
                    }
                }
            });
        }
    }

    /**
     * 查询沉迷状态
     *
     * @param callback 回调
     */
    public void refreshFcmStatus(final Callback<Boolean> callback) {
        // Type 2 fetch that only refreshes and persists the stored age limit; it does not touch
        // the heartbeat, countdowns or alerts. The callback may be null.
        GameApi.requestRealName(2, false, new Callback() {
            @Override
            public void onSuccess(Object response) {
                PlaySessionInfo data = (PlaySessionInfo) response;

                UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
                userData.setAgeLimit(data.getAge());
                DataManager.getInstance().saveGlobalData(SdkGlobals.getContext());

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 触发防沉迷
     *
     * @param message  内容
     * @param callback 回调
     */
    public void requestAuth(String message, SimpleCallback<AuthResult> callback) {
        // The heartbeat is stopped before the payment alert opens; the callback waits for
        // onAuthFinish with fromPay set. The alert may be closed and skips the showing-flag guard
        // and the minor check.
        stop();
        authCallback = callback;

        UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
        FcmInfo fcmInfo = new FcmInfo();
        fcmInfo.setOpenId(userData.getOpenId());
        fcmInfo.setMsg(message);
        fcmInfo.setGuest(userData.isGuest());
        fcmInfo.setAdult(false);
        fcmInfo.setVerified(false);
        showFcmAlert(fcmInfo, true, false, true);
    }

    /**
     * 请求完成
     *
     * @param result  结果
     * @param fromPay 是否来自支付
     */
    public void onAuthFinish(final AuthResult result, boolean fromPay) {
        // Payment results go to the stored callback on the UI thread, once, then it is cleared;
        // with no stored callback the result is dropped.
        LogUtil.d(TAG, "onAuthFinish: result: " + result + ", fromPay: " + fromPay);
        if (fromPay) {
            if (authCallback != null) {
                SdkGlobals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authCallback.callback(result);
                        authCallback = null;
                    }
                });
            }
        } else {
            // A null result means the screen closed without a result, so the flag is cleared and
            // the heartbeat is started or stopped from current login and settings.
            if (result == null) {
                setAntiAddictionShowing(false);
                cancelOrStart();
                return;
            }
            // After 3 seconds the age limit is set to 1 and saved, then a type 2 check fetches the
            // real state. The showing flag stays true until then, so heartbeats and further alerts
            // stay off.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAntiAddictionShowing(false);
                    UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
                    userData.setAgeLimit(1);
                    DataManager.getInstance().saveGlobalData(SdkGlobals.getContext());
                    requestFcmCheck(2);
                }
            }, 3, TimeUnit.SECONDS);
        }
    }
}
