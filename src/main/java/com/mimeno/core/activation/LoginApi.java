/*
 * Builds and dispatches the SDK's server requests. Each public method starts from the common
 * parameter map, adds its own keys as alternating name and value strings, pairs the map with a
 * task type and a request code, and hands both to the shared thread pool, then returns at once.
 * The task sends the map and answers the ResultCallback on the pool thread; methods that need the
 * main thread wrap the callback with onUiThread first. The map is built on the caller's thread, so
 * it holds the session values DataManager has at call time.
 */
package com.mimeno.core.activation;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.activation.task.AccountLoginRequest;
import com.mimeno.core.activation.task.ActivationTask;
import com.mimeno.core.activation.task.BaseTask;
import com.mimeno.core.activation.task.ChannelRequest;
import com.mimeno.core.activation.task.ConfigTask;
import com.mimeno.core.activation.task.DownloadTask;
import com.mimeno.core.activation.task.ExtraInfoRequest;
import com.mimeno.core.activation.task.GuestLoginRequest;
import com.mimeno.core.activation.task.InitTask;
import com.mimeno.core.activation.task.LoginRequest;
import com.mimeno.core.activation.task.LogoutRequest;
import com.mimeno.core.activation.task.LongTimeoutTask;
import com.mimeno.core.activation.task.NoticeRequest;
import com.mimeno.core.activation.task.OrderRequest;
import com.mimeno.core.activation.task.PayListRequest;
import com.mimeno.core.activation.task.RealNameRequest;
import com.mimeno.core.activation.task.RedPacketRequest;
import com.mimeno.core.activation.task.ReportTask;
import com.mimeno.core.activation.task.StatusTask;
import com.mimeno.core.activation.task.StringTask;
import com.mimeno.core.activation.task.VoidTask;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.ActivationResult;
import com.mimeno.core.bean.AppInfo;
import com.mimeno.core.bean.CaptchaResult;
import com.mimeno.core.bean.ConfigResult;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.OrderResult;
import com.mimeno.core.bean.PayListData;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayResult;
import com.mimeno.core.bean.ProfileData;
import com.mimeno.core.bean.RecordResponse;
import com.mimeno.core.bean.RedPacketData;
import com.mimeno.core.bean.RedPacketWithdrawConfig;
import com.mimeno.core.bean.ReportBean;
import com.mimeno.core.bean.ReportRequest;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.bean.VoucherListResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.util.DeviceInfo;
import com.mimeno.open.RedPacketConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server calls. Each builds its parameters (with the common ones of {@link #params}),
 * picks its task and runs it on the worker pool; the callback comes on that worker thread.
 */
public class LoginApi {

    /**
     * The parameters every request carries; {@code protocol} is the request code.
     */
    private static Map<String, String> params(Context context, int code) {
        // The app ids and the session come from DataManager at the moment of the call, not when
        // the task runs.
        GlobalData data = DataManager.getInstance().getGlobalData(context);
        UserData user = data.getUserData();
        // A HashMap, so key order is not kept, and null values are stored as they are.
        Map<String, String> map = new HashMap<String, String>();
        map.put("protocol", String.valueOf(code));
        map.put("appId", data.getAppId());
        map.put("packetId", data.getPacketId());
        map.put("deviceCode", DeviceInfo.getDeviceCode(context));
        map.put("sdkVersion", String.valueOf(SdkConstants.VersionInfo.SDK_SUB_VERSION_CODE));
        // With user id 0, only five keys are sent. Any other id adds userId, openId and token, for
        // eight keys in all.
        if (user.getUserId() != 0) {
            map.put("userId", String.valueOf(user.getUserId()));
            map.put("openId", user.getOpenId());
            map.put("token", user.getToken());
        }
        return map;
    }

    /**
     * Overload for requests with their own keys: the common map is built first, and keyValues are
     * laid over it.
     */
    private static Map<String, String> params(Context context, int code, String... keyValues) {
        Map<String, String> map = params(context, code);
        // Reads pairs. The test i + 1 < length drops a trailing name that has no value, so
        // {"phone", "1", "code"} adds only phone. A pair whose name matches a common key replaces
        // that key.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Task and map are final so the anonymous Runnable can capture them. The map is passed on
     * without a copy, so changes made to it after this call can reach the task.
     */
    private static <T> void execute(final BaseTask<T> task, final Map<String, String> map) {
        com.elnodex.utils.ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The BaseTask subclass decides how the map is sent and how the reply is parsed
                // into T.
                task.execute(map);
            }
        });
    }

    /**
     * The callback, answered on the main thread (for the screens that asked).
     */
    public static <T> ResultCallback<T> onUiThread(final ResultCallback<T> callback) {
        // Both paths post through ActivityHelper.runOnUiThread, so the wrapped callback is called
        // from the posted Runnable and not directly on the worker thread.
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }
        };
    }

    private static void voidRequest(Context context, int code, ResultCallback<Void> callback, String... keyValues) {
        // Every void request uses VoidTask; only the code and the parameters differ.
        execute(new VoidTask(context, code, callback), params(context, code, keyValues));
    }

    // ---- activation, init, config ----

    public static void activate(Context context, ResultCallback<ActivationResult> callback) {
        // Activation sends only the common keys.
        execute(new ActivationTask(context, ServerUrls.CODE_100001, callback), params(context, ServerUrls.CODE_100001));
    }

    /**
     * The init request, with the game's extras (the demo map of MimeNoSDK.init).
     */
    public static void init(Context context, ResultCallback<InitData> callback) {
        GlobalData data = DataManager.getInstance().getGlobalData(context);
        // The activation value and link id saved earlier in preferences go with the channel code
        // and the screen orientation as text.
        Map<String, String> map = params(context, ServerUrls.CODE_100002,
                "activation", PrefsHelper.getInstance(context).getString(SdkConstants.PrefKeys.ACTIVATION_KEY),
                "linkId", PrefsHelper.getInstance(context).getString(SdkConstants.PrefKeys.LINK_ID_KEY),
                "channel", data.getChannelCode(),
                "screen", String.valueOf(data.getScreenOrientation()));
        // Added last, so a game extra with the same name as any earlier key, even protocol,
        // overrides that key.
        map.putAll(data.getExtras());
        execute(new InitTask(context, ServerUrls.CODE_100002, callback), map);
    }

    public static void fetchConfig(Context context, ResultCallback<ConfigResult> callback) {
        execute(new ConfigTask(context, ServerUrls.CODE_400001, callback), params(context, ServerUrls.CODE_400001));
    }

    // ---- login and account ----

    public static void accountLogin(Activity activity, String username, String password, boolean isFlash,
                                    ResultCallback<UserData> callback) {
        execute(new GuestLoginRequest(activity, ServerUrls.CODE_100005, callback),
                params(activity, ServerUrls.CODE_100005, "username", username, "password", password));
    }

    public static void passwordLogin(Context context, String username, String password, boolean isFlash,
                                     ResultCallback<UserData> callback) {
        // isFlash goes to the task, not into the parameters.
        execute(new AccountLoginRequest(context, ServerUrls.CODE_100013, isFlash, callback),
                params(context, ServerUrls.CODE_100013, "username", username, "password", password));
    }

    public static void smsLogin(Context context, String phone, String code, boolean isFlash,
                                ResultCallback<UserData> callback) {
        // The SMS code travels under the key "smsToken", not "code".
        execute(new LoginRequest(context, ServerUrls.CODE_100014, isFlash, callback),
                params(context, ServerUrls.CODE_100014, "phone", phone, "smsToken", code));
    }

    public static void phoneCodeLogin(Context context, String phone, String code, ResultCallback<UserData> callback) {
        // Unlike smsLogin, the code is sent as "code", and the task's flag is fixed to false.
        execute(new LoginRequest(context, ServerUrls.CODE_100015, false, callback),
                params(context, ServerUrls.CODE_100015, "phone", phone, "code", code));
    }

    public static void phonePasswordLogin(Context context, long userId, String username, String password,
                                          ResultCallback<UserData> callback) {
        // The target id is sent as "newUserId" so it does not overwrite the common userId of the
        // current session.
        execute(new LoginRequest(context, ServerUrls.CODE_100016, false, callback),
                params(context, ServerUrls.CODE_100016, "newUserId", String.valueOf(userId),
                        "username", username, "password", password));
    }

    public static void register(Context context, String username, String password, ResultCallback<UserData> callback) {
        // Registration goes through LoginRequest like a login, so its answer is UserData.
        execute(new LoginRequest(context, ServerUrls.CODE_100018, false, callback),
                params(context, ServerUrls.CODE_100018, "username", username, "password", password));
    }

    public static void logout(Context context, ResultCallback<Void> callback) {
        // Logout uses its own LogoutRequest and sends whatever session keys the common map holds
        // at this moment.
        execute(new LogoutRequest(context, ServerUrls.CODE_100019, callback), params(context, ServerUrls.CODE_100019));
    }

    public static void refreshSession(Context context, ResultCallback<Void> callback) {
        // Sends only the common keys; without a user id it carries none of the session keys.
        voidRequest(context, ServerUrls.CODE_100020, callback);
    }

    /**
     * An SMS code for {@code phone}; type 0 unbind, 1 bind, 2 find password, 5 register, 6 login.
     */
    public static void requestPhoneCode(Context context, long userId, String token, String username, String phone,
                                        int type, ResultCallback<SendCodeResult> callback) {
        // userId and token go as codeUserId and codeToken, so the common session keys stay intact.
        // type is sent as decimal text.
        execute(new StatusTask(context, ServerUrls.CODE_100003, callback),
                params(context, ServerUrls.CODE_100003, "codeUserId", String.valueOf(userId), "codeToken", token,
                        "username", username, "phone", phone, "type", String.valueOf(type)));
    }

    public static void sendVerifyCode(Context context, String phone, String code, ResultCallback<CaptchaResult> callback) {
        // Answered through RealNameRequest, as a CaptchaResult.
        execute(new RealNameRequest(context, ServerUrls.CODE_120029, callback),
                params(context, ServerUrls.CODE_120029, "phone", phone, "code", code));
    }

    public static void requestSmsCode(Context context, String phone, String code, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_420003, callback, "phone", phone, "code", code);
    }

    public static void verifySmsCode(Context context, String codeId, String code, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_420004, callback, "codeId", codeId, "code", code);
    }

    public static void sendRegisterCode(Context context, String captchaCode, String captchaId, String phone,
                                        ResultCallback<Void> callback) {
        // The captcha answer and captcha id go with the phone, each under its own name.
        voidRequest(context, ServerUrls.CODE_420002, callback, "captchaCode", captchaCode, "captchaId", captchaId,
                "phone", phone);
    }

    /**
     * Binds (op 1) or unbinds (op 0) the phone.
     */
    public static void updatePhone(Context context, String phone, String code, int op, ResultCallback<Void> callback) {
        // op goes as decimal text: "1" or "0".
        voidRequest(context, ServerUrls.CODE_300001, callback, "phone", phone, "code", code, "op", String.valueOf(op));
    }

    public static void setPassword(Context context, String username, String password, String newPassword,
                                   ResultCallback<Void> callback) {
        // The old and new passwords are sent side by side, as password and newPassword.
        voidRequest(context, ServerUrls.CODE_300002, callback, "username", username, "password", password,
                "newPassword", newPassword);
    }

    public static void bindAccount(Context context, String username, String password, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_300003, callback, "username", username, "password", password);
    }

    public static void resetPassword(Context context, String username, String code, String newPassword,
                                     ResultCallback<Void> callback) {
        // The reset is keyed by username together with the received code, not by user id.
        voidRequest(context, ServerUrls.CODE_300005, callback, "username", username, "code", code,
                "newPassword", newPassword);
    }

    public static void updateSetting(Context context, String autoLogin, String plainPwd, String password,
                                     boolean isFlash, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_300006, callback, "autoLogin", autoLogin, "plainPwd", plainPwd,
                "password", password);
    }

    public static void submitProfile(Context context, ProfileData profile, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_320003, callback);
    }

    /**
     * The real-name submission.
     */
    public static void login(Activity activity, String name, String idNo, ResultCallback<ReportBean> callback) {
        execute(new ReportTask(activity, ServerUrls.CODE_320004, callback),
                params(activity, ServerUrls.CODE_320004, "realName", name, "idNo", idNo));
    }

    /**
     * Type 1 the bind-phone reward, 2 the real-name reward.
     */
    public static void submitReward(Context context, String cpOrderCode, String serverId, String roleId, int type,
                                    ResultCallback<Void> callback) {
        // type goes as decimal text: "1" or "2".
        voidRequest(context, ServerUrls.CODE_320005, callback, "cpOrderCode", cpOrderCode, "serverId", serverId,
                "roleId", roleId, "type", String.valueOf(type));
    }

    public static void getInstallUrl(Activity activity, ResultCallback<String> callback) {
        // StringTask answers with a plain string.
        execute(new StringTask(activity, ServerUrls.CODE_330001, callback), params(activity, ServerUrls.CODE_330001));
    }

    public static void getAppInfo(Activity activity, int appType, ResultCallback<AppInfo> callback) {
        // appType goes as decimal text.
        execute(new DownloadTask(activity, ServerUrls.CODE_400004, callback),
                params(activity, ServerUrls.CODE_400004, "appType", String.valueOf(appType)));
    }

    /**
     * A withdrawal of the role's red packets; the answer comes on the main thread (the withdraw page's).
     */
    public static void withdraw(Activity activity, RedPacketWithdrawConfig config, String account,
                                String realName, String extra, ResultCallback<Void> callback) {
        // The callback is wrapped before dispatch, so VoidTask answers through onUiThread. config
        // must not be null, because its server and role ids are read here.
        voidRequest(activity, ServerUrls.CODE_400007, onUiThread(callback), "account", account, "realName", realName,
                "extra", extra, "serverId", config.getServerId(), "roleId", config.getRoleId());
    }

    /**
     * The red packets of the game's role; the answer comes on the main thread.
     */
    public static void getRedPackets(Context context, RedPacketConfig config, ResultCallback<RedPacketData> callback) {
        // cpOpenId, serverId and roleId all come from config, which must not be null.
        execute(new RedPacketRequest(context, ServerUrls.CODE_510001, callback),
                params(context, ServerUrls.CODE_510001, "cpOpenId", config.getCpOpenId(),
                        "serverId", config.getServerId(), "roleId", config.getRoleId()));
    }

    /**
     * The game's role data (MimeNoSDK.collectData).
     */
    public static void collectData(Context context, int type, String serverId, String serverName, String roleId,
                                   String roleName, ResultCallback<Void> callback) {
        // type goes as decimal text; the names and ids are sent as given.
        voidRequest(context, ServerUrls.CODE_400010, callback, "type", String.valueOf(type), "serverId", serverId,
                "serverName", serverName, "roleId", roleId, "roleName", roleName);
    }

    // ---- reports ----

    public static void uploadErrorLog(Context context, int type, String errorInfo, ResultCallback<Void> callback) {
        // Uses LongTimeoutTask instead of VoidTask, and errorInfo travels as a single parameter
        // value.
        execute(new LongTimeoutTask(context, ServerUrls.CODE_700002, callback),
                params(context, ServerUrls.CODE_700002, "type", String.valueOf(type), "errorInfo", errorInfo));
    }

    public static void sendReport(Context context, int reported, int reportType, ResultCallback<Void> callback) {
        // Both counters go as decimal text.
        voidRequest(context, ServerUrls.CODE_900001, callback, "reported", String.valueOf(reported),
                "reportType", String.valueOf(reportType));
    }

    public static void sendEventReport(Context context, ReportRequest report, ResultCallback<Void> callback) {
        // The whole report is one JSON string under the key "report".
        voidRequest(context, ServerUrls.CODE_900002, callback, "report", report.toJson());
    }

    public static void sendPendingReports(Context context, ResultCallback<Void> callback) {
        // Shares code 900003 with flushReports; only the "action" value, "pending" or "flush",
        // tells the two apart.
        voidRequest(context, ServerUrls.CODE_900003, callback, "action", "pending");
    }

    public static void flushReports(Context context, ResultCallback<Void> callback) {
        voidRequest(context, ServerUrls.CODE_900003, callback, "action", "flush");
    }

    // ---- pay (for PayApi, which has no access to the request codes) ----

    public static void getPayList(Context context, ResultCallback<PayListData> callback) {
        // Pay list request that carries only the common keys.
        execute(new PayListRequest(context, ServerUrls.CODE_500001, callback), params(context, ServerUrls.CODE_500001));
    }

    /**
     * The vouchers usable for a price; price 0 asks for all the user's vouchers, -1 for its
     * used and expired ones.
     */
    public static void queryVouchers(Context context, int price, ResultCallback<VoucherListResult> callback) {
        // price goes as decimal text, so 0 and -1 arrive as "0" and "-1".
        execute(new NoticeRequest(context, ServerUrls.CODE_500002, callback),
                params(context, ServerUrls.CODE_500002, "price", String.valueOf(price)));
    }

    public static void queryPayRecords(Context context, ResultCallback<RecordResponse> callback) {
        // Pay records come back through ChannelRequest, as RecordResponse.
        execute(new ChannelRequest(context, ServerUrls.CODE_320006, callback), params(context, ServerUrls.CODE_320006));
    }

    public static void queryVoucherBalance(Context context, ResultCallback<PayResult> callback) {
        // The balance comes back through ExtraInfoRequest, as PayResult.
        execute(new ExtraInfoRequest(context, ServerUrls.CODE_420001, callback), params(context, ServerUrls.CODE_420001));
    }

    /**
     * Creates the order {@code orderId} (the game's order); the same order is not sent twice.
     */
    public static void order(Context context, String orderId, PayParams p, ResultCallback<OrderResult> callback) {
        // orderId goes both to OrderRequest and into the map as "order". A missing payType becomes
        // "", while other null text fields stay null in the map, and the numeric fields are sent
        // as decimal text.
        execute(new OrderRequest(context, ServerUrls.CODE_300004, orderId, callback),
                params(context, ServerUrls.CODE_300004, "order", orderId,
                        "payType", p.getPayType() == null ? "" : String.valueOf(p.getPayType().getType()),
                        "method", String.valueOf(p.getMethod()), "price", String.valueOf(p.getPrice()),
                        "amount", String.valueOf(p.getAmount()), "subject", p.getSubject(), "desc", p.getDesc(),
                        "serverId", p.getServerId(), "voucherId", p.getVoucherId(),
                        "orderName", p.getOrderName(), "currency", p.getCurrency()));
    }
}
