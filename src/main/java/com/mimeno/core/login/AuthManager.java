/*
 * Coordinates login, real-name verification, phone binding and withdraw checks for the current
 * user. Each entry point reads flags and modes from the cached `UserData` in `DataManager`. It
 * then either answers the callback at once or launches `BindPhoneActivity` or `VerifyIdActivity`.
 * Callbacks that must wait for an activity are parked in static fields and released later through
 * `onVerifyResult`, `onWithdrawVerifyResult` or `finishAccountCheck`. Each field holds one pending
 * callback, so a new request of the same kind replaces an older one that has not been answered.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.BindPhoneActivity;
import com.mimeno.core.activity.VerifyIdActivity;
import com.mimeno.core.app.AccountDbHelper;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.bean.ReportBean;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.core.util.WindowUtils;
import com.mimeno.core.view.CustomDialog;
import com.mimeno.open.MyVerifyInfo;
import com.mimeno.open.SimpleCallback;

public class AuthManager {

    /**
     * Scene codes passed to the verification activities. `SCENE_OPEN_ID` is also stored in the
     * `MyVerifyInfo` built for open-id checks.
     */
    public static final int SCENE_DEFAULT = 0;
    public static final int SCENE_LOGIN = 1;
    public static final int SCENE_REGISTER = 2;
    public static final int SCENE_PAY = 4;
    public static final int SCENE_OPEN_ID = 5;
    public static final int SCENE_WITHDRAW = 6;
    public static final int SCENE_BIND = 99;

    private static final String TAG = Logger.buildTag("AuthManager");

    /**
     * All state is in static fields, so every instance would share it; the singleton only gives
     * the instance methods a receiver.
     */
    private static AuthManager instance;

    /**
     * Pending result for `startVerifyForOpenId`, delivered and cleared by `onVerifyResult`.
     */
    private static SimpleCallback<MyVerifyInfo> verifyCallback;
    /**
     * Pending result for `checkLogin` and `startVerify`, delivered and cleared by
     * `finishAccountCheck`.
     */
    private static SimpleCallback<MyVerifyInfo> accountCallback;
    /**
     * Pending result for `startWithdrawVerify`, delivered and cleared by `onWithdrawVerifyResult`.
     */
    private static SimpleCallback<Boolean> withdrawCallback;

    private AuthManager() {
    }

    /**
     * Created on first call without locking.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * On success, the cached user becomes authenticated and non-tourist with the returned
     * birthday, and the cache is saved. A user who was a tourist then sees the credentials dialog;
     * everyone else gets `onSuccess(null)` on the UI thread.
     */
    public static void login(
            final Activity activity,
            String username,
            String password,
            final ResultCallback<Void> resultCallback
    ) {
        LoginApi.login(activity, username, password, new ResultCallback<ReportBean>() {
            @Override
            public void onSuccess(ReportBean reportBean) {
                handleLoginResult(reportBean);
            }

            void handleLoginResult(ReportBean info) {
                // The tourist flag must be read before the next line clears it, or the credentials
                // dialog would never be chosen.
                boolean tourist = DataManager.getInstance().getUserData(activity).isTourist();
                DataManager.getInstance().getUserData(activity).setTourist(false);
                DataManager.getInstance().getUserData(activity).setAuth(true);
                DataManager.getInstance().getUserData(activity).setBirthday(info.getBirthday());
                // Saved after all four setters, so the persisted cache holds the complete
                // post-login state.
                DataManager.getInstance().saveCache(activity);
                ActivityHelper.setVerifiedState(activity, true);

                if (tourist) {
                    showTouristVerifiedDialog(activity, resultCallback);
                } else if (resultCallback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onSuccess(null);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String message) {
                if (resultCallback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty server message is replaced by the text `ErrorMessages` maps
                            // from the code.
                            resultCallback.onError(code, StringUtils.isEmpty(message)
                                    ? ErrorMessages.getErrorMessage(activity, code) : message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the credentials to show: a local account matching the cached username is marked logged
     * in, written to the account database and prefs, and used. Otherwise the database row is used,
     * falling back to empty strings. The dialog appears only while the activity is alive; if it is
     * gone, `resultCallback` is not called from here.
     */
    private static void showTouristVerifiedDialog(
            final Activity activity, final ResultCallback<Void> resultCallback) {
        final UserData userData = DataManager.getInstance().getUserData(activity);
        AccountDbHelper helper = new AccountDbHelper(ActivityHelper.getContext());

        String username = "";
        String password = "";
        if (LocalAccount.exists(ActivityHelper.getContext(), userData.getUsername())) {
            LocalAccount user =
                    LocalAccount.getCurrent(ActivityHelper.getContext());
            user.setLoggedIn(true);
            LocalAccount.save(ActivityHelper.getContext(), user);
            helper.insert(new AccountInfo(
                    user.getUsername(), user.getPassword(), "",
                    1));
            PrefsHelper.getPrefs(activity).putString("username", user.getUsername());
            PrefsHelper.getPrefs(activity).putString("password", user.getPassword());
            PrefsHelper.getPrefs(activity).putValue("user_login_type", 0);
            username = user.getUsername();
            password = user.getPassword();
        } else {
            // No local account: the dialog text shows whatever the database holds, or two empty
            // strings when no row matches.
            AccountInfo info = helper.queryByUsername(userData.getUsername());
            username = info == null
                    ? "" : info.getUsername();
            password = info == null
                    ? "" : info.getPassword();
        }

        if (ActivityHelper.isActivityAlive(activity)) {
            // Final copies so the UI-thread runnable can read the values chosen in the branches
            // above.
            final String dialogUsername = username;
            final String dialogPassword = password;
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read when the dialog is built: the bound state picks the button text and
                    // whether a bind warning is shown.
                    final boolean phoneBound = userData.isPhoneBound();
                    final CustomDialog dialog = CustomDialog.create(activity)
                            .title(ResourceUtils.getString(activity, "my_reward_verify_success"))
                            .content(ResourceUtils.getFormattedString(
                                    activity, "my_tourist_verified_tip",
                                    dialogUsername, dialogPassword))
                            .submitText(ResourceUtils.getString(
                                    activity, phoneBound ? "my_sure" : "my_bind_now"))
                            .warning(phoneBound
                                    ? null
                                    : ResourceUtils.getString(activity, "my_bind_warning"))
                            .showTitleBarBack(true)
                            .setListener(new CustomDialog.CustomDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog2) {
                                    dialog2.dismiss();

                                    // A bound user finishes at once. Otherwise the bind flow runs,
                                    // and success is reported whatever its result, because
                                    // `onBound` ignores `bindOk`.
                                    if (phoneBound) {
                                        if (resultCallback != null) {
                                            resultCallback.onSuccess(null);
                                        }
                                    } else {
                                        BindPhoneManager.getInstance().startBindPhone(activity, new SimpleCallback<Boolean>() {
                                            @Override
                                            public void callback (Boolean data) {
                                                onBound(data);
                                            }

                                            public void onBound(Boolean bindOk) {
                                                if (resultCallback != null) {
                                                    resultCallback.onSuccess(null);
                                                }
                                            }
                                        });
                                    }
                                }
                                @Override
                                public void onCancel(Dialog dialog2) {
                                    dialog2.dismiss();
                                    if (resultCallback != null) {
                                        resultCallback.onSuccess(null);
                                    }
                                }
                                @Override
                                public void onDismiss(Dialog dialog) {
                                }
                            });
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog3) {
                            // The toast depends only on what `WindowUtils.needsCaptureTip` reports
                            // for this dialog's window.
                            if (WindowUtils.needsCaptureTip(activity, dialog.getWindow())) {
                                ToastUtils.show(activity,
                                        ResourceUtils.getString(ActivityHelper.getContext(),
                                                "my_register_capture"));
                            }
                        }
                    });
                    dialog.showDialog();
                }
            });
        }
    }

    /**
     * Stores `callback` before branching, so a launched activity can later complete it through
     * `finishAccountCheck`. The mode checks run in a fixed order. `realNameMode` 1 wins first.
     * Then `phoneMode` 1 decides. Otherwise bind and verification rules apply.
     */
    public void checkLogin(
            Context ctx,
            int scene,
            boolean quickRegister,
            boolean skipBindPhoneIfNeeded,
            SimpleCallback<MyVerifyInfo> callback
    ) {
        Logger.debug(
                TAG, "check_login: "
                + "ctx: " + ctx + ", "
                + "accountState: " + scene + ", "
                + "isQuickRegister: " + quickRegister + ", "
                + "skipBindCheck: " + skipBindPhoneIfNeeded + ", "
                + "callback: " + callback);
        accountCallback = callback;
        UserData userData = DataManager.getInstance().getUserData(ctx);
        boolean phoneBound = userData.isPhoneBound();
        boolean verified = userData.isAuth();
        boolean bindCheckNeeded =
                userData.isBindCheckNeeded() && !skipBindPhoneIfNeeded;
        // A new account here means a normal login; a quick registration through the login scene
        // does not count.
        boolean newAccount = (scene == SCENE_LOGIN) && !quickRegister;
        int realNameMode = userData.getRealNameMode();
        int phoneMode = userData.getPhoneMode();
        // In this mode the verification state is ignored: only a new account or a pending bind
        // check opens the bind screen.
        if (realNameMode == 1) {
            if (newAccount || bindCheckNeeded) {
                BindPhoneActivity.launch(ctx, SCENE_DEFAULT, true, false);
            } else if (callback != null) {
                callback.callback(null);
            }
        } else if (phoneMode == 1) {
            /* 判断手机号是否需要绑定 */
            if (phoneBound) {
                if (callback != null) {
                    callback.callback(null);
                }
            } else {
                // An unverified, unbound user always goes to the bind screen; its third argument
                // is true only when `realNameMode` is 2.
                if (!verified) {
                    BindPhoneActivity.launch(
                            ctx, SCENE_DEFAULT, realNameMode == 2, false);
                } else {
                    if (bindCheckNeeded) {
                        BindPhoneActivity.launch(ctx, SCENE_DEFAULT, true, false);
                    } else {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                }
            }
        } else {
            // Example: `scene` `SCENE_LOGIN`, no quick register, unverified. The bind screen opens
            // with its last flag true. The same user with `scene` 0 and no bind check goes to
            // `VerifyIdActivity` instead.
            if (newAccount || bindCheckNeeded) {
                BindPhoneActivity.launch(ctx, SCENE_DEFAULT, true, !verified);
            } else if (verified) {
                if (callback != null) {
                    callback.callback(null);
                }
            } else {
                VerifyIdActivity.start(ctx, SCENE_DEFAULT, realNameMode == 2);
            }
        }
    }

    /**
     * Next step after an earlier check finishes. `phoneMode` 1, an authenticated user or
     * `realNameMode` 1 releases `accountCallback`. Otherwise identity verification starts, and its
     * flag is true only for `realNameMode` 2.
     */
    public void ensureVerified(Context ctx) {
        UserData userData = DataManager.getInstance().getUserData(ctx);
        int phoneMode = userData.getPhoneMode();
        if (phoneMode == 1) {
            finishAccountCheck();
        } else {
            int realNameMode = userData.getRealNameMode();
            if (userData.isAuth() || realNameMode == 1) {
                finishAccountCheck();
            } else {
                VerifyIdActivity.start(ctx, SCENE_DEFAULT, realNameMode == 2);
            }
        }
    }

    /**
     * An `authMode` of 0 passes at once. With `phoneMode` 1, a bound phone or a verified identity
     * passes. Otherwise only a verified identity passes. The callback is parked in
     * `accountCallback` only when an activity is launched; its third argument is true when
     * `authMode` is 2.
     */
    public void startVerify(Context ctx, int scene, SimpleCallback<MyVerifyInfo> callback) {
        UserData userData = DataManager.getInstance().getUserData(ctx);
        int authMode = userData.getAuthMode();
        int phoneMode = userData.getPhoneMode();
        if (authMode == 0) {
            if (callback != null) {
                callback.callback(null);
            }
        } else {
            if (phoneMode == 1) {
                if (userData.isPhoneBound() || userData.isAuth()) {
                    if (callback != null) {
                        callback.callback(null);
                    }
                } else {
                    accountCallback = callback;
                    BindPhoneActivity.launch(ctx, scene, authMode == 2, false);
                }
            } else {
                // 进入实名验证流程
                if (userData.isAuth()) {
                    if (callback != null) {
                        callback.callback(null);
                    }
                } else {
                    accountCallback = callback;
                    VerifyIdActivity.start(ctx, scene, authMode == 2);
                }
            }
        }
    }

    /**
     * A verified user gets a `MyVerifyInfo` built from the cache at once. Otherwise the callback
     * waits in `verifyCallback` for `onVerifyResult`, and `VerifyIdActivity` opens in
     * `SCENE_OPEN_ID` with its flag set to true.
     */
    void startVerifyForOpenId(Context ctx, SimpleCallback<MyVerifyInfo> callback) {
        UserData userData = DataManager.getInstance().getUserData(ctx);
        if (userData.isAuth()) {
            if (callback != null) {
                MyVerifyInfo info2 = new MyVerifyInfo(
                        userData.getOpenId(), userData.getBirthday(),
                        userData.isAuth(), SCENE_OPEN_ID);
                callback.callback(info2);
            }
        } else {
            verifyCallback = callback;
            VerifyIdActivity.start(ctx, SCENE_OPEN_ID, true);
        }
    }

    /**
     * One-shot delivery: the slot is emptied after the call, and with nothing pending this does
     * nothing.
     */
    public void onVerifyResult(MyVerifyInfo info) {
        if (verifyCallback != null) {
            verifyCallback.callback(info);
            verifyCallback = null;
        }
    }

    /**
     * Mode 1 needs a bound phone; any other mode needs a verified identity. A satisfied
     * requirement answers `true` at once. Otherwise the activity opens in `SCENE_WITHDRAW` with
     * `canSkip`, and the result arrives through `onWithdrawVerifyResult`.
     */
    public void startWithdrawVerify(
            Context ctx, int mode, boolean canSkip, SimpleCallback<Boolean> callback) {
        Logger.warn(
                "Ew_AUTH", "startWithdrawVerify() called with: ctx = [" + ctx
                + "], authType = [" + mode + "], "
                + "canSkip = [" + canSkip + "], callback = [" + callback + "]");
        UserData userData = DataManager.getInstance().getUserData(ctx);
        if (mode == 1) {
            if (userData.isPhoneBound()) {
                if (callback != null) {
                    callback.callback(true);
                }
            } else {
                withdrawCallback = callback;
                BindPhoneActivity.launch(ctx, SCENE_WITHDRAW, canSkip, false);
            }
        } else {
            if (userData.isAuth()) {
                if (callback != null) {
                    callback.callback(true);
                }
            } else {
                withdrawCallback = callback;
                VerifyIdActivity.start(ctx, SCENE_WITHDRAW, canSkip);
            }
        }
    }

    public void onWithdrawVerifyResult(boolean success) {
        // The slot is cleared before the call, so a callback that starts a new withdraw check
        // keeps its newly stored callback.
        SimpleCallback<Boolean> callback = withdrawCallback;
        withdrawCallback = null;
        if (callback != null) {
            callback.callback(success);
        }
    }

    /**
     * Releases the parked account callback once, always with a null `MyVerifyInfo`.
     */
    public void finishAccountCheck() {
        if (accountCallback != null) {
            accountCallback.callback(null);
            accountCallback = null;
        }
    }
}
