/*
 * Runs one encrypted HTTP call and delivers either a typed result or an ExError to a Callback.
 * execute hands the work to the request executor, which first builds the request (params and body
 * serialized to JSON and encrypted with the app key) and then runs doRequest: validation, network
 * check, the HTTP call, status checks and response decoding. Every failure passes through
 * dispatchError, which either sleeps and reruns doRequest on the same thread, as allowed by
 * shouldRetry, getMaxRetry and getRetryInterval, or posts onError to the callback executor.
 * Subclasses supply the path, the API name and the parser for the data field. retryCount is never
 * reset, so a second execute on the same instance starts with attempts already used.
 */
package com.selviza.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.selviza.sdk.open.Callback;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.util.CryptoUtils;
import com.selviza.sdk.util.JsonUtils;
import com.selviza.sdk.util.MapUtils;
import com.selviza.sdk.util.NetworkUtils;
import com.selviza.sdk.util.StringUtils;
import com.selviza.sdk.util.ThreadUtils;
import com.selviza.sdk.util.thread.ThreadPools;
import com.selviza.sdk.util.net.HttpClient;
import com.selviza.sdk.util.net.HttpRequest;
import com.selviza.sdk.util.net.HttpResponse;
import com.selviza.sdk.util.net.RequestMethod;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

abstract class BaseTask<T> {
    private static final boolean DEBUG = false;

    /**
     * Taken from SdkHelper at construction and used only for the connectivity check.
     */
    protected Context context;
    /**
     * Built by prepareRequest and reused across retries. It stays null when building failed, and
     * callers treat null as an error that was already reported.
     */
    protected HttpRequest request;
    /**
     * Random 8-character id made for each task, attached to the HTTP request and to errors raised
     * in handleResponse.
     */
    protected String traceId;
    /**
     * Sorted maps, so keys come out in a stable order. The put methods create them on first use,
     * and they stay null if nothing was added.
     */
    protected TreeMap<String, Object> params;
    protected TreeMap<String, Object> bodyParams;
    /**
     * Network work and retry sleeps run on this executor's thread, while results go to
     * callbackExecutor.
     */
    protected Executor requestExecutor = ThreadPools.getRequestExecutor();
    protected Executor callbackExecutor = ThreadPools.getCallbackExecutor();
    protected Callback<T> callback;
    /**
     * Counts attempts, not retries: doRequest raises it first, so with getMaxRetry 3 the checks in
     * dispatchError see 1, 2 and 3, and the third failure reaches the callback.
     */
    protected int retryCount = 0;
    protected boolean cancelled;

    public BaseTask() {
        this.context = SdkHelper.getContext();
        this.traceId = StringUtils.randomString(8);
    }

    public void putParam(String key, Object value) {
        putParam(key, value, true);
    }

    /**
     * Empty keys are dropped without notice, and the force flag is passed to MapUtils.put
     * unchanged.
     */
    public void putParam(String key, Object value, boolean force) {
        if (StringUtils.isEmpty(key))
            return;
        if (params == null) {
            params = new TreeMap<>();
        }
        MapUtils.put(params, key, value, force);
    }

    public void putParams(Map<String, Object> dataMap) {
        putParams(dataMap, true);
    }

