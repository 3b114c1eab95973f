/*
 * Builds the addresses of the SDK's web pages from the cached init data and loads them into a
 * WebView. withSession is the shared step that appends appId, openId and token from the global
 * data to any address. syncAndLoad passes the target page as the url parameter of the sync address
 * when one exists. The help page and the gift address skip that wrapping.
 */
package com.mimeno.core.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;

/**
 * The SDK's web pages (gifts, help, messages, notices) with the user's session on their address;
 * a page goes through the init data's sync address first when there is one.
 */
public class WebSyncHelper {

    /**
     * {@code url} with the app, user and session as query parameters.
     */
    static String withSession(Context context, String url) {
        // Needs global data with a user, since getUserData() is used without a check.
        GlobalData data = DataManager.getInstance().getGlobalData(context);
        UserData user = data.getUserData();
        // A null url becomes an empty base, so the result is only the query string.
        return Uri.parse(url == null ? "" : url).buildUpon()
                .appendQueryParameter("appId", data.getAppId())
                .appendQueryParameter("openId", user.getOpenId())
                .appendQueryParameter("token", user.getToken())
                .build().toString();
    }

    public static String getGiftUrl(Context context) {
        InitData initData = DataManager.getInstance().getInitData(context);
        return withSession(context, initData == null ? null : initData.getGiftUrl());
    }

    public static void loadHelpPage(Context context, WebView webView, int helpType) {
        InitData initData = DataManager.getInstance().getInitData(context);
        String url = initData == null ? null : initData.getHelpUrl();
        // The type parameter is appended after the session parameters.
        webView.loadUrl(Uri.parse(withSession(context, url)).buildUpon()
                .appendQueryParameter("type", String.valueOf(helpType)).build().toString());
    }

    public static void loadMessageList(Context context, WebView webView) {
        InitData initData = DataManager.getInstance().getInitData(context);
        syncAndLoad(context, webView, initData == null ? null : initData.getMessageUrl());
    }

    /**
     * Loads {@code url}, through the sync address (with the page as its {@code url} parameter)
     * when the init data has one.
     */
    public static void syncAndLoad(Context context, WebView webView, String url) {
        InitData initData = DataManager.getInstance().getInitData(context);
        String syncUrl = initData == null ? null : initData.getSyncUrl();
        if (TextUtils.isEmpty(syncUrl)) {
            webView.loadUrl(withSession(context, url));
        } else {
            // Only the sync address carries the session; the target goes in as is, and
            // appendQueryParameter encodes it.
            webView.loadUrl(Uri.parse(withSession(context, syncUrl)).buildUpon()
                    .appendQueryParameter("url", url).build().toString());
        }
    }
}
