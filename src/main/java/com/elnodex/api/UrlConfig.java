/*
 * Maps numeric protocol codes to the endpoint each request goes to. Activation and init choose a
 * fixed development or production URL from the debug flag. InitApi records the URL it used in
 * GlobalData, and getBaseUrl returns that recorded URL for every other protocol.
 */
package com.elnodex.api;

import android.content.Context;

import com.elnodex.action.GlobalDataManager;
import com.elnodex.bean.GlobalData;

public class UrlConfig {

    /**
     * Codes 100001 to 100009 are package-private; SdkApi sends them as the "protocol" field and
     * passes them to the request objects.
     */
    static final int PROTOCOL_ACTIVATE = 100001;
    static final int PROTOCOL_INIT = 100002;
    static final int PROTOCOL_AD_SHOW = 100003;
    static final int PROTOCOL_AD_CLOSE = 100004;
    static final int PROTOCOL_AD_CLICK = 100005;
    static final int PROTOCOL_AD_STATUS = 100006;
    static final int PROTOCOL_AD_REWARD = 100007;
    static final int PROTOCOL_AD_LOAD = 100008;
    static final int PROTOCOL_AD_LOAD_SUCCESS = 100009;

    public static final int URL_MODE_PROD = 0;
    public static final int URL_MODE_DEV = 1;
    private static final String PROD_INIT_URL = "https://api.adservice.example/interface";
    private static final String PROD_BACKUP_URL = "https://api.adservice.example/interface";
    private static final String PROD_FALLBACK_URL = "https://api.adservice.example/interface";
    private static final String DEV_INIT_URL = "https://dev.adservice.example/adSdkInterface/init";
    private static final String DEV_BACKUP_URL = "https://dev.adservice.example/adSdkInterface/init";
    private static final String DEV_FALLBACK_URL = "https://dev.adservice.example/adSdkInterface/init";
    /**
     * True only for 100001 and 100002; every other value, including the two load codes and unknown
     * ones, falls through to false.
     */
    public static boolean isActivationOrInit(int protocol) {

        switch(protocol) {
            case PROTOCOL_ACTIVATE:
            case PROTOCOL_INIT:
                return true;
            case PROTOCOL_AD_SHOW:
            case PROTOCOL_AD_CLOSE:
            case PROTOCOL_AD_CLICK:
            case PROTOCOL_AD_STATUS:
            case PROTOCOL_AD_REWARD:
                break;
        }

        return false;
    }

    /**
     * All nine known codes return the init URL stored in GlobalData by InitApi.getUrl, and an
     * unknown code gives an empty string. Before any init attempt the result is whatever
     * GlobalData already holds.
     */
    public static String getBaseUrl(Context context, int protocol) {
        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);
        switch(protocol) {
            case PROTOCOL_ACTIVATE:
            case PROTOCOL_INIT:
            case PROTOCOL_AD_SHOW:
            case PROTOCOL_AD_CLOSE:
            case PROTOCOL_AD_CLICK:
            case PROTOCOL_AD_STATUS:
            case PROTOCOL_AD_REWARD:
            case PROTOCOL_AD_LOAD:
            case PROTOCOL_AD_LOAD_SUCCESS:
                return globalData.getInitUrl();
        }

        return "";
    }

    /**
     * The result depends only on isDebugMode: DEV_INIT_URL when true, PROD_INIT_URL otherwise.
     */
    public static String pickUrl(Context context, boolean isDebugMode, boolean isBackupUrl) {

        String res;
        if (isDebugMode) {
            res = DEV_INIT_URL;
        } else {
            res = PROD_INIT_URL;
        }

        return res;
    }

    /**
     * Makes the same choice as pickUrl; InitApi calls this one and ActivationApi the other.
     */
    public static String pickUrlAlt(Context context, boolean isDebugMode, boolean isBackupUrl) {

        String res;
        if (isDebugMode) {
            res = DEV_INIT_URL;
        } else {
            res = PROD_INIT_URL;
        }

        return res;
    }
}
