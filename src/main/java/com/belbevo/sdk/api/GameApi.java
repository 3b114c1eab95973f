/*
 * Builds and sends the SDK's backend requests from static entry points. Each method creates one
 * request object, fills the shared parameter set through addParams/addParam and endpoint fields
 * through addBodyParam, attaches the caller's callback and executes it. The shared set comes from
 * buildBaseParams; activation, login and most account calls use buildRequestParams instead, which
 * layers device and system details on top. Most calls also add the token that currentToken reads
 * at build time. Price strings are scaled by 100 before they are sent.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.bean.CreateTimeInfo;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.bean.PayType;
import com.belbevo.sdk.bean.PlaySessionInfo;
import com.belbevo.sdk.bean.RealNameInfo;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.bean.UserSession;
import com.belbevo.sdk.channel.ChannelUserInfo;
import com.belbevo.sdk.channel.OrderResult;
import com.belbevo.sdk.channel.TxBalance;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.PrivacyManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.DeviceInfoUtil;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.NetworkUtils;
import com.belbevo.sdk.util.NumberUtils;
import com.belbevo.sdk.util.thread.ApiConfigHolder;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class GameApi {

    /**
     * Parameter names as the server receives them. Renaming one changes the wire format of every
     * request that uses it.
     */
    private static final String KEY_LANGUAGE = "lang";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VERSION = "v";
    private static final String KEY_DEVICE_ID = "di";
    private static final String KEY_PLATFORM = "pf";
    private static final String KEY_TIMESTAMP = "tm";
    private static final String KEY_DEVICE_CODE = "dc";
    private static final String KEY_DEVICE_NAME = "nm";
    private static final String KEY_SYSTEM_VERSION = "sv";
    private static final String KEY_SYSTEM_VERSION_CODE = "svc";
    private static final String KEY_PHONE_MODEL = "pm";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_OAID = "aid";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_UID = "uid";
    private static final String KEY_EXT_JSON = "extJson";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_ACTION = "action";
    private static final String KEY_SERVER_ID = "serverId";
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_REQUIRE_INFO = "requireInfo";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_PAY_TYPE = "payType";
    private static final String KEY_CP_INFO = "cpInfo";
    private static final String KEY_CUSTOM_INFO = "customInfo";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_GOODS_ID = "goodsId";

    private static final String KEY_SERVER = "server";
    private static final String KEY_WXQQ = "wxqq";
    private static final String KEY_ZONE_ID = "zoneid";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_TX_PF = "txpf";
    private static final String KEY_PF_KEY = "pfkey";
    private static final String KEY_PAY_TOKEN = "paytoken";
    private static final String KEY_OPEN_KEY = "openkey";
    private static final String KEY_ORDER_NO = "orderNo";
    private static final String KEY_IAP_DATA = "iapdata";
    private static final String KEY_IAP_SIGN = "iapsign";

    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_CAPTCHA = "captcha";
    private static final String KEY_ID_NAME = "idName";
    private static final String KEY_ID_NO = "idNo";
    private static final String KEY_PRIVACY_VER = "privacyVer";

    /**
     * Sends one of two requests depending on the activation flag stored for the context. Either
     * way the same callback receives the InitData result.
     */
    public static void requestInit(Callback<InitData> initCallback) {
        BaseRequest request;
        // An activated install sends a lighter init request: base params only, plus the app
        // version, the token saved in UserSession and the privacy version, all in the shared
        // parameter set.
        if (SdkGlobals.hasActivated(SdkGlobals.getContext())) {
            request = new InitApi();
            request.addParams(buildBaseParams());
            request.addParam(KEY_APP_VERSION, AppUtil.getAppVersionName(SdkGlobals.getContext()));
            request.addParam(KEY_TOKEN, UserSession.getSavedToken());
            request.addParam(KEY_PRIVACY_VER, PrivacyManager.getInstance().getPrivacyVersion());
        } else {
            // A first run sends the full device parameter set instead. App version and privacy
            // version go in the body, and no token is sent at all.
            request = new ActivationRequest();
            request.addParams(buildRequestParams());
            request.addBodyParam(KEY_APP_VERSION, AppUtil.getAppVersionName(SdkGlobals.getContext()));
            request.addBodyParam(KEY_PRIVACY_VER, PrivacyManager.getInstance().getPrivacyVersion());
        }
        // setCallback returns the request, so the callback is attached before execute is chained
        // onto it.
        request.setCallback(initCallback).execute();
    }

    /**
     * Logs a channel user in to the SDK backend. LoginApi parses the response, validates it and
     * persists the session before the callback is told of success.
     */
    public static void requestUserLogin(ChannelUserInfo mUserInfo, Callback<UserData> userDataCallback) {
        LoginApi api = new LoginApi();
        api.addParams(buildRequestParams());
        // The token comes from UserSession.getTokenIfMatch for this channel uid rather than from
        // currentToken, so it is tied to the user who is logging in.
        api.addParam(KEY_TOKEN, UserSession.getTokenIfMatch(mUserInfo.getUid()));
        api.addBodyParam(KEY_APP_VERSION, AppUtil.getAppVersionName(SdkGlobals.getContext()));
        // The channel field is a JSON object carrying the uid and the channel's extra data.
        api.addBodyParam(KEY_CHANNEL, buildChannelJson(mUserInfo));
        api.setCallback(userDataCallback).execute();
    }

    private static JSONObject buildChannelJson(ChannelUserInfo mUserInfo) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, KEY_UID, mUserInfo.getUid());
        // The extra JSON is stored as its string form, so the server receives text inside the
        // object rather than a nested object.
        JsonUtils.put(json, KEY_EXT_JSON, mUserInfo.getExtraJson().toString());
        return json;
    }

    /**
     * Creates an order. The amount goes in hundredths, the pay type as a decimal string and the
     * game's order details as a JSON object. The custom info is handed to OrderApi's constructor
     * as well as being sent inside cpInfo.
     */
    public static void requestPay(PayConfig payConfig, int payType, Callback<PayRequest> callback) {
        OrderApi api = new OrderApi(payConfig.getCustomInfo());
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        // A price of "6" is sent as 6 × 100, which is "600".
        api.addBodyParam(KEY_AMOUNT, toCentsString(payConfig.getPrice()));
        api.addBodyParam(KEY_PAY_TYPE, String.valueOf(payType));
        api.addBodyParam(KEY_CP_INFO, buildPayJson(payConfig));
        api.setCallback(callback).execute();
    }

    /**
     * Passes the price and "100" to NumberUtils.multiply with a third argument of 0 and returns
     * the product's string form. toCentsInteger does the same multiplication but returns an int.
     */
    private static String toCentsString(String payPrice) {
        return NumberUtils.multiply(payPrice, "100", 0).toString();
    }

    /**
     * Packs server id, custom info, sign and product id into the cpInfo object; the product id
     * goes under "goodsId".
     */
    private static JSONObject buildPayJson(PayConfig payConfig) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, KEY_SERVER_ID, payConfig.getServerId());
        JsonUtils.put(json, KEY_CUSTOM_INFO, payConfig.getCustomInfo());
        JsonUtils.put(json, KEY_SIGN, payConfig.getSign());
        JsonUtils.put(json, KEY_GOODS_ID, payConfig.getProductId());
        return json;
    }

    /**
     * Fetches the pay types available for the current token; the callback receives them as a list.
     */
    public static void requestPayTypes(Callback<List<PayType>> callback) {
        PayTypeApi api = new PayTypeApi();
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        api.setCallback(callback).execute();
    }

    /**
     * Reports a role event: the event type, server, role name, id and level.
     */
    public static void reportCollectInfo(CollectInfo collectInfo, boolean requestOrderNo, Callback<CreateTimeInfo> callback) {
        RoleLogRequest request = new RoleLogRequest();
        request.addParams(buildBaseParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_ACTION, collectInfo.getEventType());
        request.addBodyParam(KEY_SERVER_ID, collectInfo.getServerId());
        request.addBodyParam(KEY_ROLE_NAME, collectInfo.getRoleName());
        request.addBodyParam(KEY_ROLE_ID, collectInfo.getRoleId());
        request.addBodyParam(KEY_LEVEL, collectInfo.getLevel());
        // requireInfo is sent as 1 only when requestOrderNo is true. Otherwise the key is left out
        // entirely rather than sent as 0.
        if (requestOrderNo) {
            request.addBodyParam(KEY_REQUIRE_INFO, 1);
        }
        request.setCallback(callback).execute();
    }

    /**
     * Sends a HeartbeatRequest and passes back a PlaySessionInfo.
     */
    public static void requestRealName(
            int type,
            boolean autoLogin,
            Callback<PlaySessionInfo> callback
    ) {
        HeartbeatRequest api = new HeartbeatRequest();
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        // A type of 0 leaves the type parameter out, so any non-zero value is the only way to send
        // it.
        if (type != 0) {
            api.addParam(KEY_TYPE, type);
        }
        // With autoLogin, both the network work and the callback run on ApiConfigHolder's
        // executor. Without it, the request keeps whatever executors BaseRequest uses by default.
        if (autoLogin) {
            api.setRequestExecutor(ApiConfigHolder.getExecutor())
                    .setCallbackExecutor(ApiConfigHolder.getExecutor());
        }
        api.setCallback(callback).execute();
    }

    /**
     * Queries a balance from the game's account fields; the result is parsed by TxBalanceApi.
     */
    public static void queryTxBalance(
            int server, int wxqq, int zoneId, String openId, String txpf, String pfKey,
            String payToken, String openKey, Map<String, Object> params, Callback<TxBalance> callback
    ) {
        TxBalanceApi api = new TxBalanceApi();
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        // server and wxqq are sent as decimal strings, while zoneId is passed as an int unchanged.
        api.addBodyParam(KEY_SERVER, String.valueOf(server));
        api.addBodyParam(KEY_WXQQ, String.valueOf(wxqq));
        api.addBodyParam(KEY_ZONE_ID, zoneId);
        api.addBodyParam(KEY_OPEN_ID, openId);
        api.addBodyParam(KEY_TX_PF, txpf);
        api.addBodyParam(KEY_PF_KEY, pfKey);
        api.addBodyParam(KEY_PAY_TOKEN, payToken);
        api.addBodyParam(KEY_OPEN_KEY, openKey);
        // Caller-supplied extras are added after the named fields.
        api.addBodyParams(params);
        api.setCallback(callback).execute();
    }

    /**
     * Confirms a payment with the same account fields as queryTxBalance, plus the order number and
     * the amount in hundredths.
     */
    public static void submitTxPayResult(
            int server, int wxqq, int zoneId, String openId, String txpf, String pfKey,
            String payToken, String openKey, String orderId, String amount,
            int makeUpAmt, Map<String, Object> params, Callback<Void> callback
    ) {
        SubmitTxPayResultApi api = new SubmitTxPayResultApi();
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        api.addBodyParam(KEY_SERVER, String.valueOf(server));
        api.addBodyParam(KEY_WXQQ, String.valueOf(wxqq));
        api.addBodyParam(KEY_ZONE_ID, zoneId);
        api.addBodyParam(KEY_OPEN_ID, openId);
        api.addBodyParam(KEY_TX_PF, txpf);
        api.addBodyParam(KEY_PF_KEY, pfKey);
        api.addBodyParam(KEY_PAY_TOKEN, payToken);
        api.addBodyParam(KEY_OPEN_KEY, openKey);
        api.addBodyParam(KEY_ORDER_NO, orderId);
        // Amount "12.5" is sent as the integer 1250.
        api.addBodyParam(KEY_AMOUNT, toCentsInteger(amount));
        // makeUpAmt is sent under the payType key.
        api.addBodyParam(KEY_PAY_TYPE, makeUpAmt);
        api.addBodyParams(params);
        api.setCallback(callback).execute();
    }

    /**
     * Confirms a payment using the purchase data and its signature, together with the order number
     * and the amount in hundredths; caller extras are added last.
     */
    public static void submitHuaweiPayResult(
            String orderId, String amount,
            String iapData, String iapSign, Map<String, Object> params,
            Callback<Void> callback
    ) {
        SubmitHuaweiPayResultApi api = new SubmitHuaweiPayResultApi();
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        api.addBodyParam(KEY_ORDER_NO, orderId);
        api.addBodyParam(KEY_AMOUNT, toCentsInteger(amount));
        api.addBodyParam(KEY_IAP_DATA, iapData);
        api.addBodyParam(KEY_IAP_SIGN, iapSign);
        api.addBodyParams(params);
        api.setCallback(callback).execute();
    }

    /**
     * Polls the server for an order's outcome.
     */
    public static void checkOrderResult(String orderId, int loopCount, int loopInterval,
                                        Callback<OrderResult> callback) {
        OrderResultApi api = new OrderResultApi();
        // loopCount and loopInterval are handed to the request's retry settings before any
        // parameters are added. The polling itself is done by OrderResultApi and BaseRequest.
        api.setMaxRetries(loopCount);
        api.setPollInterval(loopInterval);
        api.addParams(buildBaseParams());
        api.addParam(KEY_TOKEN, currentToken());
        api.addParam(KEY_ORDER_NO, orderId);
        api.setCallback(callback).execute();
    }

    /**
     * Same scaling as toCentsString, returned as an int for the body fields that expect a number.
     */
    private static Integer toCentsInteger(String payPrice) {
        return NumberUtils.multiply(payPrice, "100", 0).intValue();
    }

    /**
     * Sends the username and password with the full device parameter set; the callback receives
     * ConvertData.
     */
    public static void loginByAccount(String account, String password, Callback<ConvertData> callback) {
        RegisterAccountRequest request = new RegisterAccountRequest();
        request.addParams(buildRequestParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_USERNAME, account);
        request.addBodyParam(KEY_PASSWORD, password);
        request.setCallback(callback).execute();
    }

    /**
     * Same flow as loginByAccount, but sends the phone number and the verification code instead of
     * a username and password.
     */
    public static void loginByMobile(String phone, String code, Callback<ConvertData> callback) {
        RegisterMobileRequest request = new RegisterMobileRequest();
        request.addParams(buildRequestParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_MOBILE, phone);
        request.addBodyParam(KEY_CAPTCHA, code);
        request.setCallback(callback).execute();
    }

    /**
     * Attaches a username and password to the given user id, using the full device parameter set.
     */
    public static void bindAccount(long userId, String account, String password,
                                   Callback<Void> callback) {
        ResetAccountRequest request = new ResetAccountRequest();
        request.addParams(buildRequestParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_USER_ID, userId);
        request.addBodyParam(KEY_USERNAME, account);
        request.addBodyParam(KEY_PASSWORD, password);
        request.setCallback(callback).execute();
    }

    /**
     * Attaches a phone number, verified by a code, to a user. Sends base params only, without the
     * device fields added by buildRequestParams.
     */
    public static void bindMobile(long userId, String account, String phone, String code,
                                  Callback<Void> callback) {
        BindAccountRequest request = new BindAccountRequest();
        request.addParams(buildBaseParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_USER_ID, userId);
        request.addBodyParam(KEY_USERNAME, account);
        request.addBodyParam(KEY_MOBILE, phone);
        request.addBodyParam(KEY_CAPTCHA, code);
        request.setCallback(callback).execute();
    }

    /**
     * Sends user id, username, mobile and a type value through a CaptchaRequest.
     */
    public static void updateAccountInfo(Long userId, String username, String mobile, int type,
                                         Callback<Void> callback) {
        CaptchaRequest request = new CaptchaRequest();
        request.addParams(buildRequestParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_USER_ID, userId);
        request.addBodyParam(KEY_USERNAME, username);
        request.addBodyParam(KEY_MOBILE, mobile);
        request.addBodyParam(KEY_TYPE, type);
        request.setCallback(callback).execute();
    }

    /**
     * Submits a name and an ID number for the current token; the callback receives RealNameInfo.
     */
    public static void verifyIdentity(String name, String idNo, Callback<RealNameInfo> callback) {
        RealNameRequest request = new RealNameRequest();
        request.addParams(buildBaseParams());
        request.addParam(KEY_TOKEN, currentToken());
        request.addBodyParam(KEY_ID_NAME, name);
        request.addBodyParam(KEY_ID_NO, idNo);
        request.setCallback(callback).execute();
    }

    /**
     * Creates a fresh map on every call, so each request gets its own timestamp and no state is
     * shared between requests.
     */
    private static Map<String, Object> buildBaseParams() {
        // A TreeMap keeps keys in sorted order, so anything iterating the map sees dc, di, pf, tm,
        // v.
        Map<String, Object> params = new TreeMap<>();
        params.put(KEY_VERSION, "1.6.0");
        params.put(KEY_DEVICE_ID, SdkGlobals.getSdkDeviceId());
        params.put(KEY_DEVICE_CODE, DeviceInfoUtil.getDeviceCode(SdkGlobals.getContext()));
        // Milliseconds since the epoch, taken when the request is built rather than when it is
        // sent.
        params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(KEY_PLATFORM, "1");
        return params;
    }

    /**
     * Adds device and system details to the map it is given and returns that same map. A null
     * argument gets a new sorted map, so callers never receive null.
     */
    private static Map<String, Object> appendDeviceParams(Map<String, Object> params) {
        if (null == params) {
            params = new TreeMap<>();
        }
        // The "nm" key holds the network type name from NetworkUtils.
        params.put(KEY_DEVICE_NAME, NetworkUtils.getNetworkTypeName(SdkGlobals.getContext()));
        params.put(KEY_SYSTEM_VERSION, DeviceInfoUtil.getSystemVersion());
        params.put(KEY_SYSTEM_VERSION_CODE, String.valueOf(DeviceInfoUtil.getSystemVersionCode()));
        params.put(KEY_PHONE_MODEL, DeviceInfoUtil.getModel());
        params.put(KEY_LANGUAGE, DeviceInfoUtil.getLanguage());
        params.put(KEY_IMEI, DeviceInfoUtil.getImei(SdkGlobals.getContext()));
        params.put(KEY_OAID, SdkGlobals.getOAID());
        return params;
    }

    /**
     * The base params plus the device details, all in one sorted map.
     */
    private static Map<String, Object> buildRequestParams() {
        return appendDeviceParams(buildBaseParams());
    }

    /**
     * Reads the token on every call, so a request built after a token change sends the new value.
     */
    private static String currentToken() {
        return DataManager.getInstance().getUserData(SdkGlobals.getContext()).getToken();
    }

}
