/*
 * Sorts the current connection into the NETWORK_ codes and turns them into labels or a carrier
 * name. It also offers quick checks on the active network. getNetworkType underlies
 * getNetworkTypeName and getCarrierName, while isMobileAvailable and isNetworkConnected look only
 * at the active network through getActiveNetworkInfo. fetchIpInfo runs two chained GET requests on
 * a new thread, parses the second page into an IpInfo and posts it to the UI thread.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.net.HttpClient;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.HttpResponse;
import com.belbevo.sdk.util.net.RequestMethod;

public class NetworkUtils {

    /**
     * The codes are plain ints from 0 to 6 with no gaps. getNetworkTypeName maps each one, and of
     * these only NETWORK_UNKNOWN falls into its default.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_UNKNOWN = 6;

    /**
     * @param context Context
     * @return see NETWORK_***
     */
    public static int getNetworkType(Context context) {
        // Order matters: wifi is checked before mobile, so a device with both reports
        // NETWORK_WIFI.
        if (context == null) {
            return NETWORK_NONE;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // No active or unavailable network counts as NETWORK_NONE.
        if (null == activeNetInfo || !activeNetInfo.isAvailable()) {
            return NETWORK_NONE;
        }

        // 有网络时，判断是否是WIFI
        NetworkInfo wiFiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wiFiNetInfo) {
            NetworkInfo.State state = wiFiNetInfo.getState();
            if (null != state) {
                // CONNECTING already counts, so NETWORK_WIFI can be reported before the link
                // carries data; the mobile check below treats CONNECTING the same way.
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }

        // 有网络时，判断是否是流量
        NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != mobileNetInfo) {
            NetworkInfo.State state = mobileNetInfo.getState();
            String netType = mobileNetInfo.getSubtypeName();
            if (null != state) {
                // 流量
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    // The subtype comes from the active network, not from mobileNetInfo, while the
                    // fallback name comes from mobileNetInfo.
                    switch (activeNetInfo.getSubtype()) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NETWORK_2G;

                        // 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return NETWORK_3G;

                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NETWORK_4G;

                        // 5G
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return NETWORK_5G;

                        // Only these three subtype names are recognised, compared ignoring case.
                        // Any other subtype of a connected mobile network gives NETWORK_UNKNOWN
                        // rather than NETWORK_NONE.
                        default:
                            // 某些设备获取不了类型，使用以下方法判断
                            if (netType.equalsIgnoreCase("TD-SCDMA")
                                    || netType.equalsIgnoreCase("WCDMA")
                                    || netType.equalsIgnoreCase("CDMA2000")) {
                                return NETWORK_3G;
                            } else {
                                return NETWORK_UNKNOWN;
                            }
                    }
                }
            }
        }

        // Reached when mobile info is missing or neither wifi nor mobile is connected or
        // connecting.
        return NETWORK_NONE;
    }

    /**
     * Maps the type codes to short labels; NETWORK_NONE becomes "invalid", and any unlisted code
     * becomes "unknown".
     */
    public static String getNetworkTypeName(Context context) {
        String result = "";
        // NETWORK_NONE covers both a null context and no network, so "invalid" does not tell them
        // apart.
        int netType = getNetworkType(context);
        switch (netType) {
            case NETWORK_NONE:
                result = "invalid";
                break;
            case NETWORK_WIFI:
                result = "wifi";
                break;
            case NETWORK_2G:
                result = "2g";
                break;
            case NETWORK_3G:
                result = "3g";
                break;
            case NETWORK_4G:
                result = "4g";
                break;
            case NETWORK_5G:
                result = "5g";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    /**
     * Returns "wifi" on wifi, "other" when no IMSI is available or any error occurs, and an empty
     * string for an IMSI with an unlisted prefix.
     */
    public static String getCarrierName(Context context) {
        String name = "other";
        // Wifi is decided before the SIM is read, so a phone on wifi never reports a carrier.
        int type = getNetworkType(context);
        if (type == NETWORK_WIFI) {
            return "wifi";
        }
        try {
            // A null context or a refused permission throws here and is caught, which leaves
            // "other".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 国际移动用户识别码
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null) {
                name = "";
                // Carrier is chosen by IMSI prefix; "46000" through "46007" are matched one by
                // one.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    name = "中国移动";
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    name = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    name = "中国电信";
                }
            }
        } catch (Throwable t) {
        }
        return name;
    }

    public static boolean isMobileAvailable(Context context) {
        boolean result = false;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            // Only the active network counts, so a device whose active network is wifi reports
            // false even when mobile data is also up.
            result = info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            // isConnected is stricter than the isAvailable check in getNetworkType, so a network
            // that is still connecting can have a type there yet report false here.
            result = info.isConnected();
        }
        return result;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The context must be non-null, unlike getNetworkType.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        } else {
            return connectivityManager.getActiveNetworkInfo();
        }
    }

    /**
     * A null callback skips the request. Work runs on a new thread and the result is always
     * delivered on the UI thread, with empty fields if any step fails.
     */
    public static void fetchIpInfo(Context context, final SimpleCallback<IpInfo> callback) {
        if (callback == null) {
            return;
        }
        // Each call creates its own thread, with no pooling and no cancellation, and makes up to
        // two network round trips.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the wall-clock start time until the requests end, then is replaced by the
                // elapsed time.
                long costMs = System.currentTimeMillis();
                final IpInfo info = new IpInfo();
                HttpRequest request = new HttpRequest();
                request.setUrl("https://xx.nstool.netease.com");
                request.setMethod(RequestMethod.GET);
                try {
                    HttpResponse response = HttpClient.execute(request);
                    if (response.isSuccessful() && !TextUtils.isEmpty(response.getContent())) {
                        // Only a first page that mentions "http" is taken to carry the second
                        // address; any other page leaves info empty.
                        if (response.getContent().contains("http")) {
                            // Takes the text between "src='" and "' frameborder" as the second
                            // URL; a response without that marker throws and leaves info empty.
                            String target = response.getContent().split("src='|' frameborder")[1];
                            // For example, "<iframe src='X' frameborder=0>" splits into "<iframe
                            // ", "X" and "=0>", so index 1 is X.
                            HttpRequest request2 = new HttpRequest();
                            request2.setUrl(target);
                            request2.setMethod(RequestMethod.GET);
                            HttpResponse response2 = HttpClient.execute(request2);
                            if (response2.isSuccessful() && !TextUtils.isEmpty(response2.getContent())) {
                                // Expects "<br>"-separated lines where line 1 holds the IP and
                                // line 2 the DNS, each as space-separated fields; any other layout
                                // throws and is swallowed.
                                String[] tmp = response2.getContent().split("<br>");
                                // Field 0 of each line is skipped: for a line "label A B", ip is A
                                // and ipAddress is B, and the next line fills dns and dnsAddress
                                // the same way.
                                info.ip = tmp[1].split(" ")[1];
                                info.ipAddress = tmp[1].split(" ")[2];
                                info.dns = tmp[2].split(" ")[1];
                                info.dnsAddress = tmp[2].split(" ")[2];
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Ignore
                }
                // costMs covers both requests and parsing, including failed attempts.
                costMs = System.currentTimeMillis() - costMs;
                // costMs is always set, even when every other field stays "".
                info.costMs = costMs;
                // Nothing touches info after this post, so the callback receives a finished
                // object, once per call.
                SdkGlobals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Filled by fetchIpInfo. Each text field starts as "" and stays "" when its step fails, so
     * callers test for empty strings rather than null.
     */
    public static class IpInfo {

        public String ip = "";
        public String ipAddress = "";
        public String dns = "";
        public String dnsAddress = "";
        public long costMs = 0;

        @Override
        public String toString() {
            return "IpInfo{" +
                    "ip='" + ip + '\'' +
                    ", ipAddress='" + ipAddress + '\'' +
                    ", dns='" + dns + '\'' +
                    ", dnsAddress='" + dnsAddress + '\'' +
                    ", costMs='" + costMs + '\'' +
                    '}';
        }
    }
}
