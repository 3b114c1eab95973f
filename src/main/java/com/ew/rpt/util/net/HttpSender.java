/*
 * Performs one blocking HTTP exchange. It builds the address, sets the timeouts, method and
 * headers, writes the body for POST, and then reads the whole reply as UTF-8 text. Errors come out
 * as exceptions, and the finally block disconnects in every case.
 */
package com.ew.rpt.util.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an {@link HttpRequest} over HttpURLConnection.
 */
public class HttpSender {

    private static final int TIMEOUT_MS = 15000;

    public static HttpResult send(HttpRequest request) throws Exception {
        String url = request.getUrl();
        if (request.getQuery() != null && !request.getQuery().isEmpty()) {
            // The query is appended exactly as given; no encoding is applied here.
            url += "?" + request.getQuery();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            // Connecting and reading each get their own 15-second limit.
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // A missing value is left out rather than sent empty
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getContentType() != null) {
                // Set after the header loop, so it replaces any Content-Type header added to the
                // request.
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            String body = request.getBody();
            if (request.getMethod() == RequestMethod.POST && body != null && !body.isEmpty()) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                // The length counts UTF-8 bytes, not characters; "é" counts as 2.
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = conn.getResponseCode();
            // getResponseCode sends the request. From status 400 up the error stream is read, and
            // that stream may be null, which readText turns into "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResult(code, conn.getContentType(), readText(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String readText(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
