/*
 * Sends one HttpRequest and returns an HttpResponse holding the status code, the body decoded as
 * UTF-8 and the content type. Connect and read each time out after 15 seconds. buildQuery builds
 * the query string a request carries, and isReachable probes a URL with a HEAD request.
 */
package com.belbevo.sdk.util.net;

import com.belbevo.sdk.util.FileUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection. Timeouts and unknown hosts reach the caller as the
 * exceptions the JDK throws for them.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    public static HttpResponse send(HttpRequest request) throws Exception {
        String url = request.getUrl();
        if (request.getQuery() != null && !request.getQuery().isEmpty()) {
            // For example, url a?x=1 with query y=2 gives a?x=1&y=2, and a URL without '?' becomes
            // a?y=2.
            url += (url.contains("?") ? "&" : "?") + request.getQuery();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod().name());
            if (request.getContentType() != null) {
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            // Headers are set after the content type, so a Content-Type entry in the map replaces
            // it.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = request.getBody();
            // A non-empty body is written for every method other than GET.
            if (request.getMethod() != RequestMethod.GET && body != null && !body.isEmpty()) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above, the body comes from the error stream. That stream may be
            // null, which gives "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, in == null ? "" : new String(FileUtil.readAll(in), StandardCharsets.UTF_8), conn.getContentType());
        } finally {
            // Runs after the body has been read into the response, and also when an exception is
            // thrown.
            conn.disconnect();
        }
    }

    public static HttpResponse execute(HttpRequest request) throws Exception {
        return send(request);
    }

    /**
     * key=value pairs joined by '&' in the map's order; a null map gives "".
     */
    public static String buildQuery(Map<String, Object> params, boolean encodeKeys, boolean encodeValues) throws Exception {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For example, {a=1, b=null} gives a=1&b=. With encoding on, a space turns into '+'.
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            sb.append(encodeKeys ? URLEncoder.encode(e.getKey(), "UTF-8") : e.getKey()).append('=')
                    .append(encodeValues ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }

    /**
     * Whether the host answers a HEAD request within the timeout.
     */
    public static boolean isReachable(String url, int timeoutMs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("HEAD");
            // Any status, even 404 or 500, counts as reachable. Only a connection error or a
            // timeout gives false.
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
