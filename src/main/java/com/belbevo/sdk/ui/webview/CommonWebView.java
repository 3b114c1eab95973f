/*
 * WebView subclass that applies fixed settings in every constructor and wires in the SDK's two
 * clients. setClients installs the page client, which doubles as the JavaScript interface, and the
 * chrome client. handleActivityResult forwards picker results to the chrome client, and destroy
 * detaches the view before releasing it. setClients relies on the context that initSettings stores
 * during construction.
 */
package com.belbevo.sdk.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belbevo.sdk.core2.SDKConfig;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.ResourceUtil;

public class CommonWebView extends WebView {
    private CommonWebViewClient webViewClient;
    private Context appContext;
    private CommonWebChromeClient webChromeClient;

    public CommonWebView(Context context) {
        super(context);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initSettings();
    }

    public void setClients(CommonWebViewClient client, CommonWebChromeClient chromeClient) {
        // Uses appContext, filled by initSettings during construction, to look up the background
        // color resource by name.
        setBackgroundColor(ResourceUtil.getColor(appContext, "belbevo_translucent"));
        this.webViewClient = client;
        this.webChromeClient = chromeClient;
        if (this.webViewClient != null) {
            setWebViewClient(this.webViewClient);
            // The page client object itself is exposed to page scripts under
            // JsBridge.jsInterfaceName, so its @JavascriptInterface methods are what scripts can
            // call.
            addJavascriptInterface(this.webViewClient, JsBridge.jsInterfaceName);
        }
        if (this.webChromeClient != null) {
            setWebChromeClient(this.webChromeClient);
        }
    }

    private void initSettings() {
        appContext = getContext();
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(false);
        // Every load bypasses the HTTP cache, and both file access and the app cache are turned
        // off.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setAllowFileAccess(false);
        getSettings().setAppCacheEnabled(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content is blocked; the call exists only on API 21 and later, hence the check.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 19 && isDebugEnabled()) {
            // Remote debugging of web contents is switched on when logging or the SDK config asks
            // for it. This setter is static, so it applies to every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private boolean isDebugEnabled() {
        return LogUtil.isLogEnabled() || SDKConfig.getInstance(appContext).getEnableWebviewDebug();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Nothing happens before setClients has supplied a chrome client, and the boolean returned
        // by onActivityResult is dropped.
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void destroy() {
        // The view is taken out of its parent before the WebView's own destroy runs.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setFocusable(true);
        removeAllViews();
        clearHistory();
        super.destroy();
    }
}
