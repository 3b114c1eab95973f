/*
 * Shows a notice page in a WebView with back, close and refresh buttons, and sends every link
 * through shouldOverrideUrlLoading. initData takes the URL from the arguments or saved state.
 * loadData then builds a WebViewController, enables its fake progress (drawn on progressBar), and
 * loads the URL either directly or through WebSyncHelper when the init data has a sync URL. During
 * link handling, .apk targets are downloaded, and syncCount allows at most one extra sync per
 * instance. The close button opens an exit dialog guarded by closeClicked; confirming it exits the
 * game and finishes the activity.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.data.DataManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.LoginManager;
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

public class PreDownloadNoticeFragment extends BaseFragment implements View.OnClickListener,
        WebLoadListener, TitleListener, FakeProgressListener{

    public static final String FRAGMENT_TAG = "PreDownloadNoticeFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_TAG);

    private WebView webView;
    private WebViewController webController;
    private TextView progressBar;
    private ImageView backIv;
    private ImageView closeIv;
    private ImageView refreshIv;

    private String url;
    /**
     * Makes sure the exit dialog opens only once at a time. Cancelling the dialog clears it, so
     * the close button works again.
     */
    private boolean closeClicked;
    // 同步加载计数
    private int syncCount;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_predownload";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        } else {
            // On first creation the URL comes from the "url" argument; after recreation, the saved
            // value is used instead.
            url = getArguments().getString("url");
        }
        // Both are reset here, so each new or recreated instance can sync once more and open the
        // exit dialog again.
        closeClicked = false;
        syncCount = 0;
    }

    @Override
    protected void initView(View fv, Bundle savedInstanceState) {
        webView = (WebView) findView(fv, "my_web_view");
        webView.setBackgroundColor(getColorValue("my_translucent"));
        progressBar = (TextView) findView(fv, "my_progress_bar");

        backIv = (ImageView) findView(fv, "my_back_btn");
        backIv.setOnClickListener(this);
        closeIv = (ImageView) findView(fv, "my_close_btn");
        closeIv.setOnClickListener(this);
        refreshIv = (ImageView) findView(fv, "my_refresh_btn");
        refreshIv.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The close button is shown only when the packet id is exactly "10000"; in every other
        // case it is hidden.
        if (DataManager.getInstance().getGlobalData(activity).getPacketId().equals("10000")) {
            showView(closeIv);
        } else {
            hideView(closeIv, true);
        }
        webController = new WebViewController(activity, webView, this, this, false, 1);
        ((CommonWebViewClient) webController.getWebViewClient()).enableFakeProgress(this);
        // 没有配置同步
        if (StringUtils.isEmpty(DataManager.getInstance().getInitData(activity).getSyncUrl())) {
            webView.loadUrl(url);
        } else {
            // 有配置同步
            WebSyncHelper.syncAndLoad(activity, webView, url);
        }

        // showWay values 3 and 4 report different display events, and other values report nothing;
        // showExitDialog uses the same split for its close events.
        int showWay = DataManager.getInstance().getInitData(activity).getShowWay();
        if (showWay == 3) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_507);
        } else if (showWay == 4){
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_536);
        }

    }

    @Override
    public void onBackPressed() {
        // Only steps back through the web history; when there is none, this override does nothing
        // more.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller created in loadData.
        webController.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client gets the first chance to handle the result; super receives it only
        // when the client returns false.
        if (!((CommonWebChromeClient) webController.getWebChromeClient())
                .onActivityResultForWebChrome(activity, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShowNotice(String txt) {
        // Notices and warnings both show as loading text, and dismissing either one hides it.
        showLoadingText(txt);
    }

    @Override
    public void onNoticeDismissed() {
        hideLoading();
    }

    @Override
    public void onShowWarning(String txt) {
        showLoadingText(txt);
    }

    @Override
    public void onWarningDismissed() {
        hideLoading();
    }

    @Override
    public void startProgressAnimation(Animation animation) {
        progressBar.startAnimation(animation);
    }

    @Override
    public void showProgress() {
        showView(progressBar);
    }

    @Override
    public void hideProgress() {
        hideView(progressBar, false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading current url = " + view.getUrl());
        // Links ending in .apk go to ActivityHelper.downloadApk instead of loading in the page.
        if (url.endsWith(".apk")) {
            ActivityHelper.downloadApk(activity, url);
            return true;
        }
        String syncUrl = DataManager.getInstance().getInitData(activity).getSyncUrl();
        if (TextUtils.isEmpty(syncUrl)) {
            view.loadUrl(url);
            Logger.i(TAG, "load url: " + url);
        } else {
            // With a sync URL set, leaving the sync page itself (the current page is the sync URL
            // and the target differs) loads the target directly. Otherwise, the first navigation
            // goes through syncAndLoad and raises syncCount to 1, and every later one loads
            // directly.
            if (!url.equals(syncUrl) && view.getUrl() != null &&
                    view.getUrl().equals(syncUrl)) {
                view.loadUrl(url);
                Logger.i(TAG, "load url: " + url);
            } else if (syncCount < 1) {
                WebSyncHelper.syncAndLoad(activity, webView, url);
                syncCount++;
                Logger.i(TAG, "load url and sync: " + url);
            } else {
                view.loadUrl(url);
                Logger.i(TAG, "load url (syncTime >= 2): " + url);
            }
        }
        // Always true, so the WebView never navigates on its own; each load above is done
        // explicitly.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The back button is shown only while there is web history to return to, and this is
        // re-checked after each page finishes.
        if (webView.canGoBack()) {
            showView(backIv);
        } else {
            hideView(backIv, true);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition) {
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) { return; }

        if (view.equals(backIv)) {
            goBack();
        } else if (view.equals(closeIv)) {
            showExitDialog();
        } else if (view.equals(refreshIv)) {
            reloadPage();
        }
    }

    private void reloadPage() {
        webView.reload();
    }

    private void showExitDialog() {
        // closeClicked is set before the dialog shows. Only Cancel clears it; Exit leaves it set
        // because the activity is finished.
        if (closeClicked) {
            Logger.e(TAG, "hasClickCloseBtn=true,return...");
            return;
        } else {
            closeClicked = true;
        }
        int showWay = DataManager.getInstance().getInitData(activity).getShowWay();
        if (showWay == 3) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_508);
        } else if (showWay == 4){
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_537);
        }
        showDialog(getString("my_exit_game"), getString("my_exit_game_tip"), getString("my_cancel"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                closeClicked = false;
                dialogInterface.dismiss();
            }
        }, getString("my_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                exitGame();
            }
        });
    }

    private void exitGame() {
        // Passes the application context, so the exit call does not hold on to the activity that
        // is finished next.
        LoginManager.getInstance().exitGame(activity.getApplicationContext());
        finishActivity();
    }

    protected void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void finishStats() {
        NoticeManager.getInstance().onFinish();
    }

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }
}
