/*
 * Sends one HttpRequest on the calling thread and returns status, content type and body as an
 * HttpResponse. Params are added after ? as they are, a body is written as UTF-8 only when
 * present, and success and error bodies are both read as UTF-8. The finally block always
 * disconnects, even when an exception escapes.
 */
package com.selviza.sdk.util.net;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking call over HttpURLConnection. Timeouts and unknown hosts propagate as their exceptions.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static HttpResponse execute(HttpRequest request) throws Exception {
        String url = request.getUrl();
        if (!TextUtils.isEmpty(request.getParams())) {
            // params goes in unchanged, so it must already be URL-encoded.
            url += "?" + request.getParams();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod().name());
            if (!TextUtils.isEmpty(request.getContentType())) {
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            if (!TextUtils.isEmpty(request.getTraceId())) {
                conn.setRequestProperty("tid", request.getTraceId());
            }
            if (!TextUtils.isEmpty(request.getBody())) {
                // setDoOutput has to come before getOutputStream, which starts sending the
                // request.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from getErrorStream, which can be null when no body
            // came; that case gives an empty body instead of an exception.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new HttpResponse(code, conn.getContentType(), in == null ? "" : read(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream passed in, so read() owns it from this point.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
