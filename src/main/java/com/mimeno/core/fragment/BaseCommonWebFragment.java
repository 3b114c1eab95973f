/*
 * Provides the shared base for fragments that show a WebView page with a fake progress bar and
 * loading dialogs. initView binds the views, then initViewData builds a WebViewController with
 * this fragment as the load, title and progress listener and calls the onWebViewReady hook where
 * subclasses start loading. Navigation goes through shouldOverrideUrlLoading, which handles phone,
 * APK and copy-to-clipboard links itself and loads everything else in the same view. Lifecycle
 * calls are forwarded to the WebView, back steps through its history before exiting, and onDestroy
 * releases the controller.
 */
package com.mimeno.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.PageTracker;
import com.mimeno.core.view.webview.CommonWebChromeClient;
import com.mimeno.core.view.webview.CommonWebViewClient;
import com.mimeno.core.view.webview.FakeProgressListener;
import com.mimeno.core.view.webview.TitleListener;
import com.mimeno.core.view.webview.WebLoadListener;
import com.mimeno.core.view.webview.WebViewController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class BaseCommonWebFragment extends BaseFragment implements
        WebLoadListener, TitleListener, FakeProgressListener {

    /**
     * Created in initViewData, so it is null until then; onDestroy checks for this.
     */
    protected WebViewController webViewHelper;
    protected TextView progressBar;
    protected WebView webView;

    @Override
    public abstract String getFragmentName();

    @Override
    protected String getLayoutResName() {
        return "my_fragment_common_webview";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract String getTitle();

    @Override
    protected void initView(View $, Bundle savedInstanceState) {
        progressBar = findView($, "my_progress_bar");
        webView = findView($, "my_web_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can turn page tracking off, or have the URL path logged, through the two
        // hooks below.
        if(shouldTrackPageView()) {
            PageTracker.trackPage(activity, shouldLogUrlPath());
        }
    }

    @Override
    protected void initViewData(Bundle savedInstanceState) {
        webViewHelper = new WebViewController(activity, webView, this, this, getWebViewStyle());
        ((CommonWebViewClient) webViewHelper.getWebViewClient()).enableFakeProgress(this);
        onWebViewReady();
    }

    /**
     * webView准备好
     */
    protected abstract void onWebViewReady();

    protected boolean shouldTrackPageView() {
        return true;
    }

    protected boolean shouldLogUrlPath() {
        return false;
    }

    protected int getWebViewStyle() {
        return 0;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in order and the first match wins, so a "tel:" URL ending in ".apk" dials
        // rather than downloads.
        if (url.startsWith("tel:")) {
            ActivityHelper.callPhone(activity, url.split("tel:")[1]);
            return true;
        }
        if (url.endsWith(".apk")) {
            ActivityHelper.downloadApk(activity, url);
            return true;
        }
        if (url.startsWith("http://sdk/copy/")) {
            String copyText = "";
            try {
                copyText = URLDecoder.decode(url.split("http://sdk/copy/")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ActivityHelper.copyToClipboard(activity, copyText, getString("my_copy_success"));
            return true;
        }

        // Returning true after loadUrl keeps every remaining link inside this WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client gets the first chance at the result; only results it does not consume
        // reach the default handling.
        if (!((CommonWebChromeClient) webViewHelper.getWebChromeClient()).onActivityResultForWebChrome(activity, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes and pauses the WebView along with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the fragment only when there is nothing to
        // go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.destroy();
        }
    }

    public void onReceivedTitle(WebView view, String url) {

    }

    public void onPageFinished(WebView view, String url) {

    }


    @Override
    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void showLoadingDialog(String error) {
        showLoading(error);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void showProgressDialog(String description) {
        showLoading(description);
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }

    @Override
    public void startFakeProgressAnimation(Animation animation) {
        progressBar.startAnimation(animation);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition) {
    }

    @Override
    public void showFakeProgress() {
        showView(progressBar);
    }

    @Override
    public void hideFakeProgress() {
        hideView(progressBar, false);
    }
}
