/*
 * Sorts the active network from ConnectivityManager into no connection, Wi-Fi, mobile, or unknown
 * for any other transport.
 */
package com.elnodex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_NONE,
        NETWORK_UNKNOWN
    }

    private static NetworkInfo getActiveNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = getActiveNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context ctx) {
        NetworkInfo info = getActiveNetwork(ctx);
        // An active network that is not yet connected counts as none, the same as having no
        // network at all.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            // Every other transport type reported by the active network ends up here.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
