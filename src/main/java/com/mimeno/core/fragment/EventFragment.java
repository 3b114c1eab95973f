/*
 * Shows an event notice web page in a WebView and closes it once the event is finished. The URL
 * comes from the fragment arguments or saved state, and is loaded through a WebViewController
 * created in loadData. That controller's callbacks drive the loading overlay, a fake progress bar
 * and the back button's enabled state. Links are kept inside the same WebView, except URLs ending
 * in .apk, which go to the installer. The close button and an install flag seen on resume both end
 * the event through NoticeManager and then exit.
 */
package com.mimeno.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.login.AppInstallManager;
import com.mimeno.core.login.EventState;
import com.mimeno.core.login.NoticeManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.view.webview.CommonWebChromeClient;
import com.mimeno.core.view.webview.CommonWebViewClient;
import com.mimeno.core.view.webview.FakeProgressListener;
import com.mimeno.core.view.webview.TitleListener;
import com.mimeno.core.view.webview.WebLoadListener;
import com.mimeno.core.view.webview.WebViewController;

/**
 * 活动公告网页
 */
public class EventFragment extends BaseFragment implements View.OnClickListener, WebLoadListener, TitleListener, FakeProgressListener {

    public static final String TAG = "EventFragment";

    private static final String LOG_TAG = Logger.createTag(TAG);

    private static final String KEY_JUMP_TO_ACTIVITY = "jump2Activity";
    private static final String KEY_URL = "url";

    /**
     * Written back under KEY_URL in onSaveInstanceState, so a restored bundle read in
     * initArguments yields the same page.
     */
    private String url;
    private ImageView closeBtn;
    private ImageView backBtn;
    private TextView progressBar;
    private WebView webView;
    private WebViewController webHelper;

    /**
     * Set on the first close click so that NoticeManager.onFinish and exit run at most once
     * through handleCloseClick.
     */
    private volatile boolean hasClickCloseBtn;

    @Override
    protected void initArguments(Bundle arguments) {
        // When no bundle is passed, falls back to the fragment's own arguments, which must then
        // contain KEY_URL or url stays null.
        if (arguments != null) {
            url = arguments.getString(KEY_URL);
        } else {
            url = getArguments().getString(KEY_URL);
        }
        hasClickCloseBtn = false;
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        webView = (WebView) findView(contentView, "my_web_view");
        webView.setBackgroundColor(getColor("my_translucent"));
        progressBar = (TextView) findView(contentView, "my_progress_bar");
        backBtn = (ImageView) findView(contentView, "my_back_btn");
        backBtn.setOnClickListener(this);
        setViewEnabled(backBtn, true);
        closeBtn = (ImageView) findView(contentView, "my_close_btn");
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // webHelper exists only after this call. onDestroy and onActivityResult dereference it, so
        // both rely on loadData having run.
        webHelper = new WebViewController(context, webView, this, this, false, 1);
        ((CommonWebViewClient)webHelper.getWebViewClient()).enableFakeProgress(this);
        webView.loadUrl(url);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_event";
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // NOTES: 返回键只在网页内后退，不退出
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppInstallManager.isAppInstallEnabled()) {
            // The flag is cleared first so a later resume does not finish the event again.
            AppInstallManager.setAppInstallEnabled(false);
            EventState.setEventFinished(true);
            finishEvent();
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webHelper.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_URL, url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client gets the result first, and the fragment's default handling runs only
        // when that call returns false.
        if (!((CommonWebChromeClient)webHelper.getWebChromeClient()).onActivityResultForWebChrome(context, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onErrorMessage(String errorMessage) {
        showLoading(errorMessage);
    }

    @Override
    public void onErrorDismissed() {
        hideLoading();
    }

    @Override
    public void onLoadMessage(String message) {
        showLoading(message);
    }

    @Override
    public void onLoadDismissed() {
        hideLoading();
    }

    @Override
    public void showProgressAnimation(Animation toIndeterminateAnimation) {
        progressBar.startAnimation(toIndeterminateAnimation);
    }

    @Override
    public void disableProgressBar() {
        disableView(progressBar);
    }

    @Override
    public void hideProgressBar() {
        setViewEnabled(progressBar, false);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // currentUrl is read only for logging. The decision depends on the requested url alone.
        String currentUrl = view.getUrl();
        Logger.debug(LOG_TAG, "shouldOverrideUrlLoading current url = " + currentUrl);

        // The check is case-sensitive, so a URL ending in ".APK" falls through and is loaded as a
        // page.
        if (url.endsWith(".apk")) {
            ActivityHelper.installApk(context, url);
            return true;
        } else {
            view.loadUrl(url);
            Logger.debug(LOG_TAG, "load url: " + url);
        }

        // Both branches return true, so the WebView never handles navigation itself; every other
        // URL is loaded explicitly by the line above.
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String loadedUrl, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String finishedUrl) {
        // Uses the field webView, not the view parameter. Once back history exists after a page
        // finishes, the back button is enabled; otherwise it is disabled.
        if (webView.canGoBack()) {
            setViewEnabled(backBtn, true);
        } else {
            disableView(backBtn);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onUrlAction(String action, String url, String responseData) {

    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before either button is dispatched.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(backBtn)) {
            handleBackClick();
        } else if (view.equals(closeBtn)) {
            handleCloseClick();
        }
    }

    private void handleCloseClick() {
        // A repeat close click only logs an error and returns.
        if (hasClickCloseBtn) {
            Logger.error(LOG_TAG, "hasClickCloseBtn=true,return...");
            return;
        }
        hasClickCloseBtn = true;
        finishEvent();
        exit();
    }

    private void finishEvent(){
        NoticeManager.getInstance().onFinish();
    }

    private void handleBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

}
