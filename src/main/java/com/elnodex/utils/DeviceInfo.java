/*
 * Static helpers that read device, telephony, network, screen and build properties and return them
 * as strings or numbers. Most of them substitute fixed placeholders such as "0", "0:0:0:0:0:0",
 * "0*0" or "" when a value is missing or a lookup throws. Most methods query a system service
 * through the given Context and stand alone. getDeviceInfo gathers several of them, plus app data
 * from AppInfo and property values from SystemProperties, into one ordered map.
 */
package com.elnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Mobile device information provider
 */
public class DeviceInfo {
    /**
     * The same "1" that getRegionCode returns for any country other than CN or TW.
     */
    public static String getDefaultRegionCode() {
        return "1";
    }

    /**
     * Uses the default locale's country rather than SIM or network data. The comparison ignores
     * case, so "cn" gives "2" and "TW" gives "3". An empty or any other country gives "1".
     */
    public static String getRegionCode() {
        String code = Locale.getDefault().getCountry();
        if (StringUtils.isEmpty(code)) {
            return "1";
        } else {
            if (code.equalsIgnoreCase("CN")) {
                return "2";
            } else if (code.equalsIgnoreCase("TW")) {
                return "3";
            } else {
                return "1";
            }
        }
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        // Joins the manufacturer and Build.MODEL with one space, so the brand appears even when
        // the model string omits it.
        return getManufacturer() + " " + Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取Android设备id
     *
     * @param ctx 上下文
     * @return Android设备id
     */
    public static String getAndroidId(Context ctx) {
        // Reads ANDROID_ID through the content resolver; unlike the telephony and Wi-Fi getters,
        // it has no placeholder fallback.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取IMSI
     *
     * @param ctx 上下文
     * @return IMSI号
     */
    public static String getImsi(Context ctx) {
        // Any exception gives "0", for example a SecurityException when phone-state permission is
        // missing. An ID that StringUtils reports as empty also becomes "0".
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            if (StringUtils.isEmpty(imsi)) {
                imsi = "0";
            }
            return imsi;
        } catch (Exception ex) {
            return "0";
        }
    }

    /**
     * 获取IMEI
     *
     * @param ctx 上下文
     * @return IMEI号
     */
    public static String getImei(Context ctx) {
        // Follows the same rule as getImsi: "0" for an empty result or any exception.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String dvid = tm.getDeviceId();
            if (StringUtils.isEmpty(dvid)) {
                dvid = "0";
            }
            return dvid;
        } catch (Exception ex) {
            return "0";
        }
    }

    /**
     * 获取Mac地址
     *
     * @param ctx 上下文
     * @return Mac地址
     */
    public static String getMacAddress(Context ctx) {
        try {
            // An empty MAC or any failure, such as a missing Wi-Fi service, yields the all-zero
            // placeholder rather than null.
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            if (StringUtils.isEmpty(mac)) {
                mac = "0:0:0:0:0:0";
            }
            return mac;
        } catch (Exception ex) {
            return "0:0:0:0:0:0";
        }
    }

