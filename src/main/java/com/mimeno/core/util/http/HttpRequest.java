/*
 * A value object for one POST. The url and body are fixed at construction, and the timeouts
 * default to 10 seconds and may be changed before UrlParamUtil.request reads them.
 */
package com.mimeno.core.util.http;

/**
 * One POST: the url, its (encrypted) body and the timeouts.
 */
public class HttpRequest {

    private final String url;
    private final String body;
    /**
     * In milliseconds, as HttpURLConnection expects, where 0 would mean waiting forever.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
