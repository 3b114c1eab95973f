/*
 * Loads a pay channel's page in the title-bar web view, using the arguments WebPayActivity passes.
 * initData copies those arguments into fields. Once the web view is ready, loadPayPage sends the
 * parameters either appended to the URL for GET or as the POST body. Closing, or pressing back on
 * the first page of the web history, reports a cancelled payment to PayApi before the fragment
 * closes.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;

import com.mimeno.core.activity.WebPayActivity;
import com.mimeno.core.login.PayApi;

import java.nio.charset.StandardCharsets;

/**
 * Base of the pay channels' web pages: the page address and its parameters (the arguments of
 * WebPayActivity), loaded by GET ({@code method} "get") or POST, and the return address that ends
 * the payment.
 */
public abstract class BaseWebPayFragment extends BaseCommonWebWithTitleBarFragment {

    protected String title;
    protected String url;
    protected String method;
    protected String order;
    protected String payHtml;
    protected String returnUrl;
    protected String returnUrlPrefix;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Missing arguments give an empty bundle, so every field is then null instead of the reads
        // throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        title = args.getString(WebPayActivity.TITLE_KEY);
        url = args.getString(WebPayActivity.URL_KEY);
        payHtml = args.getString(WebPayActivity.PARAM_KEY);
        returnUrl = args.getString(WebPayActivity.ON_RESULT_KEY);
        // The prefix starts out equal to the full return address.
        returnUrlPrefix = returnUrl;
        order = args.getString(WebPayActivity.ORDER_KEY);
        method = args.getString(WebPayActivity.METHOD_KEY);
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void onWebViewReady() {
        loadPayPage();
    }

    protected void loadPayPage() {
        // Null parameters are treated as empty.
        String param = payHtml == null ? "" : payHtml;
        if ("get".equalsIgnoreCase(method)) {
            // For example, url "p?a=1" with param "b=2" loads "p?a=1&b=2", and url "p" loads
            // "p?b=2". An empty param loads the url unchanged.
            webView.loadUrl(param.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + param);
        } else {
            // Any method other than "get", null included, posts the parameters as UTF-8 bytes.
            webView.postUrl(url, param.getBytes(StandardCharsets.UTF_8));
        }
    }

    protected void closePayPage() {
        exitFragment();
    }

    /**
     * Leaving the pay page before it reached its return address cancels the payment.
     */
    @Override
    public void onCloseClicked() {
        PayApi.notifyPayCancel(activity);
        super.onCloseClicked();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first. Only on the first page does it act as close and
        // cancel the payment.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onCloseClicked();
        }
    }
}
