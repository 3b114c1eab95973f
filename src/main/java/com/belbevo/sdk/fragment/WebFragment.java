/*
 * Shows one web page under a title bar, with a progress view. newInstance puts the title, url and
 * exit flag into the arguments bundle. readArguments takes them from saved state after recreation
 * and from the arguments otherwise, and onSaveInstanceState writes them back under the same keys.
 * When the views are ready, the title bar and the web view clients are set up, and then the url is
 * loaded. After each page finishes, the left title bar icon is shown only while the web view has
 * history to go back to. The back key and the left click step back through that history, and the
 * right click leads to exit.
 */
package com.belbevo.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbevo.sdk.ui.view.LightTitleBar;
import com.belbevo.sdk.ui.webview.CommonWebChromeClient;
import com.belbevo.sdk.ui.webview.CommonWebView;
import com.belbevo.sdk.ui.webview.CommonWebViewClient;
import com.belbevo.sdk.ui.webview.JsBridge;
import com.belbevo.sdk.ui.webview.ProgressListener;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.StatusBarUtil;

/**
 * A fragment loads a web page.
 */
public class WebFragment extends BaseFragment implements LightTitleBar.OnTitleBarClickListener, ProgressListener {
    private static final String TAG = LogUtil.makeLogTag(WebFragment.class.getName());
    public static final String FRAGMENT_NAME = "WebFragment";

    /**
     * These keys are shared by newInstance, readArguments and onSaveInstanceState, so renaming one
     * in only one place would lose that value on creation or on restore.
     */
    private static final String ARG_TITLE = "Title";
    private static final String ARG_URL = "Url";
    private static final String ARG_SHOW_EXIT = "ShowExit";

    private String title;
    private String url;
    private boolean showExit;

    private LightTitleBar titleBar;
    private CommonWebView webView;
    private TextView progressBar;

    /**
     * Create a web fragment with the specified title and url.
     *
     * @param context Context
     * @param title title
     * @param url target url
     * @param showExit true if shows a confirm dialog when user tries to exit
     * @return an instance of BaseFragment
     */
    public static BaseFragment newInstance(Context context, String title, String url, boolean showExit) {
        // The values travel in the arguments bundle rather than in fields, so readArguments can
        // find them whenever there is no saved state.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_URL, url);
        bundle.putBoolean(ARG_SHOW_EXIT, showExit);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so after recreation the values last
        // written by onSaveInstanceState are used. A missing exit flag reads as false.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(ARG_TITLE);
            url = savedInstanceState.getString(ARG_URL);
            showExit = savedInstanceState.getBoolean(ARG_SHOW_EXIT, false);
        } else {
            title = getArguments().getString(ARG_TITLE);
            url = getArguments().getString(ARG_URL);
            showExit = getArguments().getBoolean(ARG_SHOW_EXIT, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_TITLE, title);
        outState.putString(ARG_URL, url);
        outState.putBoolean(ARG_SHOW_EXIT, showExit);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_web";
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Views are looked up by resource name inside the layout named by getLayoutResName. Each
        // cast assumes the view with that name has that type.
        titleBar = (LightTitleBar) findViewByName(view, "belbevo_title_bar");
        webView = (CommonWebView) findViewByName(view, "belbevo_web_view");
        progressBar = (TextView) findViewByName(view, "belbevo_progress_bar");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatusBarUtil.setStatusBarStyle(activity, true);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The title bar must be set up before the web view starts loading, because the
        // page-finished callback reaches into titleBar.
        initTitleBar();
        initWebView();
    }

    private void initTitleBar() {
        titleBar.init(activity, this);
        titleBar.setLeftIconVisible(false)
                .setLeftText(title)
                .setCenterTextVisible(false)
                .setRightIconVisible(true);
    }

    private void initWebView() {
        // This fragment is handed to both clients, as well as the left-icon hook below.
        webView.setClients(new CommonWebViewClient(activity, new JsBridge(), this, 0) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The back icon follows the web history. On the first page canGoBack is false, so
                // the icon stays hidden. After following one link it becomes true, so the icon is
                // shown.
                titleBar.setLeftIconVisible(webView.canGoBack());
            }
        }, new CommonWebChromeClient(this));
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the web view after the base class has handled it.
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With no history left, the back key does nothing here, so it never leaves the page.
        // Leaving goes through the right icon and exit.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void playAnimation(Animation animation) {
        // Runs the animation given by the caller on the progress view.
        progressBar.startAnimation(animation);
    }

    @Override
    public void startProgress() {
        showView(progressBar);
    }

    @Override
    public void finishProgress() {
        setViewHidden(progressBar, false);
    }

    @Override
    public void onLeftClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onRightClick() {
        exit();
    }

    @Override
    protected void exit() {
        // When showExit is false, the activity finishes at once. Otherwise showConfirm gets two
        // listeners: the first only dismisses the dialog and stays on the page, and the second
        // finishes the activity.
        if (!showExit) {
            finishActivity();
        } else {
            showConfirm(getString("belbevo_exit_tip"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    }
            );
        }
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }
}