    /**
     * 获取运营商名称
     *
     * @param ctx 上下文
     * @return 运营商名称
     */
    public static String getCarrierName(Context ctx) {
        // Wi-Fi short-circuits to "WiFi" before any telephony lookup, so the carrier is named only
        // off Wi-Fi.
        if (NetworkUtils.getNetworkType(ctx) == NetworkUtils.NetworkType.NETWORK_WIFI) {
            return "WiFi";
        } else {
            try {
                String ProvidersName = "";
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String IMSI = telephonyManager.getSubscriberId();
                // The first five IMSI digits are the country code 460 plus a network code, and
                // they select one of three carrier names. A null IMSI gives "other". A non-null
                // IMSI that matches no prefix returns "".
                if (IMSI != null) {
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                        ProvidersName = "中国移动"; //移动
                    } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                        ProvidersName = "中国联通";
                    } else if (IMSI.startsWith("46003")) {
                        ProvidersName = "中国电信";
                    }
                } else {
                    ProvidersName = "other";
                }
                return ProvidersName;
            } catch (Exception ex) {
                return "other";
            }
        }
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取Android系统版本
     *
     * @return 系统版本
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取屏幕大小
     *
     * @param ctx 上下文
     * @return 屏幕大小
     */
    public static String getScreenSize(Context ctx) {
        // Only an Activity exposes a window manager here, so other Contexts get "0*0". The string
        // is width, "*", height in pixels, for example "1080*1920".
        if (ctx instanceof Activity) {
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
            return displaysMetrics.widthPixels + "*" + displaysMetrics.heightPixels;
        } else {
            return "0*0";
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @param ctx 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context ctx) {
        // Stays 0 for a non-Activity Context.
        int w = 0;
        if (ctx instanceof Activity) {
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
            w = displaysMetrics.widthPixels;
        }
        return w;
    }

    /**
     * 获取屏幕高度
     *
     * @param ctx 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context ctx) {
        // Stays 0 for a non-Activity Context, as in getScreenWidth.
        int h = 0;
        if (ctx instanceof Activity) {
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
            h = displaysMetrics.heightPixels;
        }
        return h;
    }

    /**
     * Get device Ip Address
     *
     * @return Device Ip Address
     */
    public static String getIpAddress() {
        // Returns the first non-loopback address in interface and address enumeration order, which
        // may be an IPv6 address. Returns "" when every address is loopback or a SocketException
        // is thrown.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // This only prints while AdLog logging is enabled.
            AdLog.d("TAG", ex.toString());
        }
        return "";
    }

    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when no
     * network is available or the lookup throws. This is separate from
     * NetworkUtils.getNetworkType, which getCarrierName uses.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            } else {
                return -1;
            }
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Every listed type, LTE included, counts as true. Any other type, such as GPRS, EDGE or
     * unknown, gives false; the initial true is overwritten on every branch.
     */
    private static boolean is3GNetwork(Context ctx) {
        boolean network3G = true;
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B://EVDO b
            case TelephonyManager.NETWORK_TYPE_LTE:// LTE
            case TelephonyManager.NETWORK_TYPE_EHRPD:// HRPD
            case TelephonyManager.NETWORK_TYPE_HSPAP:// HSPA+
                network3G = true;
                break;
            default:
                network3G = false;
                break;
        }
        return network3G;
    }

    /**
     * Gives "WIFI" for Wi-Fi. A mobile link gives "Wap" when a default proxy host is set,
     * otherwise "3G" or "2G" from is3GNetwork. Other connected types, or no connection, give "".
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String mNetWorkType = "";
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                mNetWorkType = TextUtils.isEmpty(proxyHost) ? (is3GNetwork(context) ? "3G" : "2G") : "Wap";
            }
        } else {
            mNetWorkType = "";
        }
        return mNetWorkType;
    }

    /**
     * Only SIM_STATE_READY gives true. Absent, locked or unknown states give false, so the boxed
     * result here is never null.
     */
    public static Boolean isSimReady(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        Boolean result = false;
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Builds a VIEW intent with an http URI and the DEFAULT and BROWSABLE categories, then queries
     * matching activities. The result is null when nothing matches.
     */
    public static ActivityInfo getDefaultBrowser(Context context) {
        final String DEFAULT_CATEGORY = Intent.CATEGORY_DEFAULT;
        final String BROWSABLE_CATEGORY = Intent.CATEGORY_BROWSABLE;
        final String SCHEME = "http://";
        final String VIEW_ACTION = Intent.ACTION_VIEW;
        Intent intent = new Intent(VIEW_ACTION);
        intent.addCategory(DEFAULT_CATEGORY);
        intent.addCategory(BROWSABLE_CATEGORY);
        Uri uri = Uri.parse(SCHEME);
        intent.setDataAndType(uri, null);
        PackageManager pm = context.getPackageManager();

        ActivityInfo defaultBrowserInfo = null;
        // 获得所有能够进行网络浏览的action
        List<ResolveInfo> infos = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        // 取第一个匹配项作为默认浏览器
        if (infos.size() > 0) {
            defaultBrowserInfo = infos.get(0).activityInfo;
        }
        return defaultBrowserInfo;
    }

    public static Map<String, String> getDeviceInfo(Context ctx) {
        // LinkedHashMap keeps insertion order, so keys come out in the order they are put below.
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("AppName", AppInfo.getAppName(ctx));
        data.put("PackageName", ctx.getPackageName());
        data.put("Process", AppInfo.getProcessName(ctx));

        // The pattern yields a 19-character timestamp in the device's default time zone.
        // Locale.CHINA only fixes the formatting locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date now = new Date();
        String ct = formatter.format(now);

        data.put("time", ct);

        try {
            // If the package lookup throws, both version keys still get values: "-1" and
            // "unknown".
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            data.put("AppVersionCode", String.valueOf(packageInfo.versionCode));
            data.put("AppVersionName", packageInfo.versionName);
        } catch (Exception ex) {
            data.put("AppVersionCode", "-1");
            data.put("AppVersionName", "unknown");
        }

        // Fixed constants rather than values read from any package.
        data.put("hostversioncode", String.valueOf(220));
        data.put("hostversionname", "2.2.0");

        // Each SystemProperties.get call passes "unknown" as its second argument.
        String device = SystemProperties.get("ro.product.device", "unknown");
        data.put("ro.product.device", device);

        data.put("ro.build.version.release", SystemProperties.get("ro.build.version.release", "unknown"));
        data.put("ro.build.version.sdk", SystemProperties.get("ro.build.version.sdk", "unknown"));

        // These come from the getters above, so they carry their placeholders when permissions or
        // services are missing. "DeviceID" holds ANDROID_ID, not the IMEI.
        data.put("IMEI", getImei(ctx));
        data.put("IMSI", getImsi(ctx));
        data.put("MacAddress", getMacAddress(ctx));
        data.put("DeviceID", getAndroidId(ctx));

        // From here on, each key is the system property name itself, covering board, baseband,
        // bootloader, CPU ABIs and build details.
        data.put("Board", SystemProperties.get("ro.product.board", "unknown"));
        data.put("gsm.version.baseband", SystemProperties.get("gsm.version.baseband", "unknown"));
        data.put("ro.bootloader", SystemProperties.get("ro.bootloader", "unknown"));
        data.put("ro.product.brand", SystemProperties.get("ro.product.brand", "unknown"));
        data.put("ro.product.cpu.abi", SystemProperties.get("ro.product.cpu.abi", "unknown"));
        data.put("ro.product.cpu.abi2", SystemProperties.get("ro.product.cpu.abi2", "unknown"));
        data.put("ro.product.cpu.abilist", SystemProperties.get("ro.product.cpu.abilist", "unknown"));
        data.put("ro.product.cpu.abilist32", SystemProperties.get("ro.product.cpu.abilist32", "unknown"));
        data.put("ro.product.cpu.abilist64", SystemProperties.get("ro.product.cpu.abilist64", "unknown"));
        data.put("ro.build.display.id", SystemProperties.get("ro.build.display.id", "unknown"));
        data.put("ro.build.fingerprint", SystemProperties.get("ro.build.fingerprint", "unknown"));
        data.put("ro.hardware", SystemProperties.get("ro.hardware", "unknown"));
        data.put("ro.build.host", SystemProperties.get("ro.build.host", "unknown"));
        data.put("ro.build.id", SystemProperties.get("ro.build.id", "unknown"));

        data.put("ro.product.manufacturer", SystemProperties.get("ro.product.manufacturer", "unknown"));
        data.put("ro.product.model", SystemProperties.get("ro.product.model", "unknown"));
        data.put("ro.product.name", SystemProperties.get("ro.product.name", "unknown"));

        data.put("ro.product.locale", SystemProperties.get("ro.product.locale", "unknown"));

        data.put("ro.board.platform", SystemProperties.get("ro.board.platform", "unknown"));

        data.put("ro.build.tags", SystemProperties.get("ro.build.tags", "unknown"));
        data.put("ro.build.type", SystemProperties.get("ro.build.type", "unknown"));
        data.put("ro.build.user", SystemProperties.get("ro.build.user", "unknown"));
        data.put("ro.build.version.codename", SystemProperties.get("ro.build.version.codename", "unknown"));
        data.put("ro.build.version.incremental", SystemProperties.get("ro.build.version.incremental", "unknown"));

        return data;
    }
}
