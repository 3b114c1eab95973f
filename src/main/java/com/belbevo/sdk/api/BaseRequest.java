/*
 * Base for the SDK's API calls: callers fill query and body parameters, set a callback and call
 * execute, and subclasses supply the path and a data parser. On the request executor, prepare
 * turns params into an encrypted query string and bodyParams into an encrypted JSON body and
 * stores the HttpRequest. doRequest checks validation and connectivity, sends the request and
 * hands the reply to handleResponse, which decrypts text/plain bodies and reads code, msg, meta
 * and data. Each failure goes through notifyError, which either retries in place after a delay or
 * posts onError; request and retryCount carry state between these steps.
 */
package com.belbevo.sdk.api;

import android.content.Context;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.CryptoUtils;
import com.belbevo.sdk.util.HandlerUtil;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.MapUtils;
import com.belbevo.sdk.util.NetworkUtils;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.thread.ApiConfigHolder;
import com.belbevo.sdk.util.net.HttpClient;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.HttpResponse;
import com.belbevo.sdk.util.net.RequestMethod;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 请求基本模型
 *
 * @param <T>
 */
abstract class BaseRequest<T> {

    /**
     * 参数
     */
    protected TreeMap<String, Object> params;
    /**
     * 请求体
     */
    protected TreeMap<String, Object> bodyParams;
    /**
     * 请求回调
     */
    protected Callback<T> callback;
    /**
     * 请求执行线程池
     */
    protected Executor requestExecutor;
    /**
     * 请求返回回调线程池
     */
    protected Executor callbackExecutor;
    /**
     * 重试次数
     */
    protected int retryCount = 0;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 请求id
     */
    protected String tid;
    /**
     * 请求内容
     */
    protected HttpRequest request;

    /**
     * 抽象基本模型
     */
    public BaseRequest() {
        // Both executors and the context are read once here; setRequestExecutor and
        // setCallbackExecutor can replace the executors before execute.
        requestExecutor = ApiConfigHolder.getRequestExecutor();
        callbackExecutor = ApiConfigHolder.getCallbackExecutor();
        context = SdkGlobals.getContext();
        // 生成8位请求id
        tid = StringUtils.randomString(8);
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        // Overloads without an overwrite flag, here and below, pass true.
        addParam(key, value, true);
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     * @param overwrite
     */
    public void addParam(String key, Object value, boolean overwrite) {
        // A null or empty key is dropped without error; params is created lazily, so it stays null
        // until the first accepted key, which prepare treats as having no parameters.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            // A TreeMap keeps keys sorted, so encodeParams sees them in key order whatever the add
            // order: adding "b" then "a" still yields "a" first.
            params = new TreeMap<String, Object>();
        }
        MapUtils.put(params, key, value, overwrite);
    }

    /**
     * 添加参数
     *
     * @param params
     */
    public void addParams(Map<String, Object> params) {
        addParams(params, true);
    }

    /**
     * 添加参数
     *
     * @param params
     * @param overwrite
     */
    public void addParams(Map<String, Object> params, boolean overwrite) {
        // A null or empty map returns early and leaves this.params as it was, even null.
        if (params == null || params.isEmpty()) {
            return;
        }
        if (this.params == null) {
            this.params = new TreeMap<String, Object>();
        }
        // MapUtils.putAll takes the source map first and the target second.
        MapUtils.putAll(params, this.params, overwrite);
    }

    /**
     * 添加请求体参数
     *
     * @param key
     * @param value
     */
    public void addBodyParam(String key, Object value) {
        addBodyParam(key, value, true);
    }

