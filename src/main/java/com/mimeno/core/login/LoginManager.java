/*
 * Runs the SDK's main flows as a double-checked singleton and keeps the game's listeners between
 * the call that starts a flow and its answer. Init runs activation (only when no activation key is
 * saved), then the init request, config fetch, optional update page and init notice, and finally
 * onSuccess; a failure of activation or init goes to onFail. Login either logs a saved account in
 * again on the auto-login page, registers automatically, or opens the login page. Every screen
 * ends in finishLogin, which runs the account checks and the login notice before the game receives
 * a MyUserInfo, and game callbacks are posted to the UI thread.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.activity.ExitActivity;
import com.mimeno.core.activity.HelpActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.activity.UpdateActivity;
import com.mimeno.core.activity.UserCenterActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.ActivationResult;
import com.mimeno.core.bean.ConfigResult;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.floating.FloatManager;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;
import com.mimeno.open.EventListener;
import com.mimeno.open.MyExitListener;
import com.mimeno.open.MyInitListener;
import com.mimeno.open.MyLoginListener;
import com.mimeno.open.MyRewardListener;
import com.mimeno.open.MyUserInfo;
import com.mimeno.open.MyVerifyInfo;
import com.mimeno.open.SimpleCallback;

import java.io.File;

/**
 * The SDK's flows behind SdkManager: init, login (the screens end here), the account checks
 * after login, exit, rewards and the float menu. It keeps the game's listeners.
 */
public class LoginManager {

    private static final String TAG = Logger.makeTag("LoginManager");

    /**
     * Login sources: 0 account page, 1 account register, 2 phone register, 3 auto account,
     * 4 auto phone, 5 phone code, 6 tourist.
     */
    private static final int SOURCE_REGISTER = 1;
    /**
     * Sources 1 and 2 make the user count as new in finishLogin, even when the caller passes
     * isNewUser false.
     */
    private static final int SOURCE_PHONE_REGISTER = 2;

    /**
     * Float menu items: the user centre's tabs (0 account, 1 messages, 2 gifts), vouchers, help.
     */
    public static final int FLOAT_ITEM_ACCOUNT = 0;
    public static final int FLOAT_ITEM_MESSAGE = 1;
    public static final int FLOAT_ITEM_GIFT = 2;
    /**
     * Vouchers and help open their own pages in onFloatItemClick; the other ids are passed to the
     * user centre as the tab to show.
     */
    public static final int FLOAT_ITEM_VOUCHER = 3;
    public static final int FLOAT_ITEM_HELP = 4;

    /**
     * Volatile because getInstance checks it outside the lock, so no thread can see a half-built
     * instance.
     */
    private static volatile LoginManager instance;

    /**
     * Each listener is a single slot, so a second init, login, exit or reward call replaces the
     * earlier one. The init, exit and reward listeners are cleared once answered, so each answers
     * only once; the login listener is kept.
     */
    private MyInitListener initListener;
    private MyLoginListener loginListener;
    private MyExitListener exitListener;
    private MyRewardListener rewardListener;
    private EventListener eventListener;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    // ---- init ----

