/*
 * Abstract WebView screen that ties a CommonWebView to custom view and chrome clients and routes
 * its progress and navigation. BaseFragment inflates the layout, initViews binds the progress bar
 * and web view, then onViewReady builds both clients, attaches them and calls the subclass's
 * loadContent. In-page navigation passes through handleUrl, which intercepts phone, APK and copy
 * links and loads everything else in the same view. Back presses walk web history before calling
 * exit.
 */
package com.belbevo.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.ui.webview.CommonWebChromeClient;
import com.belbevo.sdk.ui.webview.CommonWebView;
import com.belbevo.sdk.ui.webview.CommonWebViewClient;
import com.belbevo.sdk.ui.webview.JsBridge;
import com.belbevo.sdk.ui.webview.ProgressListener;
import com.belbevo.sdk.util.StatusBarUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @Description 基础WebFragment
 */
public abstract class BaseCommonWebFragment extends BaseFragment implements ProgressListener {

    // 进度条
    protected TextView progressBar;

    protected CommonWebView webView;

    protected CommonWebViewClient webViewClient;

    protected CommonWebChromeClient webChromeClient;


    /**
     * Runs from BaseFragment.onCreateView right after inflation, so both views are bound before
     * onViewReady uses webView.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        progressBar = findViewByName(rootView, "belbevo_progress_bar");
        webView = findViewByName(rootView, "belbevo_web_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so loading has already begun from onViewReady; shouldForceReload is
        // passed as the second argument of StatusBarUtil.setStatusBar, and a subclass returning
        // false from shouldSetupBridge skips the call.
        if (shouldSetupBridge()) {
            StatusBarUtil.setStatusBar(activity, shouldForceReload());
        }
    }

    protected abstract String getTitle();

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // Clients are created here, not in initViews, which is why onActivityResult checks
        // webChromeClient for null before this point.
        webViewClient = createWebViewClient();
        webChromeClient = createWebChromeClient();
        webView.setClients(webViewClient, webChromeClient);
        loadContent();
    }

    /**
     * Wraps the chrome client so each received title reaches the onReceivedTitle2 hook after the
     * default handling; this fragment is passed in as its ProgressListener.
     */
    private CommonWebChromeClient createWebChromeClient() {
        return new CommonWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onReceivedTitle2(view, title);
            }
        };
    }

    private CommonWebViewClient createWebViewClient() {
        // Gets this fragment as ProgressListener and getErrorViewId, 0 unless overridden;
        // navigation is routed to handleUrl and finished pages to onPageFinished2.
        return new CommonWebViewClient(activity, new JsBridge(), this, getErrorViewId()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinished2(url);
            }
        };
    }

    protected boolean handleUrl(WebView view, String url) {
        if (url.startsWith("tel:")) {
            String phoneString = url.split("tel:")[1];
            SdkGlobals.showSimToast(activity, phoneString);
            return true;
        }

        if (url.endsWith(".apk")) {
            SdkGlobals.downloadWithMobileTip(activity, url);
            return true;
        }

        if (url.startsWith("http://sdk/copy/")) {
            String clickString = "";
            try {
                clickString = URLDecoder.decode(url.split("http://sdk/copy/")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SdkGlobals.saveLabelAndToast(activity, clickString, getString("belbevo_copy_success"));
            return true;
        }
        view.loadUrl(url);

        return true;
    }

    abstract protected void loadContent();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does not call super; only the chrome client receives results, and only once onViewReady
        // has created it.
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onReceivedTitle2(WebView view, String title) {

    }

    protected void onPageFinished2(String url) {

    }

    @Override
    public void onBackPressed() {
        // With no history left, exit() decides how the screen closes, which subclasses may
        // override.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null if the view was never created.
        if (webView != null) {
            webView.destroy();
        }
    }

    protected boolean shouldSetupBridge() {
        return true;
    }

    protected boolean shouldForceReload() {
        return false;
    }

    /**
     * Ignores one trailing slash on each side: "a/b/" and "a/b" match, "a/b//" and "a/b" do not,
     * and a null or empty argument always gives false.
     */
    protected boolean isSameUrl(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }
        if (url1.endsWith("/")) {
            url1 = url1.substring(0, url1.length() - 1);
        }
        if (url2.endsWith("/")) {
            url2 = url2.substring(0, url2.length() - 1);
        }
        return url1.equals(url2);
    }

    protected int getErrorViewId() {
        return 0;
    }

    @Override
    public void playAnimation(Animation animation) {
        progressBar.startAnimation(animation);
    }

    @Override
    public void startProgress() {
        showView(progressBar);
    }

    @Override
    public void finishProgress() {
        // Uses INVISIBLE rather than GONE, so the bar keeps its layout space.
        setViewHidden(progressBar, false);
    }

    @Override
    public abstract String getFragmentName();

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_common_webview";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
    }
}
