/*
 * Wraps each account call in LoginApi (login, registration, verification codes, phone binding,
 * passwords, settings, logout and session refresh) and applies the local side effects of a
 * successful call. Each public method passes its arguments to one LoginApi request together with
 * an anonymous ResultCallback. On success, that callback's handleResult writes any credentials to
 * PrefsHelper, AccountDbHelper or DataManager. Only after those writes does it post the caller's
 * onSuccess to the UI thread through ActivityHelper.runOnUiThread. On failure, an empty server
 * message is replaced with ErrorMessages.getErrorMessage for the code before onError is posted the
 * same way. A null caller callback is allowed everywhere and just skips delivery, while the local
 * writes still happen.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.RegisterActivity;
import com.mimeno.core.app.AccountDbHelper;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.CaptchaResult;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.bean.LoginResult;
import com.mimeno.core.bean.ProfileData;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.core.util.WindowUtils;
import com.mimeno.core.view.CustomDialog;
import com.mimeno.open.SimpleCallback;

import java.security.SecureRandom;

/**
 * 登录与账号相关操作
 */

public class LoginManager2 {
    /**
     * Process-wide flag shared by every caller of the two accessors below. Nothing in this class
     * reads or writes it directly, so its meaning depends entirely on how callers pair the setter
     * and getter.
     */
    private static volatile boolean loginInProgress;
    /**
     * Both accessors synchronize on the class object as well as using a volatile field, so a read
     * never overlaps a write made through the setter.
     */
    public static synchronized boolean getLoginInProgress(){
        return loginInProgress;
    }
    public static synchronized void setLoginInProgress(boolean value){
        loginInProgress = value;
    }

