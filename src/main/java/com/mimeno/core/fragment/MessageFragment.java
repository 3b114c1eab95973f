/*
 * Shows a message box as a translucent web page with close and tips buttons, acting as the web
 * controller's load, title and fake-progress listener. The URL comes from saved state or
 * arguments. loadData opens it either directly or through WebSyncHelper.syncAndLoad, depending on
 * whether init data holds a sync URL; later navigations pass through shouldOverrideUrl. Both
 * buttons, and a resume after the app-install flag was set, end by setting the banner visibility
 * and calling exit(). Only the close button reports an event and hides the banner.
 */
package com.mimeno.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.AppInstallManager;
import com.mimeno.core.login.BannerManager;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.WebSyncHelper;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.webview.CommonWebChromeClient;
import com.mimeno.core.view.webview.CommonWebViewClient;
import com.mimeno.core.view.webview.FakeProgressListener;
import com.mimeno.core.view.webview.TitleListener;
import com.mimeno.core.view.webview.WebLoadListener;
import com.mimeno.core.view.webview.WebViewController;

/**
 * 消息框容器
 * @see #FRAGMENT_NAME
 * @see BaseFragment 继承自BaseFragment
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, WebLoadListener, TitleListener,
        FakeProgressListener {

    public static final String FRAGMENT_NAME = "MessageFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private static final String JUMP_KEY = "jump2Activity";
    private TextView progressBar;
    private ImageView backButton;
    private ImageView closeButton;
    private Button tipsButton;
    private WebView webView;

    /**
     * Counts navigations that shouldOverrideUrl sends through syncAndLoad; the initial load in
     * loadData is not counted.
     */
    private int syncCount;
    private String pageUrl;
    /**
     * These two guard flags make each button's action run at most once per fragment instance, even
     * when a second click gets past the fast-click check.
     */
    private boolean hasClickedTips;
    private boolean hasClickedClose;
    private WebViewController webViewManager;

    @Override
    protected void initArguments(Bundle savedState) {
        // Saved state wins over the arguments, so a recreated fragment reopens the URL written in
        // onSaveInstanceState.
        if (savedState != null) {
            pageUrl = savedState.getString("url");
        } else {
            pageUrl = getArguments().getString("url");
        }
        hasClickedClose = false;
        hasClickedTips = false;
        syncCount = 0;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_message";
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {
        webView = (WebView) findView(contentView, "my_web_view");
        webView.setBackgroundColor(getColorByName("my_translucent"));

        progressBar = (TextView) findView(contentView, "my_progress_bar");
        backButton = (ImageView) findView(contentView, "my_back_btn");
        hideView(backButton, true);
        closeButton = (ImageView) findView(contentView, "my_close_btn");
        closeButton.setOnClickListener(this);
        tipsButton = (Button) findView(contentView, "my_tips_btn");
        tipsButton.setOnClickListener(this);

        showView((View) tipsButton);
    }

    @Override
    protected void loadData(Bundle savedState) {
        RptManager.getInstance().report(RptManager.EVENT_CODE_538);
        // The controller takes this fragment as both load and title listener. webViewManager must
        // be set here before onDestroy or onActivityResult use it.
        webViewManager = new WebViewController(mAppContext, webView, this, this, false, 2);
        CommonWebViewClient webViewClient = (CommonWebViewClient) webViewManager.getWebViewClient();
        webViewClient.enableFakeProgress(this);
        // An empty sync URL in init data means the page is loaded directly instead of going
        // through WebSyncHelper.syncAndLoad.
        if (StringUtils.isEmpty(DataManager.getInstance().getInitData(mAppContext).getSyncUrl())) {
            webView.loadUrl(pageUrl);
        } else {
            WebSyncHelper.syncAndLoad(mAppContext, webView, pageUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only steps through web history; with no history, nothing happens here.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppInstallManager.isAppInstallEnabled()) {
            // The flag is cleared first so this exit runs once; the banner is shown before
            // leaving, as the tips button does.
            AppInstallManager.setAppInstallEnabled(false);
            setBannerVisible(true);
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webViewManager.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", pageUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebChromeClient webChromeClient = (CommonWebChromeClient) webViewManager.getWebChromeClient();
        // Only results the web chrome client does not handle are passed on to the base class.
        boolean handled = webChromeClient.onActivityResultForWebChrome(mAppContext, requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOpenUrl(String url) {
        openUrl(url);
    }

    @Override
    public void onDismiss() {
        dismissFragment();
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void onOpenLink(String url) {
        openUrl(url);
    }

    @Override
    public void onClosed() {
        dismissFragment();
    }

    @Override
    public void startProgressAnimation(Animation animation) {
        progressBar.startAnimation(animation);
    }

    @Override
    public void hideProgress() {
        showView(progressBar);
    }

    @Override
    public void showProgress() {
        hideView(progressBar, false);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading current url = " + view.getUrl());
        // Links ending in .apk are handed to ActivityHelper.downloadApk and are never loaded in
        // the web view.
        if (url.endsWith(".apk")) {
            ActivityHelper.downloadApk(mAppContext, url);
            return true;
        }
        String savedUrl = DataManager.getInstance().getInitData(mAppContext).getSyncUrl();
        // 配置了同步地址时，只有第一次跳转经同步加载
        if (StringUtils.isEmpty(savedUrl)) {
            view.loadUrl(url);
            Logger.i(TAG, "load url: " + url);
        } else if (!url.equals(savedUrl) && (view.getUrl() != null && view.getUrl().equals(savedUrl))) {
            view.loadUrl(url);
            Logger.i(TAG, "load url: " + url);
        } else if (syncCount < 1) {
            WebSyncHelper.syncAndLoad(mAppContext, webView, url);
            syncCount++;
            Logger.i(TAG, "load url and sync: " + url);
        } else {
            view.loadUrl(url);
            Logger.i(TAG, "load url (syncTime >= 2): " + url);
        }
        // Every branch returns true, so the web view never loads the URL by itself.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onJsCall(String func, String param1, String param2) {

    }

    @Override
    public void startActivityWithCode(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too soon after the previous one are dropped before either button
        // handler runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(closeButton)) {
            onCloseClicked();
        } else if (v.equals(tipsButton)) {
            onTipsClicked();
        }
    }

    @Override
    public void onLoadError(WebView view, String url) {
    }

    /**
     * Shows the banner and exits; unlike the close button, it reports no event.
     */
    private void onTipsClicked() {
        if (hasClickedTips) {
            Logger.e(TAG, "hasClickTipsBtn=true,return...");
            return;
        }
        hasClickedTips = true;
        setBannerVisible(true);
        exit();
    }

    private void onCloseClicked() {
        if (hasClickedClose) {
            Logger.e(TAG, "hasClickCloseBtn=true,return...");
            return;
        }

        hasClickedClose = true;
        RptManager.getInstance().report(RptManager.EVENT_CODE_539);
        setBannerVisible(false);
        exit();
    }

    private void setBannerVisible(boolean isVisible) {
        BannerManager.getInstance().showBanner(mAppContext.getApplicationContext(), isVisible);
    }
}
