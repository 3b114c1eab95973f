package com.elnodex.action;

import android.content.Context;

import com.elnodex.api.ApiCallback;
import com.elnodex.api.SdkApi;
import com.elnodex.utils.ResUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base for ad actions. Every report is tagged with the subclass's getAdType().
 */
public abstract class BaseAdAction {

    /**
     * Listener of the show that displayed each ad. Shared by all instances, since a preloaded ad is
     * shown by another instance than the one that loaded it.
     */
    private static final Map<Object, Object> showListeners =
            Collections.synchronizedMap(new WeakHashMap<Object, Object>());

    static void setShowListener(Object ad, Object listener) {
        showListeners.put(ad, listener);
    }

    /**
     * The listener of the show that displayed the ad, or fallback when the show gave none.
     */
    @SuppressWarnings("unchecked")
    static <L> L showListenerOf(Object ad, L fallback) {
        Object shown = showListeners.get(ad);
        return shown != null ? (L) shown : fallback;
    }

    protected String getString(Context context, String key) {
        // A null context falls back to AppHelper's context.
        return ResUtils.getString(context == null ? AppHelper.getContext() : context, key);
    }

    /**
     * callback is passed through unchanged; BannerAd passes null and ignores the result.
     */
    void reportLoad(Context activity, String codeId, String openId, ApiCallback<Void> callback) {
        SdkApi.reportLoad(activity, codeId, openId, getAdType(), callback);
    }

    void reportLoadSuccess(Context activity, String codeId, String openId, ApiCallback<Void> callback) {
        SdkApi.reportLoadSuccess(activity, codeId, openId, getAdType(), callback);
    }

    void reportShow(Context activity, String codeId, String openId, ApiCallback<Void> callback) {
        SdkApi.reportAdShow(activity, codeId, openId, getAdType(), callback);
    }

    void reportStatus(Context activity, String codeId, String openId, int status, ApiCallback<Void> callback) {
        SdkApi.reportAdStatus(activity, codeId, openId, status, getAdType(), callback);
    }

    void reportClick(Context activity, String codeId, String openId, ApiCallback<Void> callback) {
        SdkApi.reportAdClick(activity, codeId, openId, getAdType(), callback);
    }

    /**
     * Type code sent with every report. BannerAd returns 2.
     */
    protected abstract int getAdType();

}
