/*
 * Holds, in mutable form, the parts that HttpClient.send uses. The method defaults to GET.
 */
package com.belbevo.sdk.util.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: the query is added to the URL, the body is sent for POST and PUT.
 */
public class HttpRequest {

    private String url;
    private String query;
    private String body;
    private String contentType;
    private RequestMethod method = RequestMethod.GET;
    private String tid;
    /**
     * Keeps insertion order. Adding a name again replaces its value, and a null value is stored as
     * "".
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    /**
     * Returns the live map, so changes to it reach the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
