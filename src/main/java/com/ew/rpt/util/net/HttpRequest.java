/*
 * Mutable description of one HTTP call: the address, query text, body, content type, method and
 * headers. The setters fill it before HttpSender.send reads it.
 */
package com.ew.rpt.util.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What {@link HttpSender} sends.
 */
public class HttpRequest {

    private String url;
    private String query;
    private String body;
    private String contentType;
    /**
     * GET unless set; HttpSender writes a body only for POST.
     */
    private RequestMethod method = RequestMethod.GET;
    private String tid;
    /**
     * Keeps insertion order. Adding a name again replaces its value but keeps its first position.
     * Null values may be stored, and HttpSender skips them.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest() {
    }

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

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it change the request.
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
