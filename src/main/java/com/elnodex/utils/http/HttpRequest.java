/*
 * Immutable url and optional body read by HttpClient.execute; a null content sends a GET.
 */
package com.elnodex.utils.http;

/**
 * 一次HTTP请求: 有请求体时以POST发送
 */
public class HttpRequest {

    private final String url;
    private final String content;

    public HttpRequest(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