    /**
     * 添加请求体参数
     *
     * @param key
     * @param value
     * @param overwrite
     */
    public void addBodyParam(String key, Object value, boolean overwrite) {
        // Same rules as addParam, applied to bodyParams, which bodyJson turns into the JSON body.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (bodyParams == null) {
            bodyParams = new TreeMap<String, Object>();
        }
        MapUtils.put(bodyParams, key, value, overwrite);
    }

    /**
     * 添加请求体参数
     *
     * @param params
     */
    public void addBodyParams(Map<String, Object> params) {
        addBodyParams(params, true);
    }

    /**
     * 添加请求体参数
     *
     * @param params
     * @param overwrite
     */
    public void addBodyParams(Map<String, Object> params, boolean overwrite) {
        if (params == null || params.isEmpty()) {
            return;
        }
        if (bodyParams == null) {
            bodyParams = new TreeMap<String, Object>();
        }
        MapUtils.putAll(params, bodyParams, overwrite);
    }

    /**
     * 设置回调
     *
     * @param callback
     * @return
     */
    public BaseRequest<T> setCallback(Callback<T> callback) {
        // The callback field is read only when a notify task runs, so one set after execute still
        // gets the result if set before that task runs; a null callback drops results.
        this.callback = callback;
        return this;
    }

    /**
     * 设置请求线程
     *
     * @param requestExecutor
     * @return
     */
    public BaseRequest<T> setRequestExecutor(Executor requestExecutor) {
        // A null executor is ignored and the current one kept; setCallbackExecutor does the same.
        if (requestExecutor != null) {
            this.requestExecutor = requestExecutor;
        }
        return this;
    }

    /**
     * 设置请求回调线程
     *
     * @param callbackExecutor
     * @return
     */
    public BaseRequest<T> setCallbackExecutor(Executor callbackExecutor) {
        if (callbackExecutor != null) {
            this.callbackExecutor = callbackExecutor;
        }
        return this;
    }

    /**
     * 执行请求
     */
    public void execute() {
        // execute returns at once; preparing, sending, parsing and any retries all run on the
        // request executor.
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 准备数据
                prepare();

                // 开始请求
                if (request != null && retryCount == 0) {
                    // request is null when prepare failed, whose error is already reported;
                    // retryCount above 0 here means a retry started by prepare's failure already
                    // ran doRequest, so calling it again would send twice.
                    doRequest();
                }
            }
        });
    }

    /**
     * 请求
     */
    protected void doRequest() {
        // retryCount counts attempts, starting at 1. With getMaxRetry 3 and shouldRetry true:
        // attempt 1 fails with 1 < 3 and retries, attempt 2 with 2 < 3 retries, attempt 3 with 3 <
        // 3 reports the error, so three sends in all.
        retryCount++;

        // Validation comes before the connectivity check, so a validate error is reported even
        // when offline.
        ExError error = validate();
        if (error != null) {
            notifyError(error);
            return;
        }

        if (!isNetworkAvailable()) {
            notifyCodeError(-100000);
            return;
        }

        // request is null here only when a retry follows a failed prepare, so prepare runs again.
        if (request == null) {
            int attempt = retryCount;
            prepare();
            // If prepare failed again, or its failure started a nested retry that changed
            // retryCount, that path has already reported or sent, so this call stops.
            if (request == null || retryCount != attempt) {
                return;
            }
        }

        HttpResponse response;
        try {
            // Send exceptions are mapped by buildError and go through notifyError, so they can be
            // retried.
            response = HttpClient.send(request);
        } catch (Exception ex) {
            notifyError(buildError(ex));
            return;
        }
        if (response == null) {
            notifyCodeError(-100002);
            return;
        }
        // Any status other than 200, other 2xx codes included, gives -100009 with the status code
        // put into the message by ErrorHelper.
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            notifyError(new ExError(-100009,
                    ErrorHelper.getFormattedErrorMessage(context, -100009, response.getResponseCode())));
            return;
        }
        // An empty body is rejected before any decryption or JSON parsing.
        if (StringUtils.isEmpty(response.getBody())) {
            notifyCodeError(-100007);
            return;
        }
        handleResponse(response);
    }

    /**
     * SocketTimeoutException maps to -100010, UnknownHostException to -100017, anything else to
     * -100001, each with its ErrorHelper message.
     */
    protected ExError buildError(Exception ex) {
        if (ex instanceof SocketTimeoutException) {
            return new ExError(-100010,
                    ErrorHelper.getErrorMessage(context, -100010));
        } else if (ex instanceof UnknownHostException) {
            return new ExError(-100017,
                    ErrorHelper.getErrorMessage(context, -100017));
        }

        return new ExError(-100001,
                ErrorHelper.getErrorMessage(context, -100001));
    }

    /**
     * 准备工作
     */
    private void prepare() {
        // 参数就绪
        String paramStr = null;
        try {
            // The sorted query string is URL-encoded before encryption; any exception becomes
            // -100004.
            paramStr = encodeParams();
            paramStr = StringUtils.urlEncode(paramStr);
        } catch (Exception e) {
            notifyCodeError(-100004);
            return;
        }
        // Empty output is a failure only when there were parameters; with none, an empty string
        // goes on to encrypt.
        if (params != null && !params.isEmpty() && StringUtils.isEmpty(paramStr)) {
            notifyCodeError(-100004);
            return;
        }

        // 参数加密
        String encryptedParamStr = null;
        try {
            // An exception here gives -100005, while an empty result for non-empty input gives
            // -100003.
            encryptedParamStr = encrypt(paramStr);
        } catch (Exception e) {
            notifyCodeError(-100005);
            return;
        }
        if (!StringUtils.isEmpty(paramStr) && StringUtils.isEmpty(encryptedParamStr)) {
            notifyCodeError(-100003);
            return;
        }

        // 请求体就绪
        String requestBody = null;
        try {
            // The body follows the same steps: JSON text, URL-encoding, then encryptBody, with
            // -100012 for building failures and -100013 or -100011 for encryption failures.
            requestBody = bodyJson();
            requestBody = StringUtils.urlEncode(requestBody);
        } catch (Exception e) {
            notifyCodeError(-100012);
            return;
        }
        if (bodyParams != null && !bodyParams.isEmpty() && StringUtils.isEmpty(requestBody)) {
            notifyCodeError(-100012);
            return;
        }

        // 请求体加密
        String encryptedRequestBody = null;
        try {
            encryptedRequestBody = encryptBody(requestBody);
        } catch (Exception e) {
            notifyCodeError(-100013);
            return;
        }
        if (!StringUtils.isEmpty(requestBody) && StringUtils.isEmpty(encryptedRequestBody)) {
            notifyCodeError(-100011);
            return;
        }

        // request is assigned only after every step succeeds, so each early return above leaves it
        // as it was, null on the first run; the query is the encrypted string, or the plain
        // encoded one when isEncrypted is false.
        HttpRequest req = buildRequest(getUrl(), encryptedParamStr, encryptedRequestBody);
        // customizeRequest runs after buildRequest's defaults, so subclasses can change them;
        // BindAccountRequest, for one, sets PUT.
        req = customizeRequest(req);
        request = req;
    }

    /**
     * 处理返回报文
     *
     * @param response
     */
    private void handleResponse(HttpResponse response) {
        // Built with this request's tid; every path below that reports it sets code and message
        // first, so -100016 is only the starting value.
        ExError exError = new ExError(-100016, ErrorHelper.getErrorMessage(context, -100016), tid, null);
        try {
            String responseBody = response.getBody();
            // The content type check ignores case; only text/plain replies are decrypted, others
            // are parsed as JSON as received.
            if (!StringUtils.isEmpty(response.getContentType())
                    && response.getContentType().toLowerCase().contains("text/plain")) {
                // 如果是text/plain那么先解密
                responseBody = decryptPlain(responseBody, getKey());
                // decryptPlain returns "" when decryption throws, so a failed decryption and an
                // empty plaintext both give -100006.
                if (StringUtils.isEmpty(responseBody)) {
                    exError.setCode(-100006);
                    exError.setMsg(ErrorHelper.getErrorMessage(context, -100006));
                    notifyError(exError);
                    return;
                }
            }
            ApiResponse<T> apiResponse = new ApiResponse<T>();
            // A body that is not a JSON object throws here and ends in the catch as -100008.
            JSONObject json = new JSONObject(responseBody);
            apiResponse.setCode(JsonUtils.getInt(json, "code"));
            apiResponse.setMsg(JsonUtils.getString(json, "msg"));
            ResponseMeta meta = new ResponseMeta();
            // meta is optional; without it the ResponseMeta gets no tid.
            JSONObject metaJson = json.optJSONObject("meta");
            if (metaJson != null) {
                meta.setTid(JsonUtils.getString(metaJson, "tid"));
            }
            apiResponse.setBody(meta);
            // A failed server code is reported with the server's code and msg and getBodyString as
            // server tid; parseResponse is then skipped.
            if (!apiResponse.isSuccess()) {
                exError.setCode(apiResponse.getCode());
                exError.setMsg(apiResponse.getMsg());
                exError.setServerTid(apiResponse.getBodyString());
                notifyError(exError);
                return;
            }
            // 解析对应的报文
            T data = parseResponse(json.optString("data", ""));
            // data holds parseResponse's result for the data field's text: optString gives "" when
            // the field is absent and the JSON text when it is an object, and a parser exception
            // lands in the catch as -100008.
            apiResponse.setData(data);

            // The subclass hook may turn a success into a failure; HeartbeatRequest does this when
            // data is null.
            ApiResponse<T> handledResponse = handleResponse(apiResponse);

            if (handledResponse.isSuccess()) {
                notifySuccess(handledResponse.getData());
            } else {
                exError.setCode(handledResponse.getCode());
                exError.setMsg(handledResponse.getMsg());
                exError.setServerTid(handledResponse.getBodyString());
                notifyError(exError);
            }
        } catch (Exception ex) {
            // Catches JSON errors, parser exceptions and anything thrown by a notifySuccess
            // override that runs on this thread, all as -100008.
            exError.setCode(-100008);
            exError.setMsg(ErrorHelper.getErrorMessage(context, -100008));
            notifyError(exError);
        }
    }

    /**
     * 创建请求信息
     *
     * @param url
     * @param queryString
     * @param encryptedRequestBody
     * @return
     */
    private HttpRequest buildRequest(String url, String queryString, String encryptedRequestBody) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setQuery(queryString);
        request.setBody(encryptedRequestBody);
        // The content type follows isEncrypted, matching how encrypt and encryptBody treat the
        // query and body.
        request.setContentType(isEncrypted() ? "text/plain" : "application/json;charset=UTF-8");
        request.setMethod(RequestMethod.POST);
        request.setTid(tid);
        // The ai, pi and ci headers are read from DataManager and BelbeVoSdk on every build, so
        // they reflect the state when prepare runs.
        request.addHeader("ai", DataManager.getInstance().getGlobalData(context).getAppId());
        request.addHeader("pi", DataManager.getInstance().getGlobalData(context).getPacketId());
        request.addHeader("ci", String.valueOf(BelbeVoSdk.getInstance().getTpUid()));
        return request;
    }

    /**
     * 获取请求名
     *
     * @return
     */
    protected abstract String getRequestName();

    /**
     * 获取请求串
     *
     * @return
     */
    protected abstract String getPath();

    /**
     * 参数校验
     *
     * @return
     */
    protected ExError validate() {
        // Hook run at the start of each attempt; a non-null ExError stops it and goes to
        // notifyError.
        return null;
    }

    /**
     * 是否加密
     *
     * @return
     */
    protected boolean isEncrypted() {
        // Returning false sends the URL-encoded query and body unencrypted, without the enc and
        // tid query fields, as application/json.
        return true;
    }

    /**
     * 是否解密text/plain返回
     *
     * @return
     */
    protected boolean isTextPlain() {
        // Consulted only by decryptPlain; false keeps text/plain bodies as received.
        return true;
    }

    /**
     * 编码参数
     *
     * @return
     */
    protected String encodeParams() throws Exception {
        return HttpClient.buildQuery(params, false, true);
    }

    /**
     * 加密
     *
     * @param paramStr
     * @return
     */
    protected String encrypt(String paramStr) {
        if (!isEncrypted()) {
            return paramStr;
        }
        // Example: ciphertext "XYZ" and tid "a1b2c3d4" give "enc=XYZ&tid=a1b2c3d4"; an empty
        // ciphertext gives just "tid=a1b2c3d4", so the tid goes out even without parameters.
        paramStr = CryptoUtils.encrypt(paramStr, getKey());
        if (StringUtils.isEmpty(paramStr)) {
            paramStr = "";
        } else {
            paramStr = "enc=" + paramStr;
        }
        if (!StringUtils.isEmpty(tid)) {
            String tidStr = "tid=" + tid;
            paramStr += StringUtils.isEmpty(paramStr) ? tidStr : "&" + tidStr;
        }
        return paramStr;
    }

    /**
     * 拼装request body中的json串
     *
     * @return
     */
    protected String bodyJson() {
        // No body parameters give "", which passes prepare's checks.
        return bodyParams == null ? "" : JsonUtils.mapToJsonStr(bodyParams);
    }

    /**
     * 加密
     *
     * @param requestBody
     * @return
     */
    protected String encryptBody(String requestBody) {
        if (!isEncrypted()) {
            return requestBody;
        }
        // The body ciphertext is Base64-encoded, while the query ciphertext is used as CryptoUtils
        // returns it.
        requestBody = CryptoUtils.encrypt(requestBody, getKey());
        return StringUtils.encodeBase64(requestBody);
    }

    /**
     * 通知成功
     *
     * @param obj
     */
    protected void notifySuccess(final T obj) {
        // The result is posted to the callback executor rather than delivered on the request
        // thread.
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        });
    }

    /**
     * 通知错误码
     *
     * @param code
     */
    protected void notifyCodeError(int code) {
        // Reports through notifyError, so code errors can be retried too.
        notifyError(new ExError(code, ErrorHelper.getErrorMessage(context, code)));
    }

    /**
     * 通知错误
     *
     * @param error
     */
    protected void notifyError(final ExError error) {
        // When a retry is chosen, no callback is posted for this error; the callback sees only the
        // outcome of the last attempt.
        if (shouldRetry(error) && retryCount < getMaxRetry()) {
            retry(request);
        } else {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * 重试请求
     *
     * @param request
     */
    protected void retry(HttpRequest request) {
        // getRetryDelay is in seconds, so 2 gives a 2000 ms sleep on the calling thread; doRequest
        // then runs nested in this call, not as a new task.
        HandlerUtil.sleep(getRetryDelay() * 1000);
        doRequest();
    }

    /**
     * 获取url
     *
     * @return
     */
    protected String getUrl() {
        // Adds one slash when missing: server "s" and path "user/role/log" give "s/user/role/log";
        // a path starting with "/" would give two.
        String serverUrl = getServerUrl();
        String path = getPath();
        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + "/";
        }
        return serverUrl + path;
    }

    /**
     * 解析服务器返回数据
     *
     * @param json
     * @return
     * @throws Exception
     */
    protected abstract T parseResponse(String json) throws Exception;

    /**
     * 返回后处理
     *
     * @param response
     * @return 处理后的返回结果
     */
    protected ApiResponse<T> handleResponse(ApiResponse<T> response) {
        return response;
    }

    /**
     * 定制请求
     *
     * @param request
     * @return
     */
    protected HttpRequest customizeRequest(HttpRequest request) {
        return request;
    }

    /**
     * 获取服务器链接
     *
     * @return
     */
    protected String getServerUrl() {
        return DataManager.getInstance().getGlobalData(context).getServerUrl();
    }

    /**
     * 获取秘钥
     *
     * @return
     */
    protected String getKey() {
        // Read from DataManager's init data on each call; used by encrypt, encryptBody and
        // decryptPlain.
        return DataManager.getInstance().getInitData(context).getKey();
    }

    /**
     * 解密
     *
     * @param encryptedData
     * @param key
     * @return
     */
    protected String decrypt(String encryptedData, String key) {
        // Empty input or a decryption exception both give "".
        if (StringUtils.isEmpty(encryptedData)) {
            return "";
        }
        try {
            return CryptoUtils.decrypt(encryptedData, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回文本解密
     *
     * @param responseBody
     * @param key
     * @return
     */
    protected String decryptPlain(String responseBody, String key) {
        // 不需要解密就直接返回
        if (!isTextPlain()) {
            return responseBody;
        }
        try {
            // An exception gives "", which handleResponse reports as -100006.
            return CryptoUtils.decryptText(responseBody, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否需要重试
     *
     * @param error
     * @return
     */
    protected boolean shouldRetry(ExError error) {
        // With this default false, BaseRequest itself never retries; getMaxRetry and getRetryDelay
        // matter only when a subclass returns true.
        return false;
    }

    /**
     * 最大重试次数
     *
     * @return
     */
    protected int getMaxRetry() {
        // Maximum attempts in total, the first one included, per the check in notifyError.
        return 3;
    }

    /**
     * 重试延时(秒)
     *
     * @return
     */
    protected int getRetryDelay() {
        return 2;
    }

    /**
     * 校验用户状态
     */
    protected boolean checkUserState() {
        // Returns what SdkGlobals.showDataTestToast gives for this request's name.
        return SdkGlobals.showDataTestToast(getRequestName());
    }

    /**
     * 网络是否可用
     *
     * @return
     */
    protected boolean isNetworkAvailable() {
        // Checked on each attempt; false reports -100000 without sending.
        return NetworkUtils.isNetworkConnected(context);
    }

    protected String getTidTag() {
        // Gives a log prefix such as "tid[a1b2c3d4], ", or "" when tid is empty.
        if (StringUtils.isEmpty(tid)) {
            return "";
        }
        return "tid[" + tid + "], ";
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }
}