    //注册随机账号，成功后进入登录流程，失败则打开注册页
    static void autoLogin(final Context context){
        // The generated guest credentials go straight to the server, and registerAccount stores
        // them locally only if registration succeeds.
        AccountInfo account = generateGuestAccount();
        // showCaptchaTip is false, so this automatic registration never shows the screen-secure
        // toast that registerAccount can raise.
        registerAccount(context, account.getUsername(), account.getPassword(), false, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // registerAccount posts its callback to the UI thread, so both handlers here run
                // there and can start activities directly.
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                // Any registration failure falls back to the manual registration screen, whatever
                // the error code was.
                RegisterActivity.start(context);
            }

            public void handleResult(UserData data){
                // The returned UserData is not used. The login page is opened after
                // registerAccount has already stored the new username and password in prefs.
                LoginManager.getInstance().startLoginPage(context, true, 1);
            }
        });
    }
    /**
     * Password login: on success it remembers the username and password in prefs and in the
     * account database, and sets user_login_type to 0.
     */
    public static void loginWithPassword(final Context context, final String username, final String password,
                                         boolean isFlash, final ResultCallback<UserData> callback){
        // isFlash is only forwarded to LoginApi and has no local effect in this method.
        LoginApi.passwordLogin(context, username, password, isFlash, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    // A server message is preferred, and the localized text for the code is used
                    // only when the message is null or empty. For example, code 1001 with message
                    // "" yields the text for 1001.
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    // Copies into final locals so the posted Runnable can capture them. Delivery
                    // is moved to the UI thread because the LoginApi callback thread is not
                    // guaranteed here.
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final UserData data){
                // Prefs are written before the database row and before the callback, so a listener
                // that reads "username" or "password" in onSuccess sees the new values.
                PrefsHelper.get(context).putString("username", username);
                PrefsHelper.get(context).putString("password", password);
                PrefsHelper.get(context).putValue("user_login_type", 0);
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // The fields are username, password, an empty third field and type 1, the same
                // shape that registerAccount, loginAndVerify and bindAccount insert.
                accountDbHelper.insert(new AccountInfo(username, password, "", 1));
                if(callback != null){
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * SMS login: stores the phone and the server token, records a type-2 account row and sets
     * user_login_type to 2.
     */
    public static void loginWithSms(final Context context, final String phone, final String code,
                                    boolean isFlash, final ResultCallback<UserData> callback){
        LoginApi.smsLogin(context, phone, code, isFlash, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final UserData data){
                // The database row is built from the phone and code the caller passed in, not from
                // the server's UserData.
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                accountDbHelper.insert(new AccountInfo(phone, "", code, 2));

                // sms_login_phone and "username" both take the phone from the server response,
                // which may differ in format from the phone argument.
                PrefsHelper.get(context).putString("sms_login_phone", data.getPhone());
                PrefsHelper.get(context).putString("sms_login_token", data.getToken());
                PrefsHelper.get(context).putString("username", data.getPhone());
                // The stored password is looked up from the database after the insert above, by
                // the server's username and phone. If no row matches, an empty string is saved, so
                // a later password login has nothing to reuse.
                AccountInfo account = accountDbHelper.queryAccount(data.getUsername(), data.getPhone());
                String username = account == null ? "" : account.getPassword();
                PrefsHelper.get(context).putString("password", username);
                // Type 2 marks this path. loginWithPhoneCode stores 1, password-style logins store
                // 0, and a tourist login in loginAndVerify stores 3.
                PrefsHelper.get(context).putValue("user_login_type", 2);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Requests a phone verification code and only relays the result. Nothing is stored locally, so
     * the caller must keep the SendCodeResult for the next step.
     */
    public static void verifyPhone(final Context context, long gameId, String userId, String username, String phone, int captchaType, final ResultCallback<SendCodeResult> callback){
        LoginApi.requestPhoneCode(context, gameId, userId, username, phone, captchaType, new ResultCallback<SendCodeResult>() {
            @Override
            public void onSuccess(SendCodeResult data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            // The SendCodeResult reaches the caller unchanged, on the UI thread.
            public void handleResult(final SendCodeResult result){
                if(callback != null){
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }
    /**
     * Phone-and-code login. It differs from loginWithSms in that it builds the database row from
     * the server's phone and token and sets user_login_type to 1.
     */
    public static void loginWithPhoneCode(final Context context, String phone, String code, final ResultCallback<UserData> callback){
        LoginApi.phoneCodeLogin(context, phone, code, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final UserData data){
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // The third field holds the server token here, while loginWithSms puts the
                // caller's code in that position.
                accountDbHelper.insert(new AccountInfo(data.getPhone(), "", data.getToken(), 2));
                PrefsHelper.get(context).putString("sms_login_phone", data.getPhone());
                PrefsHelper.get(context).putString("sms_login_token", data.getToken());
                PrefsHelper.get(context).putString("username", data.getPhone());
                // If no matching account row is found, the ternary falls back to an empty
                // password, so "password" in prefs is never set to null on this path.
                AccountInfo account = accountDbHelper.queryAccount(data.getUsername(), data.getPhone());
                String password = account != null ? account.getPassword() : "";
                PrefsHelper.get(context).putString("password", password);
                PrefsHelper.get(context).putValue("user_login_type", 1);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Sends a captcha identified by codeId and codemask and relays the CaptchaResult. There is no
     * local state change.
     */
    public static void sendVerifyCode(Context context, String codeId, String codemask, final ResultCallback<CaptchaResult> callback){
        LoginApi.sendVerifyCode(context, codeId, codemask, new ResultCallback<CaptchaResult>() {
            @Override
            public void onSuccess(CaptchaResult data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final CaptchaResult data){
                if(callback != null){
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Logs in with a stored LocalAccount and decides whether to show a verification dialog. The
     * LoginResult flag is true only when the user went through phone binding from that dialog.
     */
    public static void loginAndVerify(final Activity activity, final LocalAccount account, boolean isFlash,
                                      final ResultCallback<LoginResult> callback){
        // The request uses the account's own username and password, and the Activity is also used
        // later as the dialog's host.
        LoginApi.accountLogin(activity, account.getUsername(), account.getPassword(), isFlash, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    // This is the only error path that uses StringUtils.isEmpty instead of
                    // TextUtils.isEmpty to decide whether to fall back to ErrorMessages.
                    final String msg = StringUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(activity, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final UserData data){
                // isSilent is read before the account is changed and saved, so the later branch
                // uses the value the caller supplied.
                boolean isSilent = account.isSilent();
                // Mutates the caller's LocalAccount instance and saves it, so the caller sees the
                // updated auth flag after this returns.
                account.setAuth(data.isAuth());
                LocalAccount.save(activity, account);
                // An unauthenticated tourist gets no saved credentials, no account database row
                // and no notifyLogin call. Prefs are blanked and the type becomes 3.
                if(data.isTourist() && !data.isAuth()){
                    PrefsHelper.get(activity).putString("username", "");
                    PrefsHelper.get(activity).putString("password", "");
                    PrefsHelper.get(activity).putValue("user_login_type", 3);
                    if(callback != null){
                        ActivityHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(new LoginResult(data, false));
                            }
                        });
                    }
                }else {
                    // Every other result is treated as a full account login: credentials go into
                    // prefs and the database, and the login is broadcast before any UI appears.
                    PrefsHelper.get(activity).putString("username", account.getUsername());
                    PrefsHelper.get(activity).putString("password", account.getPassword());
                    PrefsHelper.get(activity).putValue("user_login_type", 0);
                    AccountDbHelper dbHelper = new AccountDbHelper(activity);
                    dbHelper.insert(new AccountInfo(account.getUsername(), account.getPassword(), "", 1));
                    // The broadcast happens before the dialog, so listeners learn of the login
                    // even if the user never confirms it.
                    ActivityHelper.notifyLogin(activity, true);
                    // Silent logins skip the dialog and report false, meaning no binding took
                    // place.
                    if(isSilent){
                        if (callback != null) {
                            ActivityHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(new LoginResult(data, false));
                                }
                            });
                        }
                    }else {
                        // The dialog must be built and shown on the UI thread, so the listener
                        // methods below already run there and call the callback directly without
                        // posting.
                        ActivityHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isBound picks the confirm text, whether a warning appears, and
                                // whether confirming finishes the flow or starts phone binding.
                                final boolean isBound = data.isBound();
                                // 验证账户成功回调
                                CustomDialog customDialog = CustomDialog.create(activity)
                                        .title(ResourceUtils.getString(activity, "my_reward_verify_success"))
                                        .content(ResourceUtils.getStringFormat(activity, "my_tourist_verified_tip", account.getUsername(), account.getPassword()))
                                        .submitText(ResourceUtils.getString(activity, isBound ? "my_sure" : "my_bind_now"))
                                        .warning(isBound ? null : ResourceUtils.getString(activity, "my_bind_warning")).showTitleBarBack(true).setListener(new CustomDialog.CustomDialogListener() {
                                            @Override
                                            public void onConfirm(final Dialog dialog) {
                                                dialog.dismiss();
                                                // Bound accounts simply finish with false, since
                                                // there is nothing to bind.
                                                if (isBound) {
                                                    if (callback != null) {
                                                        callback.onSuccess(new LoginResult(data, false));
                                                    }
                                                    return;
                                                }
                                                // For an unbound account, confirming opens the
                                                // bind-phone flow. The result arrives only when
                                                // BindPhoneManager invokes this SimpleCallback.
                                                BindPhoneManager.getInstance().startBindPhone(activity, new SimpleCallback<Boolean>() {
                                                    @Override
                                                    public void callback(Boolean data) {
                                                        handleResult(data);
                                                    }
                                                    // The Boolean flag is ignored. Inside this method,
                                                    // data refers to the enclosing UserData, so the
                                                    // caller gets true whether binding succeeded or not.
                                                    public void handleResult(Boolean flag){
                                                        if (callback != null) {
                                                            callback.onSuccess(new LoginResult(data, true));
                                                        }
                                                    }
                                                });
                                            }

                                            // Cancelling, including the title bar back button
                                            // enabled above, completes the login with false,
                                            // exactly like a bound confirm.
                                            @Override
                                            public void onCancel(final Dialog dialog) {
                                                dialog.dismiss();
                                                if (callback != null) {
                                                    callback.onSuccess(new LoginResult(data, false));
                                                }
                                            }

                                            @Override
                                            public void onDismiss(Dialog dialog) {

                                            }
                                        });
                                // The listener is attached before showDialog so it is already in
                                // place when the dialog first appears.
                                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        // When WindowUtils reports that the dialog window is
                                        // secure, a toast with the my_register_capture text is
                                        // shown once the dialog is visible.
                                        if (WindowUtils.isSecure(activity, customDialog.getWindow())) {
                                            ToastUtils.show(activity, ResourceUtils.getString(ActivityHelper.getContext(), "my_register_capture"));
                                        }
                                    }
                                });
                                customDialog.showDialog();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Binds a phone number: flag 1 tells updatePhone to bind. On success, the cached UserData gets
     * the phone and the bound flag, and the cache is saved.
     */
    public static void bindPhoneNumber(final Context context, final String phone, String code, final ResultCallback<Void> callback){
        LoginApi.updatePhone(context, phone, code, 1, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final Void data){
                DataManager dataManager = DataManager.getInstance();
                dataManager.getUserData(context).setPhone(phone);
                dataManager.getUserData(context).setPhoneBound(true);
                // The cache is saved only after both fields are set, so a saved copy never holds
                // the new phone without the bound flag.
                dataManager.saveCache(context);
                if(callback != null){
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Unbinds the phone with flag 0 in updatePhone. The tips and url arguments fill the same
     * positions as phone and code in bindPhoneNumber.
     */
    public static void unbindPhoneNumber(final Context context, String tips, String url, final ResultCallback<Void> callback){
        LoginApi.updatePhone(context, tips, url, 0, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                DataManager dataManager = DataManager.getInstance();
                UserData ud = dataManager.getUserData(context);
                // After unbinding, the user is switched back to a plain username and password
                // account, so the phone fields are cleared first.
                ud.setPhone("");
                ud.setPhoneBound(false);
                // Pushes the updated UserData into the global data as well as the user cache, then
                // saves the cache.
                dataManager.getGlobalData(context).updateUser(ud);
                dataManager.saveCache(context);
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // Password lookup order: first the row named by tips, then the row for the current
                // username, and finally an empty string. For example, if the tips row has password
                // "", the username row's password "abc" is used; if neither row exists, "" is
                // stored.
                AccountInfo ai = accountDbHelper.queryByName(tips);
                String pwd = null;
                if (ai != null && !TextUtils.isEmpty(ai.getPassword())) {
                    pwd = ai.getPassword();
                }
                if(TextUtils.isEmpty(pwd)){
                    AccountInfo aj = accountDbHelper.queryByName(ud.getUsername());
                    pwd = (aj != null) ? aj.getPassword() : "";
                }
                // The row, prefs and login type 0 all use the current username, so the next
                // automatic login uses account credentials instead of the phone.
                accountDbHelper.insert(new AccountInfo(ud.getUsername(), pwd, "", 1));
                PrefsHelper.get(context).putString("username", ud.getUsername());
                PrefsHelper.get(context).putString("password", pwd);
                PrefsHelper.get(context).putValue("user_login_type", 0);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Registers a username and password. On success they become the active credentials, and any
     * stored phone or SMS token is cleared.
     */
    public static void registerAccount(final Context context, final String username, final String password,
                                       final boolean showCaptchaTip, final ResultCallback<UserData> callback){
        LoginApi.register(context, username, password, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final UserData data){
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // The credentials stored here are the ones sent to the server, not values from the
                // returned UserData.
                accountDbHelper.insert(new AccountInfo(username, password, "", 1));
                PrefsHelper.get(context).putString("username", username);
                PrefsHelper.get(context).putString("password", password);

                // Clearing the SMS phone and token stops an earlier phone login from being mixed
                // with the newly registered account.
                PrefsHelper.get(context).putString("sms_login_phone", "");
                PrefsHelper.get(context).putString("sms_login_token", "");
                PrefsHelper.get(context).putValue("user_login_type", 0);
                // The toast needs the caller's consent (showCaptchaTip), an Activity context and a
                // secure screen. With a plain Context, the condition stops at the instanceof test,
                // so the cast is never attempted.
                if (showCaptchaTip && (context instanceof Activity) && WindowUtils.isScreenSecure((Activity) context)) {
                    ToastUtils.show(context, ResourceUtils.getString(context, "my_register_capture"));
                }
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Builds random guest credentials without contacting the server. registerAccount must still be
     * called to create the account.
     */
    public static AccountInfo generateGuestAccount(){
        String timestamp = String.valueOf(System.currentTimeMillis());
        // A millisecond timestamp of 13 characters or more keeps everything from index 9 on. For
        // 13 digits ending in "4567" that is "4567"; a 14-digit value would give five characters.
        // A shorter value falls back to four random characters from StringUtils.
        String time = timestamp.length() < 13 ? StringUtils.randomString(4) : timestamp.substring(9, timestamp.length());
        String umid = randomDigits(8);
        // The username is "dy", two random letters, the time part and two more letters. For
        // example "dyab4567cd", which is 10 characters when the time part has four.
        String account = "dy" + StringUtils.randomLetter() + StringUtils.randomLetter()+ time + StringUtils.randomLetter() + StringUtils.randomLetter();
        // The password is "dy" followed by eight random digits, for example "dy03918274", always
        // 10 characters.
        String password = "dy" + umid;
        return new AccountInfo(account, password, "", 1);
    }
    /**
     * Produces exactly length decimal digits from SecureRandom, and leading zeros are kept. A
     * length of 0 returns an empty string.
     */
    private static String randomDigits(int length){
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        // nextInt(10) yields 0 to 9, and each value is appended as a single character.
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
    /**
     * Phone-and-password login: stores the server's phone as the username together with the given
     * password and the server token.
     */
    public static void loginWithPhoneAndPassword(final Context context, long gameId, String phone, final String password,
                                          final ResultCallback<UserData> callback){
        LoginApi.phonePasswordLogin(context, gameId, phone, password, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final UserData data){
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // Unlike the other phone logins, this row is type 1 and includes the password, and
                // user_login_type is set to 0.
                accountDbHelper.insert(new AccountInfo(data.getPhone(), password, data.getToken(), 1));
                PrefsHelper.get(context).putString("username", data.getPhone());
                PrefsHelper.get(context).putString("password", password);
                PrefsHelper.get(context).putString("sms_login_phone", data.getPhone());
                PrefsHelper.get(context).putString("sms_login_token", data.getToken());
                PrefsHelper.get(context).putValue("user_login_type", 0);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Requests an SMS code for a phone after a captcha identified by codeId, and only relays the
     * outcome.
     */
    public static void requestSmsCode(final Context context, String codeId, String phone, final ResultCallback<Void> callback){
        LoginApi.requestSmsCode(context, codeId, phone, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
        });
    }
    /**
     * Checks an SMS code against codeId on the server. Success has no local effect beyond
     * notifying the caller.
     */
    public static void verifySmsCode(final Context context, String codeId, String vericode, final ResultCallback<Void> callback){
        LoginApi.verifySmsCode(context, codeId, vericode, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Changes the password on the server with the old password and newPassword. Locally, only
     * prefs change, with newPassword stored; the account database is not touched.
     */
    public static void saveCredentials(final Context context, final String username, String password, final String newPassword,
                                       final ResultCallback<Void> callback){
        LoginApi.setPassword(context, username, password, newPassword, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            // The old password is used only for the server request and is replaced in prefs by
            // newPassword.
            public void handleResult(final Void data){
                PrefsHelper.get(context).putString("username", username);
                PrefsHelper.get(context).putString("password", newPassword);
                PrefsHelper.get(context).putValue("user_login_type", 0);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Attaches a password to the current account on the server. The database row is keyed by the
     * username already in prefs, not by the username argument.
     */
    public static void bindAccount(final Context context, String username, final String password,
                                    final ResultCallback<Void> callback){
        LoginApi.bindAccount(context, username, password, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
            public void handleResult(final Void data){
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                // Reads the stored username so the row matches the account that is logged in now.
                // The username pref itself is left unchanged.
                String name = PrefsHelper.get(context).getString("username");
                accountDbHelper.insert(new AccountInfo(name, password, "", 1));
                PrefsHelper.get(context).putString("password", password);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Resets a password with a verification code. Nothing is stored locally, so the caller must
     * log in again with newPassword.
     */
    public static void resetPassword(final Context context, String username, String code, final String newPassword, final ResultCallback<Void> callback){
        LoginApi.resetPassword(context, username, code, newPassword, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Sends login settings to the server. Locally, only isFlash is kept, as the cached remember
     * flag.
     */
    public static void updateLoginSetting(final Context context, String autoLogin, String plainPwd, String password,
                                          final boolean isFlash, final ResultCallback<Void> callback){
        LoginApi.updateSetting(context, autoLogin, plainPwd, password, isFlash, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                DataManager dataManager = DataManager.getInstance();
                UserData ud = dataManager.getUserData(context);
                // autoLogin, plainPwd and password are used only in the request, and the cached
                // UserData records only the isFlash value.
                ud.setRemember(isFlash);
                dataManager.saveCache(context);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Sends a registration code to a phone after a captcha check and relays the outcome without
     * storing anything.
     */
    public static void sendRegisterCode(final Context context, String captchaCode, String captchaId, String phone,
                                        final ResultCallback<Void> callback){
        LoginApi.sendRegisterCode(context, captchaCode, captchaId, phone, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    /**
     * Uploads profile data and relays the outcome. The ProfileData is not copied into the local
     * cache.
     */
    public static void submitProfile(final Context context, final ProfileData profileData, final ResultCallback<Void> callback){
        LoginApi.submitProfile(context, profileData, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
    //注销登录，成功后通知游戏并打开登录页
    public static void logout(final Context context, final ResultCallback<Void> callback){
        LoginApi.logout(context, new ResultCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                // The logout notification runs on whatever thread LoginApi calls back on, and
                // before the caller's onSuccess is posted. It is skipped if the logout request
                // fails.
                LoginManager.getInstance().notifyLogout(context);
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }
        });
    }
    /**
     * Refreshes the server session only for a logged-in user.
     */
    public static void refreshSession(final Context context, final ResultCallback<Void> callback){
        // When no user is logged in, the method returns without calling either callback method, so
        // a caller waiting for completion must handle that case itself.
        if(!DataManager.getInstance().isUserLoggedIn(context)){
            return;
        }
        // The refreshed session is not stored here. Success and failure are only passed back to
        // the caller.
        LoginApi.refreshSession(context, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handleResult(data);
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    final String msg = TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(context, code) : message;
                    final int finalCode = code;
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(finalCode, msg);
                        }
                    });
                }
            }

            public void handleResult(final Void data){
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        });
    }
}
