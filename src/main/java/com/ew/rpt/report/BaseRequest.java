/*
 * Base class for one-shot HTTP calls that returns a typed result through a Callback. execute runs
 * prepareRequest on netExecutor: it serializes params and body to JSON, encrypts them with a key
 * derived from global header data, and builds an HttpRequest. doRequest then sends it and checks
 * network, status and body, and handleResponse decrypts and parses code, msg, meta and data before
 * handing them to the subclass's parseData and processResponse. Every failure goes through
 * deliverError, which may retry by calling doRequest again. Results reach the callback on
 * callbackExecutor unless cancel was called.
 */
package com.ew.rpt.report;

import android.content.Context;
import android.text.TextUtils;

import com.ew.rpt.bean.GlobalData;
import com.ew.rpt.util.CollectionUtil;
import com.ew.rpt.util.CryptoUtil;
import com.ew.rpt.util.DigestUtil;
import com.ew.rpt.util.JsonUtil;
import com.ew.rpt.util.KeyUtil;
import com.ew.rpt.util.NetworkUtil;
import com.ew.rpt.util.StringUtils;
import com.ew.rpt.util.ThreadUtil;
import com.ew.rpt.util.executor.ExecutorProvider;
import com.ew.rpt.util.net.HttpRequest;
import com.ew.rpt.util.net.HttpResult;
import com.ew.rpt.util.net.HttpSender;
import com.ew.rpt.util.net.RequestMethod;
import com.selviza.sdk.internal.ResponseMeta;
import com.selviza.sdk.open.Callback;
import com.selviza.sdk.open.ExError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * HTTP请求基类
 * 提供请求构建与线程池执行
 *
 */
abstract class BaseRequest<T> {
    private static final boolean debug = true;

    /**
     * 基础参数集合
     */
    protected TreeMap<String, Object> params;

    /**
     * Body参数
     */
    protected TreeMap<String, Object> bodyParams;

    /**
     * Body参数，支持list参数
     */
    protected LinkedList<Map<String, Object>> listParams;

    /**
     * 请求回调
     */
    protected Callback<T> callback;

    /**
     * 线程池
     */
    protected Executor netExecutor = ExecutorProvider.getExecutor();

    /**
     * 回调线程池
     */
    protected Executor callbackExecutor = ExecutorProvider.getExecutor();

    /**
     * 请求重试次数
     */
    protected int retryCount = 0;

    /**
     * Context
     */
    protected Context context = SdkContext.getContext();

    /**
     * Eight random digits per instance; sent in the query as "tid=", set on the HttpRequest and
     * attached to response errors.
     */
    protected String tid;

    /**
     * 是否取消
     */
    protected boolean cancelled;


    /**
     * http发送体
     */
    protected HttpRequest request;

    /**
     * tid is generated once per instance, so every retry reuses the same value.
     */
    public BaseRequest() {
        tid = StringUtils.randomDigits(8);
    }

    /**
     * 添加基础参数
     * @param key 参数
     * @param value 值
     */
    public void addParam(String key, Object value) {
        setParam(key, value, true);
    }

    /**
     * 添加基础参数
     * @param key 参数KEY
     * @param value 值
     */
    public void setParam(String key, Object value, boolean autoEncrypt) {
        // An empty key is ignored. The map is created lazily, so params stays null until the first
        // add, which lets prepareRequest tell "no params" apart from params that serialized to
        // nothing.
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (this.params == null) {
            this.params = new TreeMap<>();
        }
        // addParam always passes autoEncrypt as true; setParam lets the caller choose.
        CollectionUtil.put(params, key, value, autoEncrypt);
    }

    /**
     *  添加基础参数
     */
    public void addParams(Map<String, Object> params) {
        setParams(params, true);
    }

    /**
     *  添加基础参数
     */
    public void setParams(Map<String, Object> params, boolean autoEncrypt) {
        // A null or empty map returns without creating the target map.
        if (params == null || params.isEmpty()) {
            return;
        }

        if (this.params == null) {
            this.params = new TreeMap<>();
        }

        CollectionUtil.putAll(params, this.params, autoEncrypt);
    }

    /**
     *  添加Body参数
     * @param key 参数KEY
     * @param value 值
     */
    public void addBodyParam(String key, Object value) {
        setBodyParam(key, value, true);
    }

