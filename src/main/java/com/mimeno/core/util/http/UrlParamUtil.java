/*
 * Builds form-style parameter strings and performs one blocking POST of a text body, returning the
 * reply as UTF-8 text. request does network I/O, so on Android it must run off the main thread.
 */
package com.mimeno.core.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParamUtil {

    private static final String CHARSET = "UTF-8";

    /**
     * {@code k1=v1&k2=v2}, the values URL-encoded when asked; null values are sent empty.
     */
    public static String encode(Map<String, String> params, boolean urlEncodeValues)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty string, and an empty map gives one too through the loop.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The separator goes before every pair but the first. With encoding, a map of a to 1
            // and b to "x y" gives a=1&b=x+y.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            // Keys are never encoded, so they must already be URL-safe. The pairs follow the map's
            // own iteration order.
            sb.append(e.getKey()).append('=').append(urlEncodeValues ? URLEncoder.encode(value, CHARSET) : value);
        }
        return sb.toString();
    }

    /**
     * POSTs the body and returns the reply text; a transport failure or an HTTP error status
     * throws IOException.
     */
    public static String request(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setRequestMethod("POST");
            // setDoOutput lets the connection carry a body. The body is written and its stream
            // closed before getResponseCode reads the reply.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // A null body is sent as zero bytes.
            byte[] body = request.getBody() == null ? new byte[0] : request.getBody().getBytes(CHARSET);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success, so other 2xx codes such as 204 also throw.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Bytes are gathered first and decoded once, so a UTF-8 character split across
                // reads still decodes correctly.
                return out.toString(CHARSET);
            }
        } finally {
            // disconnect runs on every path, including the thrown HTTP error.
            conn.disconnect();
        }
    }
}
