package com.ew.rpt.util.net;

/**
 * Status, content type and body text of a response.
 */
public class HttpResult {

    private final int responseCode;
    private final String contentType;
    private final String body;

    public HttpResult(int responseCode, String contentType, String body) {
        this.responseCode = responseCode;
        this.contentType = contentType;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }
}
