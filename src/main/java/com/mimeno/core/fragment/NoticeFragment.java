/*
 * Shows a notice as a translucent web page with back and close buttons, acting as the web
 * controller's load, title and fake-progress listener. The URL comes from saved state or arguments
 * and is loaded either directly or through WebSyncHelper.syncAndLoad, depending on whether init
 * data holds a sync URL. The notice style in init data decides which show and close events are
 * reported. When the page calls jumpToApp, a flag is set; the next onResume then finishes the
 * notice through NoticeManager and exits, the same ending as the close button.
 */
package com.mimeno.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.NoticeManager;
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
 * 正常公告
 * @see #FRAGMENT_NAME
 * @see BaseFragment 继承自BaseFragment
 */
public class NoticeFragment extends BaseFragment implements View.OnClickListener, WebLoadListener, TitleListener,
        FakeProgressListener {

    public static final String FRAGMENT_NAME = "NoticeFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private static final String JUMP_KEY = "jump2Activity";
    private TextView progressBar;
    private ImageView backButton;
    private ImageView closeButton;
    private WebView webView;

    /**
     * Counts navigations that shouldOverrideUrl routes through syncAndLoad; the first load from
     * loadData is not included.
     */
    private int syncCount;
    private String pageUrl;
    /**
     * Guards onCloseClicked so the close event is reported and the notice is finished only once
     * per instance.
     */
    private boolean hasClickedClose;
    /**
     * Set by the page's jumpToApp JS call and consumed by the next onResume.
     */
    private boolean jumpedToApp;

    private WebViewController webViewManager;

    @Override
    protected void initArguments(Bundle savedState) {
        // A saved URL takes priority, so a recreated fragment reopens the page stored in
        // onSaveInstanceState.
        if (savedState != null) {
            pageUrl = savedState.getString("url");
        } else {
            pageUrl = getArguments().getString("url");
        }
        hasClickedClose = false;
        syncCount = 0;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_normal";
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {
        webView = (WebView) findView(contentView, "my_web_view");
        webView.setBackgroundColor(getColorByName("my_translucent"));
        progressBar = (TextView) findView(contentView, "my_progress_bar");
        backButton = (ImageView) findView(contentView, "my_back_btn");
        backButton.setOnClickListener(this);
        // The back button starts hidden; onPageFinished shows it only once the web view has
        // history to go back to.
        hideView(backButton, true);
        closeButton = (ImageView) findView(contentView, "my_close_btn");
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedState) {
        // webViewManager is created here, and onDestroy and onActivityResult depend on it being
        // set.
        webViewManager = new WebViewController(mAppContext, webView, this, this, false, 1);
        CommonWebViewClient webViewClient = (CommonWebViewClient) webViewManager.getWebViewClient();
        webViewClient.enableFakeProgress(this);
        if (StringUtils.isEmpty(DataManager.getInstance().getInitData(mAppContext).getSyncUrl())) {
            webView.loadUrl(pageUrl);
        } else {
            WebSyncHelper.syncAndLoad(mAppContext, webView, pageUrl);
        }

        int noticeStyle = DataManager.getInstance().getInitData(mAppContext).getNoticeStyle();
        // Style 1 reports EVENT_CODE_507 and style 2 reports EVENT_CODE_536; any other style
        // reports nothing.
        switch (noticeStyle) {
            case 1:
                RptManager.getInstance().report(RptManager.EVENT_CODE_507);
                break;
            case 2:
                RptManager.getInstance().report(RptManager.EVENT_CODE_536);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before exiting keeps the dismiss from running again if the fragment
        // resumes a second time.
        if (jumpedToApp) {
            jumpedToApp = false;
            dismissNotice();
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
        outState.putBoolean(JUMP_KEY, jumpedToApp);
        outState.putString("url", pageUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebChromeClient webChromeClient = (CommonWebChromeClient) webViewManager.getWebChromeClient();
        // Only results the web chrome client does not handle reach the base class.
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
        // URLs ending in .apk go to ActivityHelper.downloadApk instead of the web view.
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
        // Runs after each page load, keeping the back button visible only while
        // webView.canGoBack() is true.
        if (webView.canGoBack()) {
            showView(backButton);
        } else {
            hideView(backButton, true);
        }
    }

    @Override
    public void onJsCall(String func, String param1, String param2) {
        // Any other JS function name is ignored.
        if (TextUtils.equals(func, "jumpToApp")) {
            jumpedToApp = true;
        }
    }

    @Override
    public void startActivityWithCode(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too close together are dropped before either button handler runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(backButton)) {
            onGoBack();
        } else if (v.equals(closeButton)) {
            onCloseClicked();
        }
    }

    @Override
    public void onLoadError(WebView view, String url) {
    }

    private void onCloseClicked() {
        if (hasClickedClose) {
            Logger.e(TAG, "hasClickCloseBtn=true,return...");
            return;
        }

        hasClickedClose = true;
        // Close events use the same style split: style 1 reports EVENT_CODE_508, style 2 reports
        // EVENT_CODE_537, and any other style reports nothing.
        int noticeStyle = DataManager.getInstance().getInitData(mAppContext).getNoticeStyle();
        switch (noticeStyle) {
            case 1:
                RptManager.getInstance().report(RptManager.EVENT_CODE_508);
                break;
            case 2:
                RptManager.getInstance().report(RptManager.EVENT_CODE_537);
                break;
            default:
        }

        // NoticeManager is told the notice is finished before the fragment exits.
        dismissNotice();
        exit();
    }

    private void dismissNotice() {
        NoticeManager.getInstance().onFinish();
    }

    private void onGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
