/*
 * Shows a payment page built from an HTML string. It ends the payment once navigation reaches a
 * URL containing the return prefix: it reports the finish and closes the fragment.
 */
package com.mimeno.core.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.mimeno.core.login.PayApi;

public class UnionPayFragment extends BaseWebPayFragment {

    public static final String tag = "UnionPayFragment";

    /**
     * True once initData has run; onDestroy reports the payment finished only if it never ran.
     */
    private boolean initialized;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initialized = true;
    }

    @Override
    protected void loadPayPage() {
        // Loads payHtml as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, payHtml, "text/html", "utf-8", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Matches the prefix anywhere in the URL. The finish and exit are posted to the handler
        // rather than run inside this callback.
        if (url.contains(returnUrlPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishPay();
                    exitFragment();
                }
            });
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.contains(returnUrlPrefix)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishPay();
                    exitFragment();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!initialized) {
            finishPay();
        }
    }

    private void finishPay() {
        PayApi.onPayFinished(context);
    }

    @Override
    public String getFragmentName() {
        return tag;
    }
}
