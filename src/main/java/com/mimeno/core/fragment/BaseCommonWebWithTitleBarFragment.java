/*
 * Extends the common web page with a title bar that has a back button and a close button. The back
 * button is hidden at first and, after each page finishes loading, shown only when the WebView has
 * history; tapping it goes back one page, while close exits the fragment. Title and fragment name
 * default to null for subclasses to override.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mimeno.core.view.TitleBar;

public abstract class BaseCommonWebWithTitleBarFragment extends BaseCommonWebFragment implements TitleBar.TitleBarListener {
    protected TitleBar titleBar;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_common_webview_with_title_bar";
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    protected void initView(View $, Bundle savedInstanceState) {
        super.initView($, savedInstanceState);
        // The title bar needs the activity and this listener before setupTitleBar configures it.
        titleBar = findView($, "my_title_bar");
        titleBar.init(activity, this);
        setupTitleBar();
    }

    protected void setupTitleBar() {
        // Starts with the back button hidden, the subclass title and a close icon on the right.
        titleBar.showBackButton(false)
                .setTitle(getTitle())
                .setRightButtonIcon("my_title_close");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Recomputed on every finished page so the back button follows the current history.
        if (webView.canGoBack()) {
            titleBar.showBackButton(true);
        } else {
            titleBar.showBackButton(false);
        }
    }

    @Override
    protected void onWebViewReady() {

    }

    protected void goBackInWebView() {
        // Does nothing when there is no history; only close leaves the page.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    protected void exitFragment() {
        exit();
    }

    @Override
    public void onBackClicked() {
        goBackInWebView();
    }

    @Override
    public void onCloseClicked() {
        exitFragment();
    }
}
