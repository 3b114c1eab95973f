/*
 * Holds the result of HttpClient.send, which never changes: the code, the body text and the
 * content type.
 */
package com.belbevo.sdk.util.net;

public class HttpResponse {

    private final int responseCode;
    private final String body;
    private final String contentType;

    public HttpResponse(int responseCode, String body, String contentType) {
        this.responseCode = responseCode;
        this.body = body;
        this.contentType = contentType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only 2xx codes count, so redirects and errors give false.
     */
    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the same value as getBody.
     */
    public String getContent() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
