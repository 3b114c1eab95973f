/*
 * Common request pipeline shared by all tasks. execute checks connectivity, URL-encodes and
 * encrypts the parameter map, and sends it to getUrl(). It then decrypts the reply with getKey()
 * and passes the plaintext to the parser returned by createParser(), whose callback routes back
 * into deliverSuccess or deliverError. Subclasses supply the parser and may override the address,
 * key, request settings and the two deliver methods. Every failure path ends in deliverError, so
 * an override there sees network, transport, empty-reply and parser errors alike. Callbacks run on
 * the calling thread unless isCallbackOnMainThread returns true.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.activation.ServerUrls;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.CryptoUtil;
import com.mimeno.core.util.NetworkUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.http.HttpRequest;
import com.mimeno.core.util.http.UrlParamUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 任务基类
 */
public abstract class BaseTask<T> {

    protected Context context;
    /**
     * 请求code
     */
    protected int requestType;
    protected ResultCallback<T> callback;

    public BaseTask(Context context, int requestType, ResultCallback<T> callback) {
        // Keeps only the application context, so a task does not hold on to an Activity that was
        // passed in.
        this.context = context.getApplicationContext();
        this.requestType = requestType;
        this.callback = callback;
    }

    /**
     * 执行HttpRequest
     *
     * @param map
     */
    public void execute(Map<String, String> map) {

        // 无网络,直接返回错误
        if (!isNetworkAvailable()) {
            // Returns before any parameters are built or any address is resolved, so no request is
            // sent.
            deliverErrorCode(ErrorMessages.CODE_NETWORK_DISCONNECTED);
            return;
        }

        // 执行请求
        try {
            // Built before getUrl is called, so a failure while encoding never reaches an
            // overriding getUrl, such as InitTask's, which stores the session token.
            String params = buildParams(map);
            HttpRequest httpRequest = createHttpRequest(getUrl(), params);

            String responseE;
            try {
                // An I/O failure of the request itself is reported as CODE_REQUEST_FAIL. The outer
                // catch handles everything else.
                String responseH = UrlParamUtil.request(httpRequest);
                // decrypt swallows its own exceptions and returns "", so a reply that cannot be
                // decrypted is reported below as CODE_RECEIVE_NULL.
                responseE = decrypt(responseH, getKey());
            } catch (IOException e) {
                deliverErrorCode(ErrorMessages.CODE_REQUEST_FAIL);
                return;
            }

            // 如果解密为空
            if (StringUtils.isEmpty(responseE)) {
                deliverErrorCode(ErrorMessages.CODE_RECEIVE_NULL);
                return;
            }
            handleResponse(responseE);
        } catch (Exception e) {
            // Also catches runtime exceptions thrown synchronously while parsing or delivering the
            // response; these reach deliverError as CODE_REQUEST_PARAM.
            deliverErrorCode(ErrorMessages.CODE_REQUEST_PARAM);
        }
    }

    protected HttpRequest createHttpRequest(String url, String params) {
        return new HttpRequest(url, params);
    }

    /**
     * 解析返回结果
     *
     * @param responseE 解密后的返回内容
     */
    protected void handleResponse(String responseE) {
        // A new parser is created for each response, so parser state never carries over between
        // requests or retries.
        createParser().parse(responseE);
    }

    protected abstract String getTag();

    protected abstract ResponseParser<T> createParser();

    /**
     * Defaults to false, so callbacks run on whichever thread called execute. None of the tasks
     * here override it.
     */
    protected boolean isCallbackOnMainThread() {
        return false;
    }

    protected void deliverSuccess(final T result) {
        if (isCallbackOnMainThread()) {
            ActivityHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // callback may be null, in which case the result is dropped.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    protected void deliverErrorCode(int errCode) {
        // Looks up the message for a local error code through ErrorMessages, then goes through
        // deliverError so that subclass overrides see these errors too.
        deliverError(errCode, ErrorMessages.getErrorMessage(context, errCode));
    }

    protected void deliverError(final int code, final String msg) {
        if (isCallbackOnMainThread()) {
            ActivityHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

    protected String buildParams(Map<String, String> map)
            throws UnsupportedEncodingException {
        // 防监听,加密
        return encrypt(encodeParams(map), getKey());
    }

    protected String getUrl() {
        // Defaults to the address ServerUrls maps requestType to; an unmapped code gives an empty
        // address.
        return ServerUrls.getValueByCode(context, requestType);
    }

    /**
     * Reads the request key from the cached InitData, so tasks that keep this default rely on
     * InitData being stored first. ActivationTask and InitTask override it.
     */
    protected String getKey() {
        return DataManager.getInstance().getGlobalData(context).getInitData()
                .getRequestKey();
    }

    protected String encodeParams(Map<String, String> paramsMaps)
            throws UnsupportedEncodingException {
        return UrlParamUtil.encode(paramsMaps, true);
    }

    protected String encrypt(String src, String key) {
        // On failure the exception is discarded and "" is returned, so callers see a failure only
        // as an empty result.
        String result = "";
        try {
            result = CryptoUtil.encrypt(src, key);
        } catch (Exception ignored) {
        }
        return result;
    }

    protected String decrypt(String src, String key) {
        String result = "";
        try {
            result = CryptoUtil.decrypt(src, key);
        } catch (Exception ignored) {
        }
        return result;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

}
