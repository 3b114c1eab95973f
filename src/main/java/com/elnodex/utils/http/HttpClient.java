/*
 * Makes blocking HTTP calls with HttpURLConnection: execute sends a GET or POST and returns the
 * body as UTF-8 text, and getContentLength sends a HEAD and reports the size. Both apply a
 * 15-second connect and read timeout and disconnect on every path. Android rejects network calls
 * on the main thread, so callers run these on a background executor.
 */
package com.elnodex.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HttpURLConnection 封装
 */
public class HttpClient {

    /**
     * Applied separately to connecting and to each read, so a slow body can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 发送请求并返回响应体; 网络错误或非2xx响应抛出 IOException
     */
    public static String execute(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A null content keeps the connection's default GET; any non-null content, even an
            // empty one, makes the request a POST.
            if (request.getContent() != null) {
                byte[] body = request.getContent().getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                // Fixed-length streaming sends the exact byte count, not the character count,
                // without buffering the body first.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Any code outside 200..299, for example 304 or 404, throws with the code and url in
            // its message.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.getUrl());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Stops at end of stream, when read returns -1.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including when an exception is thrown.
            conn.disconnect();
        }
    }

    /**
     * 文件大小; 未知或失败时返回 -1
     */
    public static long getContentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("HEAD");
            // Integer division accepts any 2xx code; getContentLengthLong gives -1 itself when the
            // length header is absent.
            return conn.getResponseCode() / 100 == 2 ? conn.getContentLengthLong() : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
