/*
 * Probes a server with a HEAD request and reports only whether any answer came back.
 */
package com.ew.rpt.util.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reachability of a server.
 */
public class NetUtil {

    /**
     * True when the server answers a HEAD request within the timeout, whatever its status.
     */
    public static boolean isReachable(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("HEAD");
            // Any status, even 404 or 500, counts as reachable. Connecting and reading each get
            // the full timeout, so the wait can last about twice timeoutMs.
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
