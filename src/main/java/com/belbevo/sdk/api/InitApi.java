/*
 * Fetches startup configuration with a GET on the init path and stores it for the rest of the SDK.
 * The base URL comes from domainType, which starts from the stored domain choice. On retries of
 * local errors, up to three, it may flip between the two production hosts. The JSON body is mapped
 * into InitData, and a result without the ak key is turned into error -100014. On success the
 * privacy config goes to PrivacyManager and the server's domain choice is stored for the next
 * construction. The URL used and the InitData are then saved in the shared global data before
 * callers are notified.
 */
package com.belbevo.sdk.api;

import android.text.TextUtils;

import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.PrivacyConfig;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.PrivacyManager;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.HashUtils;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.PrefsUtil;
import com.belbevo.sdk.util.net.HttpClient;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.RequestMethod;

import org.json.JSONObject;

class InitApi extends BaseRequest {

    /**
     * 当前使用的域名类型(0 或 1)
     */
    private int domainType = loadDomainType();

    /**
     * Any stored value other than 0 maps to 1, including the default 1 when nothing is stored, so
     * domainType only ever starts as 0 or 1.
     */
    private int loadDomainType() {
        return PrefsUtil.get("init_domain_type", 1) == 0 ? 0 : 1;
    }

    @Override
    protected HttpRequest customizeRequest(HttpRequest httpRequest) {
        httpRequest.setMethod(RequestMethod.GET);
        return httpRequest;
    }

    @Override
    protected String getRequestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void retry(HttpRequest request) {
        // The domain is switched before the URL is reset so that the retried request can go to the
        // other host.
        checkDomainFallback();

        request.setUrl(getUrl());
        super.retry(request);//重试
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        // Only errors that ErrorHelper classes as local are retried, so an error the server
        // reports is passed on at once.
        return ErrorHelper.isLocalError(error);
    }

    @Override
    protected int getMaxRetry() {
        return 3;
    }

    @Override
    protected int getRetryDelay() {
        return 2;
    }

    @Override
    protected String getServerUrl() {
        // The debug flag is read on each call, so a change to it shows up on the next retry; in
        // debug mode domainType has no effect.
        boolean isDebugMode = DataManager.getInstance().getGlobalData(context).isDebugMode();
        return ApiDomains.pickBaseUrl(domainType, isDebugMode);
    }

    @Override
    protected String getPath() {
        return "init";
    }

    @Override
    protected String getKey() {
        GlobalData global = DataManager.getInstance().getGlobalData(context);
        // The three ids are joined with '|' before hashing, so app 10, packet 2 and channel x hash
        // the string 10|2|x.
        return HashUtils.hashKey((global.getAppId() + "|" + global.getPacketId()+ "|" + global.getChannel()));
    }

    /**
     * Trace from domainType 0: the first retry moves it to 1. From 1, nothing changes until
     * retryCount reaches 2. Then the current host is probed with a 5000 timeout, and only if it is
     * unreachable does domainType go back to 0; the next retry then moves it to 1 again.
     */
    private void checkDomainFallback() {
        if (domainType == 0) {
            domainType = 1;
        } else {
            if (retryCount >= 2) {//从第2次开始,当前域名不可达时切换到另一个域名
                System.currentTimeMillis();
                if (!HttpClient.isReachable(this.getServerUrl(), 5000)) {
                    domainType = 0;
                }
            }
        }
    }

    @Override
    protected Object parseResponse(String responseBody) throws Exception {
        return parseInitData(responseBody);
    }

    @Override
    protected void notifySuccess(Object data) {
        saveInitData((InitData) data);
    }

    protected void saveInitData(InitData initData) {
        // The privacy config is handed to PrivacyManager and then cleared, so it is not kept
        // inside the InitData saved below.
        if (initData.getPrivacyConfig() != null) {
            PrivacyManager.getInstance().checkConfigUpdate(initData.getPrivacyConfig());
            initData.setPrivacyConfig(null);
        }

        // Set to "1" on every successful init.
        PrefsUtil.putString("isAct", "1");

        //保存域名
        PrefsUtil.put("init_domain_type", initData.getScreenMode());
        //保存数据
        GlobalData global = DataManager.getInstance().getGlobalData(context);
        // Uses the URL from the current domainType, not the choice just stored; that choice only
        // takes effect when a new InitApi loads it.
        global.setServerUrl(getServerUrl());
        global.setInitData(initData);
        DataManager.getInstance().saveGlobalData(context);

        super.notifySuccess(initData);
    }

