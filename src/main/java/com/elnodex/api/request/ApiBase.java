/*
 * Template for one encrypted HTTP exchange. send turns the parameter map into a URL-encoded query,
 * encrypts it, sends it to getUrl through HttpClient, decrypts the reply and hands it to a parser
 * supplied by the subclass. Every outcome ends in deliverResult or deliverError, which subclasses
 * override to store data or retry before the callback runs. By default the cipher key is the
 * content of the InitData in GlobalData, so subclasses that run before init supply their own keys.
 * send runs synchronously; SdkApi calls it from a pool thread.
 */
package com.elnodex.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.action.AppHelper;
import com.elnodex.action.GlobalDataManager;
import com.elnodex.api.ApiCallback;
import com.elnodex.api.UrlConfig;
import com.elnodex.error.ErrorMessages;
import com.elnodex.parser.BaseParser;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.AesUtils;
import com.elnodex.utils.NetworkUtils;
import com.elnodex.utils.RsaUtils;
import com.elnodex.utils.ToastUtils;
import com.elnodex.utils.http.HttpClient;
import com.elnodex.utils.http.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class ApiBase<T> {

    protected Context context;
    protected int protocol;
    protected ApiCallback<T> callback;

    /**
     * A null context is replaced by AppHelper.getContext(). Only the application context is kept,
     * so a request never holds on to an Activity.
     */
    public ApiBase(Context context, int protocol, ApiCallback<T> callback) {

        if (context == null) {
            context = AppHelper.getContext();
        }

        this.context = context.getApplicationContext();
        this.callback = callback;
        this.protocol = protocol;
    }

    /**
     * Failures map to codes as follows: no network gives CODE_NETWORK_ERROR before anything is
     * built, and an IOException from the HTTP call gives CODE_REQUEST_FAIL. An empty decrypted
     * reply gives CODE_RECEIVE_NULL, and any other exception gives CODE_PARAM_ERROR.
     */
    public void send(Map<String, String> params) {
        if (!hasNetwork()) {
            deliverCode(ErrorMessages.CODE_NETWORK_ERROR);
            return;
        }

        try {
            String content = encodeParams(params);
            String url = getUrl();
            AdLog.infoFormat(getTag(), protocol + ": url: %s", url);

            HttpRequest request = createRequest(content, url);
            String response;
            try {
                // decrypt returns "" when decryption throws, so an undecryptable reply is reported
                // as CODE_RECEIVE_NULL, not as a request failure.
                response = decrypt(HttpClient.execute(request), getDecryptKey());
            } catch (IOException e) {
                AdLog.warnWithCause(getTag(), this.protocol + ": onResponse error ", e);
                deliverCode(ErrorMessages.CODE_REQUEST_FAIL);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                deliverCode(ErrorMessages.CODE_RECEIVE_NULL);
                return;
            }

            // onResponse sits inside the outer try, so an exception thrown while parsing or inside
            // a callback is caught below and reported as CODE_PARAM_ERROR.
            onResponse(response);
        } catch (Exception e) {
            AdLog.warnWithCause(getTag(), this.protocol + ": request error ", e);
            deliverCode(ErrorMessages.CODE_PARAM_ERROR);
        }
    }

    protected HttpRequest createRequest(String content, String url) {
        return new HttpRequest(url, content);
    }

    protected void onResponse(String response) {
        createParser().parse(response);
    }

    protected void deliverResult(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Looks up the message for the code and goes through deliverError, the same path parser errors
     * take, so subclass retry logic also sees network and request failures.
     */
    protected void deliverCode(int code) {
        deliverError(code, ErrorMessages.getErrorMessage(this.context, code));
    }

    /**
     * A null or empty message is replaced by the text ErrorMessages gives for the code.
     */
    protected void deliverError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, TextUtils.isEmpty(errorMsg) ? ErrorMessages.getErrorMessage(this.context, errorCode) : errorMsg);
        }
    }

    /**
     * The plain query is logged before encryption. encrypt returns "" on failure, and the request
     * then goes out with an empty body.
     */
    protected String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {

        String content = buildQuery(params);
        AdLog.infoFormat(getTag(), this.protocol + ": Before : %s", content);

        return encrypt(content, getEncryptKey());
    }

    protected String getUrl() {
        return UrlConfig.getBaseUrl(context, protocol);
    }

    /**
     * Relies on GlobalData already holding InitData, which InitApi.deliverResult stores on
     * success.
     */
    protected String getEncryptKey() {
        return GlobalDataManager.getInstance().getGlobalData(context).getInitData().getContent();
    }

    protected String getDecryptKey() {
        return GlobalDataManager.getInstance().getGlobalData(context).getInitData().getContent();
    }

    /**
     * Joins the entries as key=value with &, URL-encoding values as UTF-8 and leaving null or
     * empty values blank. For example, {appid=7, imei=""} becomes "appid=7&imei=", and a value "a
     * b" is sent as "a+b". Keys are not encoded, and the order follows the map's iteration.
     */
    protected String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {

        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            if (!TextUtils.isEmpty(entry.getValue())) {

                stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            stringBuilder.append("&");
        }

        // Drops the trailing & left by the last entry; the map is non-empty here, so the builder
        // holds at least "=&".
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    protected String encrypt(String content, String key) {
        try {

            // With useNewCipher false by default, both directions use AES. A subclass returning
            // true switches only encryption to RSA, while decrypt stays on AES.
            return useNewCipher() ? RsaUtils.encrypt(content, key) : AesUtils.encrypt(content, key);
        } catch (Exception e) {
            AdLog.warnWithCause(getTag(), this.protocol + ": enc error: ", e);
            return "";
        }
    }

    protected String decrypt(String source, String key) {
        try {
            return AesUtils.decrypt(source, key);
        } catch (Exception e) {
            AdLog.warnWithCause(getTag(), this.protocol + ": dec error: src=" + source, e);
            return "";
        }
    }

    protected boolean useNewCipher() {
        return false;
    }

    protected boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(context);
    }


    /**
     * Shows a toast naming the tag and always returns true.
     */
    protected boolean warnTestMode() {
        ToastUtils.showToast(context, getTag() + ": 数据测试模式,切记关掉!");
        return true;
    }

    protected abstract String getTag();

    protected abstract BaseParser<T> createParser();


}