    /**
     * A null or empty map leaves params untouched and does not create it.
     */
    public void putParams(Map<String, Object> dataMap, boolean force) {
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }
        if (params == null) {
            params = new TreeMap<>();
        }
        MapUtils.putAll(dataMap, params, force);
    }

    public void putBodyParam(String key, Object value) {
        putBodyParam(key, value, true);
    }

    public void putBodyParam(String key, Object value, boolean force) {
        if (StringUtils.isEmpty(key))
            return;
        if (bodyParams == null) {
            bodyParams = new TreeMap<>();
        }
        MapUtils.put(bodyParams, key, value, force);
    }

    public void putBodyParams(Map<String, Object> dataMap) {
        putBodyParams(dataMap, true);
    }

    public void putBodyParams(Map<String, Object> dataMap, boolean force) {
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }
        if (bodyParams == null) {
            bodyParams = new TreeMap<>();
        }
        MapUtils.putAll(dataMap, bodyParams, force);
    }

    protected abstract String getPath();

    public BaseTask<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public BaseTask<T> setRequestExecutor(Executor executor) {
        if (executor != null) {
            this.requestExecutor = executor;
        }
        return this;
    }

    public BaseTask<T> setCallbackExecutor(Executor executor) {
        if (executor != null) {
            this.callbackExecutor = executor;
        }
        return this;
    }

    /**
     * The flag is read only in dispatchSuccess and dispatchError, so it stops results and retries
     * but does not abort an HTTP call already sent.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public void execute() {
        // Building and sending both run off the caller's thread. prepareRequest reports its own
        // failure, possibly retrying through dispatchError, so a null request here just ends the
        // runnable.
        this.requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareRequest();
                if (request == null) {
                    return;
                }
                doRequest();
            }
        });
    }

    protected void doRequest() {
        // 请求次数递增
        ++retryCount;

        // 1.校验参数
        ExError error = validate();
        // Validation failures also go through dispatchError, so a subclass that retries them
        // sleeps and validates again.
        if (null != error) {
            // 校验错误，抛出
            dispatchError(error);
            return;
        }

        // 2.检查网络连接
        if (!isNetworkConnected()) {
            dispatchErrorCode(ErrorChecker.NETWORK_UNAVAILABLE);
            return;
        }

        // 3.准备请求体(加密)
        if (request == null) {
            prepareRequest();
            if (request == null) {
                return;
            }
        }

        // 4.执行请求
        HttpResponse response;
        try {
            response = HttpClient.execute(request);
        } catch (Exception e) {
            dispatchError(mapException(e));
            return;
        }

        // 5.检查响应状态码
        if (response == null) {
            dispatchErrorCode(ErrorChecker.REQUEST_PARAM_INVALID);
            return;
        }
        // Any status other than 200 fails, and the status is appended to the message, as in
        // "RESPONSE_NOT_OK(502)".
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            dispatchError(new ExError(ErrorChecker.RESPONSE_NOT_OK, ErrorChecker.describe(ErrorChecker.RESPONSE_NOT_OK) + "(" + response.getResponseCode() + ")"));
            return;
        }

        // 6.检查响应数据
        if (StringUtils.isEmpty(response.getBody())) {
            dispatchErrorCode(ErrorChecker.RESPONSE_NULL_DATA);
            return;
        }

        // 7.处理响应
        handleResponse(response);
    }

    /**
     * Any exception that is not a timeout or an unknown host becomes REQUEST_EXCEPTION.
     */
    protected ExError mapException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new ExError(ErrorChecker.TIME_OUT, ErrorChecker.describe(ErrorChecker.TIME_OUT));
        } else if (e instanceof UnknownHostException) {
            return new ExError(ErrorChecker.UNKNOWN_HOST, ErrorChecker.describe(ErrorChecker.UNKNOWN_HOST));
        } else {
            return new ExError(ErrorChecker.REQUEST_EXCEPTION, ErrorChecker.describe(ErrorChecker.REQUEST_EXCEPTION));
        }
    }

    /**
     * Each stage tells a thrown exception apart from an empty result. For params, an exception or
     * empty output from non-empty params gives PARAM_SERIALIZE_FAILED, an exception while
     * encrypting gives PARAM_ENCODE_FAILED, and empty ciphertext for non-empty input gives
     * PARAM_ENCRYPT_FAILED; the body follows the same pattern with its own three codes. An empty
     * serialized string skips the emptiness checks, so a task with no params or body still builds.
     */
    private void prepareRequest() {
        // 1.加密参数
        String encodeParams;
        try {
            encodeParams = StringUtils.normalize(encodeParams());
        } catch (Exception e) {
            dispatchErrorCode(ErrorChecker.PARAM_SERIALIZE_FAILED);
            return;
        }
        if (params != null && !params.isEmpty() && StringUtils.isEmpty(encodeParams)) {
            dispatchErrorCode(ErrorChecker.PARAM_SERIALIZE_FAILED);
            return;
        }
        String encryptedParams = null;
        try {
            encryptedParams = encryptParams(encodeParams);
        } catch (Exception e) {
            dispatchErrorCode(ErrorChecker.PARAM_ENCODE_FAILED);
            return;
        }
        if (!StringUtils.isEmpty(encodeParams) && StringUtils.isEmpty(encryptedParams)) {
            dispatchErrorCode(ErrorChecker.PARAM_ENCRYPT_FAILED);
            return;
        }

        // 2.加密Body
        String encodedBody;
        try {
            encodedBody = StringUtils.normalize(encodeBodyParams());
        } catch (Exception e) {
            dispatchErrorCode(ErrorChecker.HEADER_SERIALIZE_FAILED);
            return;
        }
        if (bodyParams != null && !bodyParams.isEmpty() && StringUtils.isEmpty(encodedBody)) {
            dispatchErrorCode(ErrorChecker.HEADER_SERIALIZE_FAILED);
            return;
        }
        String encryptedBody;
        try {
            encryptedBody = signBody(encodedBody);
        } catch (Exception e) {
            dispatchErrorCode(ErrorChecker.BODY_ENCODE_FAILED);
            return;
        }
        if (!StringUtils.isEmpty(encodedBody) && StringUtils.isEmpty(encryptedBody)) {
            dispatchErrorCode(ErrorChecker.BODY_ENCRYPT_FAILED);
            return;
        }

        // request is assigned only after every stage succeeds, and processRequest then lets a
        // subclass adjust or replace it.
        request = createRequest(getUrl(), encryptedParams, encryptedBody);
        request = processRequest(request);
    }

    private void handleResponse(HttpResponse response) {
        // One error object carries the trace id through every failure branch below, and each
        // branch overwrites its code and message.
        ExError error = new ExError(ErrorChecker.RESPONSE_HANDLE_FAILED, ErrorChecker.describe(ErrorChecker.RESPONSE_HANDLE_FAILED), traceId, null);
        try {
            String dataJson = response.getBody();

            // Only a text/plain reply is treated as ciphertext and decrypted with the app key; any
            // other content type is parsed as JSON directly.
            if (!StringUtils.isEmpty(response.getContentType())
                    && response.getContentType().toLowerCase().contains("text/plain")) {
                dataJson = decrypt(dataJson, getKey());
                if (StringUtils.isEmpty(dataJson)) {
                    error.setCode(ErrorChecker.DECRYPT_FAILED);
                    error.setMsg(ErrorChecker.describe(ErrorChecker.DECRYPT_FAILED));
                    dispatchError(error);
                    return;
                }
            }

            ApiResponse<T> apiResponse = new ApiResponse<>();
            JSONObject jo = new JSONObject(dataJson);

            apiResponse.setCode(JsonUtils.getInt(jo, "code"));
            apiResponse.setMsg(JsonUtils.getString(jo, "msg"));

            ResponseMeta rspMeta = new ResponseMeta();
            JSONObject metaObj = jo.optJSONObject("meta");
            if (metaObj != null) {
                rspMeta.setTid(JsonUtils.getString(metaObj, "tid"));
            }
            apiResponse.setMeta(rspMeta);

            // A non-zero server code is passed on as-is, so onError can receive server codes as
            // well as the negative client codes in ErrorChecker, and shouldRetry sees those server
            // codes too.
            if (!apiResponse.isSuccess()) {
                error.setCode(apiResponse.getCode());
                error.setMsg(apiResponse.getMsg());
                error.setServerTid(apiResponse.getTid());

                dispatchError(error);
                return;
            }
            // The data field is handed to the subclass as text; when it is absent, parseResponse
            // receives an empty string.
            apiResponse.setData(parseResponse(jo.optString("data", "")));

            // processResponse can still turn a successful reply into a failure by changing its
            // code.
            ApiResponse<T> processedResponse = processResponse(apiResponse);

            if (processedResponse.isSuccess()) {
                dispatchSuccess(processedResponse.getData());
            } else {
                error.setCode(processedResponse.getCode());
                error.setMsg(processedResponse.getMsg());
                error.setServerTid(processedResponse.getTid());
                dispatchError(error);
            }
        } catch (Exception e) {
            error.setCode(ErrorChecker.RESPONSE_PARSE_FAILED);
            error.setMsg(ErrorChecker.describe(ErrorChecker.RESPONSE_PARSE_FAILED));
            dispatchError(error);
        }
    }

    protected abstract T parseResponse(String json) throws Exception;

    protected ExError validate() {
        return null;
    }

    protected String getUrl() {
        String baseUrl = getBaseUrl();
        String path = getPath();
        // Adds a slash only when one is needed: base "x/api" with path "ack" gives "x/api/ack",
        // and base "x/api/" gives the same result.
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path;
    }

    protected String getBaseUrl() {
        // A non-empty channel from SdkConfig replaces the built-in base URL entirely; otherwise
        // UrlConfig picks the base URL using the test-mode flag.
        String prefBaseUrl = SdkManager.getInstance().getConfig().getChannel();
        if (TextUtils.isEmpty(prefBaseUrl))
            return UrlConfig.getBaseUrl(1, SdkManager.getInstance().getConfig().isTestMode());
        else return prefBaseUrl;
    }

    /**
     * Every request is a GET with a JSON content type, and params and body are the encrypted
     * strings from prepareRequest.
     */
    protected HttpRequest createRequest(String url, String params, String body) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setParams(params);
        request.setBody(body);

        request.setContentType("application/json;charset=UTF-8");
        request.setMethod(RequestMethod.GET);
        request.setTraceId(traceId);
        return request;
    }

    protected String getKey() {
        return SdkManager.getInstance().getConfig().getAppKey();
    }

    protected boolean shouldEncrypt() {
        return true;
    }

    protected boolean shouldDecrypt() {
        return true;
    }

    protected String encodeParams() throws Exception {
        return JsonUtils.toJson(params);
    }

    /**
     * With encryption on, the result is "s=" followed by the ciphertext. When encryption produced
     * nothing, the result is an empty string, and prepareRequest reports that as
     * PARAM_ENCRYPT_FAILED if there was input.
     */
    protected String encryptParams(String encodedParams) {
        if (!shouldEncrypt()) {
            return encodedParams;
        }
        String paramsStr;
        String encryptedParams = encrypt(encodedParams, getKey());
        if (StringUtils.isEmpty(encryptedParams)) {
            paramsStr = "";
        } else paramsStr = "s=" + encryptedParams;
        StringUtils.isEmpty(traceId);
        return paramsStr;
    }

    protected String encodeBodyParams() {
        return bodyParams == null ? "" : JsonUtils.toJson(bodyParams);
    }

    /**
     * Encrypts with the app key and passes the ciphertext through StringUtils.encode; with
     * encryption off, the JSON goes out unchanged.
     */
    protected String signBody(String bodyParams) {
        if (!shouldEncrypt()) {
            return bodyParams;
        }
        return StringUtils.encode(encrypt(bodyParams, getKey()));
    }

    /**
     * Failures return an empty string instead of an exception, and callers detect them with their
     * emptiness checks.
     */
    protected String encrypt(String str, String key) {
        if (StringUtils.isEmpty(str))
            return "";
        try {
            return CryptoUtils.encrypt(str, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns an empty string on failure, which handleResponse reports as DECRYPT_FAILED; with
     * decryption off, the input comes back unchanged.
     */
    protected String decrypt(String str, String key) {
        if (!shouldDecrypt()) {
            return str;
        }

        try {
            return CryptoUtils.decrypt(str, key);
        } catch (Exception e) {
            return "";
        }
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    protected boolean isEnabled() {
        return SdkHelper.showTestModeWarning(getApiName());
    }

    protected abstract String getApiName();

    protected boolean isNetworkConnected() {
        return NetworkUtils.isConnected(context);
    }

    protected ApiResponse<T> processResponse(ApiResponse<T> response) {
        return response;
    }

    protected HttpRequest processRequest(HttpRequest request) {
        return request;
    }

    /**
     * The default limit matters only when shouldRetry is overridden, since the base shouldRetry
     * always returns false.
     */
    protected int getMaxRetry() {
        return 3;
    }

    protected int getRetryInterval() {
        return 2;
    }

    protected boolean shouldRetry(ExError error) {
        return false;
    }

    /**
     * Blocks the current thread, normally a request executor thread, for getRetryInterval seconds
     * (2 by default, so 2000 ms), then reruns the whole of doRequest, which reuses the built
     * request.
     */
    protected void retry(HttpRequest request) {
        ThreadUtils.sleep(getRetryInterval() * 1000);
        doRequest();
    }

    /**
     * Nothing is delivered when the task was cancelled. The callback is read on the callback
     * thread, so a null callback discards the result.
     */
    protected void dispatchSuccess(final T data) {
        if (cancelled) {
            return;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    protected void dispatchErrorCode(int errorCode) {
        dispatchError(new ExError(errorCode, ErrorChecker.describe(errorCode)));
    }

    /**
     * A retry runs synchronously inside this call, so the call returns only after all later
     * attempts finish, and only the final error reaches onError.
     */
    protected void dispatchError(final ExError error) {
        if (cancelled) {
            return;
        }

        if (shouldRetry(error) && retryCount < getMaxRetry()) {
            retry(request);
            return;
        }

        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Gives a log prefix such as "tid[abcd1234], ", or an empty string when there is no trace id.
     */
    protected String getTidLabel() {
        return StringUtils.isEmpty(traceId) ? "" : "tid[" + traceId + "], ";
    }

}