    /**
     * Activates the device on its first run, then inits: the init data and the SDK settings go
     * to the global data, and the game hears onSuccess or onFail on the main thread.
     */
    public void init(final Context context, MyInitListener listener) {
        // The listener is stored first so that onInitFailed or deliverInit can answer it,
        // whichever path the init takes.
        initListener = listener;
        ReportManager.reportInitStart2(context);
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_501);
        String activation = PrefsHelper.getInstance(context).getString(SdkConstants.PrefKeys.ACTIVATION_KEY);
        // A saved activation key skips the activation request; only an empty key leads to
        // activating first.
        if (!StringUtils.isEmpty(activation)) {
            requestInit(context);
            return;
        }
        LoginApi.activate(context, new ResultCallback<ActivationResult>() {
            @Override
            public void onSuccess(ActivationResult result) {
                requestInit(context);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onInitFailed(errorCode, errorMsg);
            }
        });
    }

    private void requestInit(final Context context) {
        LoginApi.init(context, new ResultCallback<InitData>() {
            @Override
            public void onSuccess(InitData result) {
                ReportManager.reportInitEnd2(context, 1);
                // The crash logs of earlier runs go up once the server can be reached.
                ReportManager.uploadPendingErrors(context);
                RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_502);
                // The config fetch does not stop the init. Success stores the SDK info in the
                // global data and saves the cache, failure only logs, and both go on to the update
                // check.
                LoginApi.fetchConfig(context, new ResultCallback<ConfigResult>() {
                    @Override
                    public void onSuccess(ConfigResult config) {
                        DataManager.getInstance().getGlobalData(context).setSdkInfo(config.getSdkInfo());
                        DataManager.getInstance().saveCache(context);
                        offerUpdate(context);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.w(TAG, "config failed: %d %s", errorCode, errorMsg);
                        offerUpdate(context);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onInitFailed(errorCode, errorMsg);
            }
        });
    }

    private void onInitFailed(int errorCode, final String errorMsg) {
        // The reason joins code and message; for example, 1001 and "timeout" give "1001:timeout".
        RptManager.getInstance().reportEventWithReason(RptManager.EVENT_CODE_503, errorCode + ":" + errorMsg);
        // Taking and clearing the listener before posting makes the answer go out once; a later
        // deliverInit then finds null and stays silent.
        final MyInitListener listener = initListener;
        initListener = null;
        if (listener != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(errorMsg);
                }
            });
        }
    }

    /**
     * A new version named by the init data opens the update page, which goes on to
     * {@link #enterGame} (or exits the game); the download goes to the SDK's download folder.
     */
    private void offerUpdate(Context context) {
        InitData initData = DataManager.getInstance().getInitData(context);
        // No init data, or an empty update URL, skips straight to the init notice.
        String url = initData == null ? null : initData.getUpdateUrl();
        if (StringUtils.isEmpty(url)) {
            enterGame(context);
            return;
        }
        // The file name is the URL's last path segment; for example, a URL ending in "/game_2.apk"
        // saves as game_2.apk in the download folder.
        File apk = new File(SdkConstants.StoragePaths.ROOT_DOWN_DIR, Uri.parse(url).getLastPathSegment());
        // The last argument is true only when getForceUpdate returns exactly 1.
        UpdateActivity.start(context, 0, apk.getPath(), false, url, initData.getForceUpdate() == 1);
    }

    /**
     * The init is done (also after an update page that let the user go on): the init notice
     * shows, then the game goes on.
     */
    public void enterGame(Context context) {
        NoticeManager.getInstance().showInitNotice(context, new SimpleCallback<Void>() {
            @Override
            public void callback(Void result) {
                // The game hears onSuccess only after the init notice has called back.
                deliverInit();
            }
        });
    }

    private void deliverInit() {
        final MyInitListener listener = initListener;
        initListener = null;
        if (listener != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    // ---- login ----

    /**
     * A saved login logs in again on the splash page; otherwise the login page opens, or a
     * generated account is registered when the SDK is set to register on its own.
     */
    public void login(Context context, MyLoginListener listener) {
        // The listener is stored before any branch, so the auto-login page, the automatic register
        // and the login page all answer this one listener.
        loginListener = listener;
        ReportManager.reportLoginStart2(context);
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String username = prefs.getString(SdkConstants.PrefKeys.USERNAME_KEY);
        String password = prefs.getString(SdkConstants.PrefKeys.PASSWORD);
        String phone = prefs.getString(SdkConstants.PrefKeys.SMS_LOGIN_PHONE_KEY);
        String token = prefs.getString(SdkConstants.PrefKeys.SMS_LOGIN_TOKEN_KEY);
        // The tourist account is read whatever the saved type is, but it is used only for type 3.
        LocalAccount tourist = LocalAccount.getSavedAccount(context);
        // Saved types: 0 account, 1 phone code, 2 SMS, 3 tourist.
        switch (prefs.getInt(SdkConstants.PrefKeys.USER_LOGIN_TYPE_KEY, -1)) {
            case 0:
                // A saved type whose credentials are missing breaks out of the switch and falls
                // back to the register-or-login choice below instead of failing.
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    AutoLoginActivity.start(context, username, password, AutoLoginActivity.TYPE_ACCOUNT);
                    return;
                }
                break;
            case 1:
            case 2:
                if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(token)) {
                    AutoLoginActivity.start(context, phone, token, AutoLoginActivity.TYPE_PHONE);
                    return;
                }
                break;
            case 3:
                if (tourist != null) {
                    AutoLoginActivity.start(context, tourist.getUsername(), tourist.getPassword(), AutoLoginActivity.TYPE_TOURIST);
                    return;
                }
                break;
            default:
                break;
        }
        if (SDKConfigs.loadInstance().isEnableAutoRegister()) {
            LoginManager2.autoLogin(context);
        } else {
            LoginActivity.launch(context);
        }
    }

    /**
     * All of the public entry points below end in finishLogin. They differ only in the isNewUser
     * flag they pass: startLoginPage, handleLoginSuccess and completeLogin pass true, while this
     * method takes it from the caller. handleLoginSuccess passes autoLoginMode as skipBindCheck,
     * and updateSession does not pass its token on.
     */
    public void startLogin(Context context, boolean skipBindCheck, boolean isNewUser, int source) {
        finishLogin(context, skipBindCheck, isNewUser, source);
    }

    public void startLoginPage(Context context, boolean skipBindCheck, int source) {
        finishLogin(context, skipBindCheck, true, source);
    }

    public void notifyLoginSuccess(Context context, boolean skipBindCheck, int source) {
        finishLogin(context, skipBindCheck, false, source);
    }

    public void handleLoginSuccess(Context context, boolean autoLoginMode, int source) {
        finishLogin(context, autoLoginMode, true, source);
    }

    public void completeLogin(Context context, boolean skipBindCheck, int source) {
        finishLogin(context, skipBindCheck, true, source);
    }

    public void updateSession(Context context, boolean skipBindCheck, String token, int source) {
        finishLogin(context, skipBindCheck, false, source);
    }

    /**
     * The user is logged in: the account checks (bind phone, real name) run, then the game gets
     * the user.
     */
    private void finishLogin(final Context context, boolean skipBindCheck, boolean isNewUser, int source) {
        // The in-progress flag is cleared as soon as any login screen reports success, before the
        // checks start.
        LoginManager2.setLoginInProgress(false);
        // For example, source 2 with isNewUser false still gives true, while source 0 with false
        // gives false.
        final boolean newUser = isNewUser || source == SOURCE_REGISTER || source == SOURCE_PHONE_REGISTER;
        // The check's account state is 1 (SCENE_LOGIN) for a new account: it is offered the bind page.
        AuthManager.getInstance().checkLogin(context, newUser ? AuthManager.SCENE_LOGIN : AuthManager.SCENE_DEFAULT,
                source == SOURCE_REGISTER,
                skipBindCheck, new SimpleCallback<MyVerifyInfo>() {
                    @Override
                    public void callback(MyVerifyInfo info) {
                        // The verify info from the check is not passed on; the game's user is read
                        // from the cached user data in notifyLogin.
                        deliverLogin(context, newUser);
                    }
                });
    }

    /**
     * The login notice shows before the game gets the user, unless the SDK is set to check the
     * notices alongside.
     */
    private void deliverLogin(final Context context, final boolean newUser) {
        // In sync mode the game waits for the notice callback. In async mode the game is told at
        // once, and the callback only reports the end of the check.
        final boolean async = SDKConfigs.loadInstance().isCheckMsgAsync();
        ReportManager.reportCheckMsgStart(context);
        NoticeManager.getInstance().showLoginNotice(context, new SimpleCallback<Void>() {
            @Override
            public void callback(Void result) {
                ReportManager.reportCheckMsgEnd(context);
                if (!async) {
                    notifyLogin(context, newUser);
                }
            }
        });
        // In async mode notifyLogin runs right after showLoginNotice returns, so the notice may
        // still be showing when the game hears onSuccess.
        if (async) {
            notifyLogin(context, newUser);
        }
    }

    private void notifyLogin(Context context, boolean newUser) {
        ReportManager.reportLoginSuccess2(context);
        UserData user = DataManager.getInstance().getUserData(context);
        // The new-user flag reaches the game as 1 or 0.
        final MyUserInfo info = new MyUserInfo(user.getOpenId(), user.getUsername(), user.getToken(),
                newUser ? 1 : 0, user.isAuth(), user.getBirthday(), user.isTourist());
        // Unlike the init listener, this one is not cleared, so onLogout and any later login still
        // reach it.
        final MyLoginListener listener = loginListener;
        if (listener != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(info);
                }
            });
        }
    }

    /**
     * The cancel is reported with the held context and the in-progress flag is cleared; the game
     * hears onCancel on the UI thread.
     */
    public void notifyLoginCancel() {
        ReportManager.reportLoginCanceled2(ActivityHelper.getContext());
        LoginManager2.setLoginInProgress(false);
        final MyLoginListener listener = loginListener;
        if (listener != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    public void cancelLogin() {
        notifyLoginCancel();
    }

    /**
     * Cancels the login; {@code clearUser} also drops the user that had logged in before the
     * account check.
     */
    public void cancelLogin(boolean clearUser) {
        // A check cancelled after the server login clears the cached user, so the game gets
        // onCancel with no user kept.
        if (clearUser) {
            DataManager.getInstance().clearUserData(ActivityHelper.getContext());
        }
        notifyLoginCancel();
    }

    /**
     * Cancelling the real-name step or the bind step clears the user the same way.
     */
    public void onCancelVerify() {
        cancelLogin(true);
    }

    public void onBindCanceled() {
        cancelLogin(true);
    }

    /**
     * The bind-phone step of the account check ended; the real-name step follows when asked.
     */
    public void onBindFinished(boolean verifyNext) {
        // verifyNext chooses between starting the real-name step and ending the account check.
        if (verifyNext) {
            AuthManager.getInstance().ensureVerified(ActivityHelper.getContext());
        } else {
            AuthManager.getInstance().finishAccountCheck();
        }
    }

    /**
     * No login is running any more (a login request has answered, or the user logged out).
     */
    public void clearLoginState() {
        LoginManager2.setLoginInProgress(false);
    }

    /**
     * Logs the user out; the game hears onLogout and the login page opens, also when the server
     * cannot be reached (the user is dropped here then).
     */
    public void switchAccount(final Context context) {
        // On success this callback does nothing itself. On failure the cached user is cleared here
        // and notifyLogout runs.
        LoginManager2.logout(context, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.w(TAG, "logout failed: %d %s", errorCode, errorMsg);
                DataManager.getInstance().clearUserData(context);
                notifyLogout(context);
            }
        });
    }

    public void notifyLogout(final Context context) {
        // The flag is cleared on the calling thread. On the UI thread the float is destroyed,
        // onLogout is called and the login page opens, in that order.
        clearLoginState();
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance().destroy();
                // The field is read when the runnable runs, so whichever login listener is current
                // at that moment hears onLogout.
                if (loginListener != null) {
                    loginListener.onLogout();
                }
                LoginActivity.launch(context);
            }
        });
    }

    // ---- verify, rewards ----

    public void verify(Context context, SimpleCallback<MyVerifyInfo> callback) {
        AuthManager.getInstance().startVerifyForOpenId(context, callback);
    }

    public void checkBindReward(Activity activity, String cpOrderCode, String serverId, String roleId,
                                MyRewardListener listener) {
        // Both reward checks share one listener slot, so starting one replaces a listener the
        // other was still waiting with.
        rewardListener = listener;
        RewardManager.getInstance().bindRewardAccount(activity, cpOrderCode, serverId, roleId);
    }

    public void checkVerifyReward(Activity activity, String cpOrderCode, String serverId, String roleId,
                                  MyRewardListener listener) {
        rewardListener = listener;
        RewardManager.getInstance().verifyReward(activity, cpOrderCode, serverId, roleId);
    }

    public void onBindRewardSuccess() {
        onRewardResult(null);
    }

    public void onBindRewardCanceled(String msg) {
        // A null message becomes an empty one so that it still counts as a failure, because
        // onRewardResult treats only null as success.
        onRewardResult(msg == null ? "" : msg);
    }

    public void onVerifyRewardSuccess() {
        onRewardResult(null);
    }

    public void onVerifyRewardCanceled(String msg) {
        onRewardResult(msg == null ? "" : msg);
    }

    private void onRewardResult(String failMsg) {
        // Taken and cleared so that each check answers once; a result that arrives with no waiting
        // listener is dropped.
        MyRewardListener listener = rewardListener;
        rewardListener = null;
        if (listener == null) {
            return;
        }
        if (failMsg == null) {
            listener.onCompleted();
        } else {
            listener.onFail(failMsg);
        }
    }

    // ---- exit, pay, pages ----

    public void exit(Context context, MyExitListener listener) {
        // The listener waits until the exit page calls exitGame.
        exitListener = listener;
        ExitActivity.launch(context);
    }

    public void exitGame() {
        MyExitListener listener = exitListener;
        exitListener = null;
        if (listener != null) {
            // exitBySDK is called on the calling thread, not posted to the UI thread.
            listener.exitBySDK();
        }
    }

    /** The SDK's own exit (the forced update): without a MimeNoSDK.exit waiting, the game ends here. */
    public void exitGame(Context context) {
        // Without a waiting exit listener the process is killed and the VM is exited.
        if (exitListener == null) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        exitGame();
    }

    public void finishPay() {
        PayApi.finishPay();
    }

    public void onFloatClick(Context context) {
        UserCenterActivity.start(context);
    }

    public void onFloatItemClick(Context context, int itemId) {
        // For example, id 3 opens vouchers and 4 opens help; 0, 1 or 2, and any other id, open the
        // user centre on that tab.
        switch (itemId) {
            case FLOAT_ITEM_VOUCHER:
                QueryVoucherActivity.start(context);
                break;
            case FLOAT_ITEM_HELP:
                HelpActivity.launch(context);
                break;
            default:
                UserCenterActivity.startFromFloat(context, itemId);
                break;
        }
    }

    public void onPageOpened(Context context, int page) {
        Logger.d(TAG, "page opened: %d", page);
    }

    /**
     * The user has seen its messages (1) or its gifts (2).
     */
    public void clearUnread(Context context, int category) {
        // Messages: the cached unread count is set to 0 and saved. Gifts: the init data's packet
        // list id is stored; without init data nothing is stored. Other categories change nothing.
        if (category == 1) {
            DataManager.getInstance().getUserData(context).setUnreadMsgCount(0);
            DataManager.getInstance().saveCache(context);
        } else if (category == 2) {
            InitData initData = DataManager.getInstance().getInitData(context);
            if (initData != null) {
                PrefsHelper.getInstance(context).put(SdkConstants.PrefKeys.APP_PACKET_LIST_ID_KEY, initData.getPacketListId());
            }
        }
    }

    /**
     * Kept for other parts of the SDK to fetch through getEventListener; passing null clears it.
     */
    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public EventListener getEventListener() {
        return eventListener;
    }
}
