/*
 * Adds a title bar to the web screen: the left icon steps back through web history and the right
 * icon closes the page through exitPage, which calls exit. After each page load the left icon is
 * shown only when the WebView can go back.
 */
package com.belbevo.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.belbevo.sdk.ui.view.TitleBar;

/**
 * @Description 基础标题webFagment
 */
public abstract class BaseCommonWebWithTitleBarFragment extends BaseCommonWebFragment implements TitleBar.TitleBarListener {

    protected TitleBar titleBar;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // super runs first to bind the web views; setupTitleBar may be overridden and reads
        // getTitle, already set because readArguments runs before initViews.
        super.initViews(rootView, savedInstanceState);
        titleBar = findViewByName(rootView, "belbevo_title_bar");
        titleBar.init(activity, this);
        setupTitleBar();
    }

    protected void setupTitleBar() {
        titleBar.setLeftIconVisible(true)
                .setLeftTextVisible(false)
                .setCenterText(getTitle())
                .setRightIcon("belbevo_title_close");
    }

    protected void onPageFinished2(String url) {
        if (webView.canGoBack()) {
            titleBar.setLeftIconVisible(true);
        } else {
            titleBar.setLeftIconVisible(false);
        }
    }

    protected void goBackWebView() {
        // Does nothing when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    protected void exitPage() {
        exit();
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_common_webview_with_title_bar";
    }

    @Override
    public void onLeftClick() {
        goBackWebView();
    }

    @Override
    public void onRightClick() {
        exitPage();
    }

}