    /**
     * 解析返回值
     *
     * @param responseStr
     */
    protected InitData parseInitData(String responseStr) throws Exception {
        // Throws if the body is not a JSON object. Each nested section is optional and falls back
        // to defaults when absent.
        JSONObject json = new JSONObject(responseStr);
        InitData initData = new InitData();
        JSONObject upgradeJ = json.optJSONObject("upgrade");
        if (upgradeJ != null) {
            initData.setChannelType(JsonUtils.getInt(upgradeJ, "flag", 0));
            initData.setSecret(JsonUtils.getString(upgradeJ, "info"));
            initData.setAppName(JsonUtils.getString(upgradeJ, "url"));
        } else {
            // Without an upgrade section only the channel type is set, to 0, and the other upgrade
            // fields are left untouched.
            initData.setChannelType(0);
        }

        JSONObject noticeJ = json.optJSONObject("notice");
        if (noticeJ != null) {
            initData.setOrientation(JsonUtils.getInt(noticeJ, "type", 0));
            initData.setServerUrl(JsonUtils.getString(noticeJ, "url"));
            initData.setLoginUrl(JsonUtils.getString(noticeJ, "title"));
            initData.setLogoutUrl(JsonUtils.getString(noticeJ, "content"));
            initData.setVersionCode(JsonUtils.getInt(noticeJ, "showTimes"));
        } else {
            initData.setOrientation(0);
        }

        JSONObject channelJ = json.optJSONObject("channel");
        if (channelJ != null) {
            initData.setMerId(JsonUtils.getString(channelJ, "mchId"));//商户id
            initData.setAppKey(JsonUtils.getString(channelJ, "appId"));
            initData.setSignKey(JsonUtils.getString(channelJ, "appKey"));
            initData.setNotifyKey(JsonUtils.getString(channelJ, "ext"));//扩展字段
        } else {
            // When channel data is missing, these fields are set to empty strings rather than left
            // untouched.
            initData.setMerId("");
            initData.setAppKey("");
            initData.setSignKey("");
            initData.setNotifyKey("");
        }

        JSONObject privacyJ = json.optJSONObject("privacy");
        // Without a privacy section no PrivacyConfig is set, and saveInitData then skips the
        // privacy update.
        if (privacyJ != null) {
            PrivacyConfig pc = new PrivacyConfig();
            pc.setVersion(JsonUtils.getInt(privacyJ, "ver"));
            pc.setTipUrl(JsonUtils.getString(privacyJ, "tUrl"));
            pc.setPrivacyUrl(JsonUtils.getString(privacyJ, "pUrl"));
            pc.setUserAgreementUrl(JsonUtils.getString(privacyJ, "uUrl"));
            initData.setPrivacyConfig(pc);
        }

        // The ak value is the one handleResponse requires to be non-empty.
        initData.setKey(JsonUtils.getString(json, "ak"));
        initData.setCallbackUrl(JsonUtils.getString(json, "payCallbackUrl"));
        // showFloatMenu defaults to 1, so a missing field reads as true. The other flags built
        // with == 1 default to 0 and read as false.
        initData.setAutoLogin(JsonUtils.getInt(json, "showFloatMenu", 1) == 1);
        initData.setTipsEnabled(JsonUtils.getInt(json, "enableUserTransfer", 0) == 1);
        initData.setRealNameRequired(JsonUtils.getInt(json, "enableAntiAddiction", 0) == 1);
        initData.setTimeout(JsonUtils.getInt(json, "antiAddictionHt"));
        initData.setGameUrl(JsonUtils.getString(json, "h5GameUrl"));
        initData.setLogEnabled(JsonUtils.getInt(json, "reportMonitorData", 0) == 1);
        // Only an explicit 0 keeps 0; 1, 2 or a missing field all give 1, matching what
        // loadDomainType accepts.
        initData.setScreenMode(JsonUtils.getInt(json, "useMainDomain", 1) == 0 ? 0 : 1);
        initData.setRate(JsonUtils.getInt(json, "currencyRatio"));
        initData.setCurrencyName(JsonUtils.getString(json, "currencyName"));
        initData.setLogoUrl(JsonUtils.getString(json, "tel"));
        initData.setPayEnabled(JsonUtils.getInt(json, "enableOwnPay", 0) == 1);
        initData.setTipsEnabled(JsonUtils.getInt(json, "enableUserTransfer", 0) == 1);
        initData.setPayUrl(JsonUtils.getString(json, "userTransferProtocol"));
        initData.setAreaId(JsonUtils.getString(json, "zoneId"));
        return initData;
    }

    @Override
    protected ApiResponse handleResponse(ApiResponse apiResponse) {
        // Success needs parsed data with a non-empty key. Otherwise the response is rewritten to
        // code -100014 with its localized message.
        if (apiResponse.getData() != null && !TextUtils.isEmpty(((InitData) apiResponse.getData()).getKey())) {
            return apiResponse;
        }
        apiResponse.setCode(-100014);
        apiResponse.setMsg(ErrorHelper.getErrorMessage(context, -100014));
        return apiResponse;
    }

}
