/*
 * Response value with the status code, content type and body text; the constructor only passes
 * them on to HttpResponse.
 */
package com.ew.rpt.util.net;

import com.selviza.sdk.util.net.HttpResponse;

/**
 * Status, content type and body text of a response: the MRSDK's {@link HttpResponse} under the name the
 * reporting requests use.
 */
public class HttpResult extends HttpResponse {

    public HttpResult(int responseCode, String contentType, String body) {
        super(responseCode, contentType, body);
    }
}
