/*
 * Mutable description of one call for HttpClient.execute: url, encoded query params, optional
 * UTF-8 body, Content-Type, method and a trace id sent as the tid header.
 */
package com.selviza.sdk.util.net;

public class HttpRequest {
    private String url;
    /**
     * Encoded query text without the leading ?, which HttpClient adds.
     */
    private String params;
    private String body;
    private String contentType;
    /**
     * GET until set; HttpClient passes name() straight to setRequestMethod.
     */
    private RequestMethod method = RequestMethod.GET;
    private String traceId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
