/*
 * Immutable result of HttpClient.execute, which passes an empty body rather than null when none
 * came.
 */
package com.selviza.sdk.util.net;

public class HttpResponse {
    /**
     * Any status, 4xx and 5xx included; HttpClient returns them as responses instead of throwing.
     */
    private final int responseCode;
    private final String contentType;
    private final String body;

    public HttpResponse(int responseCode, String contentType, String body) {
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