    /**
     *  添加Body参数
     * @param key 参数KEY
     * @param value 值
     */
    public void setBodyParam(String key, Object value, boolean autoEncrypt) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (this.bodyParams == null) {
            this.bodyParams = new TreeMap<>();
        }
        CollectionUtil.put(bodyParams, key, value, autoEncrypt);
    }


    /**
     *  添加Body参数
     */
    public void addBodyParams(Map<String, Object> params) {
        setBodyParams(params, true);
    }

    /**
     *  添加Body参数
     */
    public void setBodyParams(Map<String, Object> params, boolean autoEncrypt) {
        if (params == null || params.isEmpty()) {
            return;
        }

        if (this.bodyParams == null) {
            this.bodyParams = new TreeMap<>();
        }
        CollectionUtil.putAll(params, this.bodyParams, autoEncrypt);
    }

    /**
     * Even a null or empty list creates listParams, which then takes precedence over bodyParams in
     * getBodyString, and an empty serialized body becomes error -100012.
     */
    public void addListParams(List<Map<String, Object>> list) {
        if (this.listParams == null) {
            this.listParams = new LinkedList<>();
        }
        if (CollectionUtil.isNotEmpty(list)) {
            this.listParams.addAll(list);
        }
    }

    /**
     * 设置回调
     */
    public BaseRequest<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置线程池
     */
    public BaseRequest<T> setNetExecutor(Executor executor) {
        // A null executor is ignored, keeping the default from ExecutorProvider.
        if (executor != null) {
            netExecutor = executor;
        }
        return this;
    }

    /**
     * 设置回调线程池
     */
    public BaseRequest<T> setCallbackExecutor(Executor executor) {
        if (executor != null) {
            callbackExecutor = executor;
        }
        return this;
    }

    /**
     *  取消请求
     */
    public void cancel() {
        // Only suppresses delivery and further retries: deliverSuccess and deliverError check the
        // flag, but a send already in progress continues.
        cancelled = true;
    }

    /**
     *  执行请求
     */
    public void execute() {
        // JSON building and encryption also run on the network executor, not on the caller's
        // thread. If prepareRequest fails, it has already reported the error and left request
        // null, so nothing is sent.
        netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareRequest();
                if (request != null) {
                    doRequest();
                }
            }
        });
    }

    protected void doRequest() {
        // Counts attempts including the first, before any check. With getMaxRetry of 3: attempt 1
        // sets 1 and retries (1<3), attempt 2 sets 2 and retries, attempt 3 sets 3 and delivers
        // the error (3<3 is false), so there are at most 3 attempts.
        retryCount++;

        // Hook for subclasses; the default returns null, which means valid.
        ExError error = validate();
        if (error != null) {
            deliverError(error);
            return;
        }

        // Checked on every attempt, so a retry made while offline fails with -100000 without
        // trying to send.
        if (!isNetworkAvailable()) {
            failWithCode(-100000);
            return;
        }

        // Rebuilds the request when doRequest is reached without one, for example on a retry after
        // preparation failed.
        if (request == null) {
            prepareRequest();
            if (request == null) {
                return;
            }
        }

        HttpResult response = null;

        // Exceptions thrown while sending are mapped to error codes by toExError.
        try {
            response = HttpSender.send(request);
        } catch (Exception e) {
            deliverError(toExError(e));
            return;
        }

        if (response == null) {
            failWithCode(-100002);
            return;
        }

        // Any status other than 200, including other 2xx codes, becomes -100009 with the status
        // appended, e.g. "...(404)".
        if (response.getResponseCode() != 200) {
            deliverError(new ExError(-100009, ErrorChecker.getMessage(-100009) + "(" + response.getResponseCode() + ")"));
            return;
        }

        if (StringUtils.isEmpty(response.getBody())) {
            failWithCode(-100007);
            return;
        }

        handleResponse(response);
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(context);
    }

    /**
     * A timeout maps to -100010, an unknown host to -100017, and anything else to -100001.
     */
    protected ExError toExError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new ExError(-100010, ErrorChecker.getMessage(-100010));
        } else if (e instanceof UnknownHostException) {
            return new ExError(-100017, ErrorChecker.getMessage(-100017));
        }

        return new ExError(-100001, ErrorChecker.getMessage(-100001));
    }

    /**
     * Each stage has its own error code: query serialization -100004, query encryption throwing
     * -100005, empty encrypted query -100003, body serialization -100012, body encryption throwing
     * -100013, null encrypted body -100011. On failure, request keeps its earlier value.
     */
    private void prepareRequest() {
        String query;
        try {
            query = StringUtils.nullIfEmpty(getQueryString());
        } catch (Exception e) {
            failWithCode(-100004);
            return;
        }

        // Non-empty params that serialize to nothing count as a serialization failure; null or
        // empty params are allowed and produce a query holding only tid.
        if (((params != null) && !params.isEmpty())
            && StringUtils.isEmpty(query)) {
            failWithCode(-100004);
            return;
        }

        String encQuery;

        try {
            encQuery = buildEncryptedQuery(query);
        } catch (Exception e) {
            failWithCode(-100005);
            return;
        }

        if (!StringUtils.isEmpty(query)
                && StringUtils.isEmpty(encQuery)) {
            failWithCode(-100003);
            return;
        }

        String bodyStr;
        try {
            bodyStr = StringUtils.nullIfEmpty(getBodyString());
        } catch (Exception e) {
            failWithCode(-100012);
            return;
        }

        // An empty body while list or body params exist means their content was lost in
        // serialization.
        if (StringUtils.isEmpty(bodyStr)) {
            if (listParams != null) {
                failWithCode(-100012);
                return;
            }

            if (bodyParams != null && !bodyParams.isEmpty()) {
                failWithCode(-100012);
                return;
            }

        }

        String encBody;
        try {
            encBody = encodeBody(bodyStr);
        } catch (Exception e) {
            failWithCode(-100013);
            return;
        }

        if (!StringUtils.isEmpty(bodyStr)
                && encBody == null) {
            failWithCode(-100011);
            return;
        }

        // Headers are added after the request is fully built, so an overriding addHeaders sees the
        // URL, query and body.
        request = addHeaders(createRequest(getUrl(), encQuery, encBody));
    }

    private void handleResponse(HttpResult response) {
        // Pre-filled with -100016 and the client tid; every failure path overwrites the code and
        // message before delivery.
        ExError error = new ExError(-100016, ErrorChecker.getMessage(-100016), tid, null);

        try {
            String respStr = response.getBody();

            // Only text/plain responses are decrypted; any other content type is parsed directly
            // as JSON. decryptWithKey returns "" on failure, which becomes -100006.
            if (!StringUtils.isEmpty(response.getContentType())
                    && response.getContentType().toLowerCase().contains("text/plain")) {
                respStr = decryptWithKey(respStr, getKey());
                if (StringUtils.isEmpty(respStr)) {
                    error.setCode(-100006);
                    error.setMsg(ErrorChecker.getMessage(-100006));
                    deliverError(error);
                    return;
                }
            }

            ServerResult<T> serverResult = new ServerResult<>();

            JSONObject jsonObject = new JSONObject(respStr);
            serverResult.setCode(JsonUtil.getInt(jsonObject,"code"));
            serverResult.setMsg(JsonUtil.getString(jsonObject, "msg"));

            ResponseMeta meta = new ResponseMeta();
            JSONObject metaObj = jsonObject.optJSONObject("meta");

            if (metaObj != null) {
                meta.setTid(JsonUtil.getString(metaObj, "tid"));
            }
            serverResult.setMeta(meta);

            // On a failed server result, the server's own code, msg and tid are passed to the
            // callback.
            if (!serverResult.isSuccess()) {
                error.setCode(serverResult.getCode());
                error.setMsg(serverResult.getMsg());
                error.setServerTid(serverResult.getServerTid());
                deliverError(error);
                return;
            }

            // parseData always receives a string: "" when data is missing, or the JSON text when
            // data is a nested object.
            T data = parseData(jsonObject.optString("data", ""));
            serverResult.setData(data);

            // Subclasses can turn a server success into an error here by returning an unsuccessful
            // result.
            ServerResult<T> processResult = processResponse(serverResult);
            if (processResult.isSuccess()) {
                T finalData = processResult.getData();
                deliverSuccess(finalData);
            } else {
                error.setCode(processResult.getCode());
                error.setMsg(processResult.getMsg());
                error.setServerTid(processResult.getServerTid());
                deliverError(error);
            }
        } catch (Exception e) {
            error.setCode(-100008);
            error.setMsg(ErrorChecker.getMessage(-100008));
            deliverError(error);
        }
    }

    private HttpRequest createRequest(String url, String query, String body) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setQuery(query);
        request.setBody(body);
        // The content type follows isEncryptEnabled; the method is always GET, even though a body
        // is set.
        request.setContentType(isEncryptEnabled() ? "text/plain" : "application/json;charset=UTF-8");
        request.setMethod(RequestMethod.GET);
        request.setTid(tid);

        return request;
    }

    protected HttpRequest addHeaders(HttpRequest request) {
        GlobalData globalData = ConfigManager.getInstance().getGlobalData(context);
        // The same three values (st, ai, ci) also feed getKey.
        request.addHeader("st", String.valueOf(globalData.getSourceType()));
        request.addHeader("ai", globalData.getAppId());
        request.addHeader("ci", globalData.getChannelId());
        return request;
    }

    protected ExError validate() {
        return null;
    }

    /**
     * 返回基础url，配置中的地址为空时使用默认地址
     */
    protected String getBaseUrl() {
        // A configured domain takes precedence; an empty one falls back to DomainUrls.getUrl(1,
        // domainType).
        String baseUrl = ConfigManager.getInstance().getDomainConfig().getDomain();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DomainUrls.getUrl(1, ConfigManager.getInstance().getDomainConfig().getDomainType());
        }
        return baseUrl;
    }

    /**
     * 拼接url
     */
    protected String getUrl() {
        String baseUrl = getBaseUrl();
        String endPoint = getEndpoint();

        // Example: base "host/api" and endpoint "report" give "host/api/report"; an existing
        // trailing slash is not doubled.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl + endPoint;
    }

    /**
     * 返回基础url后缀
     */
    protected abstract String getEndpoint();

    /**
     * 加解密用的key
     * 由基础header中的st、ai、ci与方法计算得出
     */
    protected String getKey() {
        // Adds sourceType, KeyUtil.numberOf(appId), numberOf(channelId) and getMethod(), then
        // digests "st@ai@ci@sum". For example, sourceType 2, numberOf values 5 and 7 and method 0
        // give "2@<ai>@<ci>@14". The key is recomputed on every call, so request encryption and
        // response decryption use the GlobalData current at that moment.
        GlobalData globalData = ConfigManager.getInstance().getGlobalData(context);
        int num = 0;
        num += globalData.getSourceType();
        num += KeyUtil.numberOf(globalData.getAppId());
        num += KeyUtil.numberOf(globalData.getChannelId());
        num += getMethod();
        String key = globalData.getSourceType() + "@" + globalData.getAppId() + "@" + globalData.getChannelId() + "@" + num;
        return DigestUtil.digest(key);
    }

    /**
     * 返回http Method，暂时固定为GET。用来计算key
     */
    protected int getMethod() {
        // Part of the key sum, so changing this value changes the key in both directions.
        return 0;
    }

    /**
     * 加密
     */
    protected String encryptWithKey(String str, String key) {
        // Empty input gives ""; exceptions are swallowed and also give "", so callers detect
        // failure by an empty result.
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        String encStr = "";
        try {
            encStr = CryptoUtil.encrypt(str, key);
        } catch (Exception e) {
        }
        return encStr;
    }

    /**
     * 解密，返回字符串
     */
    protected String decryptBytes(byte[] bytes, String key) {
        // Null input or a decryption exception gives "".
        if (bytes == null) {
            return "";
        }

        String decStr = "";
        try {
            decStr = CryptoUtil.decryptBytes(bytes, key);
        } catch (Exception e) {
        }

        return decStr;
    }

    /**
     * 加密字节，返回字符串
     */
    protected String encryptBytes(byte[] bytes, String key) {
        // Null input or an encryption exception gives "".
        if (bytes == null) {
            return "";
        }

        String encStr = "";
        try {
            encStr = CryptoUtil.encryptBytes(bytes, key);
        } catch (Exception e) {
        }

        return encStr;
    }

    /**
     * 解密，返回字符串
     * 如果不需要解密，直接把strSource作为返回值返回
     */
    protected String decryptWithKey(String strSource, String key) {
        // When decryption is disabled, the input is returned unchanged; otherwise failure gives
        // "".
        if (!isDecryptEnabled()) {
            return strSource;
        }
        String decStr = "";

        try {
            decStr = CryptoUtil.decrypt(strSource, key);
        } catch (Exception e) {
        }

        return decStr;
    }

    /**
     * 是否打印日志
     */
    protected boolean getEnableLog() {
        return SdkContext.isLogEnabled(getApiPath());
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    protected String getTidPrefix() {
        // Example: tid "12345678" gives "tid[12345678], ".
        return StringUtils.isEmpty(tid) ? "" : "tid[" + tid + "], ";
    }

    /**
     * 是否对地址进行加密
     */
    protected boolean isEncryptEnabled() {
        return true;
    }

    /**
     * 是否解密结果
     */
    protected boolean isDecryptEnabled() {
        return true;
    }

    /**
     * 返回用于统计的OpenApi路径
     *
     */
    protected abstract String getApiPath();

    /**
     * 构建请求参数字符串
     * @return 请求参数
     */
    protected String getQueryString() throws Exception {
        return JsonUtil.mapToJson(params);
    }

    /**
     * 构建加密后请求参数字符串
     * @param query 请求参数字符串
     * @return 请求参数
     */
    protected String buildEncryptedQuery(String query) {
        // With encryption enabled the result is "enc=<cipher>&tid=<tid>", or only "tid=<tid>" when
        // the cipher is empty; with it disabled the raw JSON is returned without tid.
        if (!isEncryptEnabled()) {
            return query;
        }

        String encQuery = encryptWithKey(query,
                getKey());

        if (StringUtils.isEmpty(encQuery)) {
            encQuery = "";
        } else {
            encQuery = "enc=" + encQuery;
        }


        if (!StringUtils.isEmpty(tid)) {
            String queryEnc = "tid=" + tid;
            encQuery += !StringUtils.isEmpty(encQuery) ? "&" + queryEnc : queryEnc;
        }

        return encQuery;
    }

    /**
     * 获取body字符串
     */
    protected String getBodyString() {
        // listParams wins when set and bodyParams is then ignored; with neither set the body is
        // "".
        if (this.listParams != null) {
            return JsonUtil.listToJson(listParams);
        }

        return this.bodyParams == null ? "" : JsonUtil.mapToJson(bodyParams);
    }

    /**
     * 加密body
     */
    protected String encodeBody(String strBody) {
        // When encryption is enabled, a failed encryption yields "" rather than null.
        if (!isEncryptEnabled()) {
            return strBody;
        }

        String body = encryptBody(strBody);

        return StringUtils.nullToEmpty(body);
    }

    /**
     * body加密算法
     */
    protected String encryptBody(String str) {
        return encryptWithKey(str,
                getKey());
    }

    protected abstract T parseData(String dataStr) throws Exception;

    /**
     * 处理返回
     */
    protected ServerResult<T> processResponse(ServerResult<T> response) {
        return response;
    }

    /**
     * The cancel check runs on the calling thread before posting; a null callback simply drops the
     * result.
     */
    protected void deliverSuccess(final T data) {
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

    protected void failWithCode(int errorCode) {
        deliverError(new ExError(errorCode, ErrorChecker.getMessage(errorCode)));
    }

    protected void deliverError(final ExError error) {
        if (cancelled) {
            return;
        }

        // shouldRetry is false by default, so nothing retries unless a subclass overrides it. A
        // retry runs on the current thread, sleeping and then calling doRequest, so retries nest
        // on the same stack and reuse request and tid.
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

    protected boolean shouldRetry(ExError error) {
        return false;
    }

    protected int getMaxRetry() {
        return 3;
    }

    protected int getRetryDelay() {
        return 2;
    }

    protected void retry(HttpRequest httpRequest) {
        // getRetryDelay is in seconds: 2 × 1000 = 2000 ms, blocking the executor thread.
        ThreadUtil.sleep(getRetryDelay() * 1000);
        doRequest();
    }
}
