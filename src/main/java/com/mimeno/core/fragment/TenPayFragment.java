/*
 * Runs a web payment page and ends the payment flow once the page navigates to the return address;
 * any other URL goes to the base class.
 */
package com.mimeno.core.fragment;

import android.webkit.WebView;

import com.mimeno.core.login.PayApi;
import com.mimeno.core.util.StringUtils;

public class TenPayFragment extends BaseWebPayFragment {

    public static final String tag = "TenPayFragment";

    @Override
    protected String getTitle() {
        return getString("my_title_tenpay");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The empty check stops an empty prefix from matching every URL, since any string starts
        // with "". A match reports the finished payment and returns true to mark the URL as
        // handled.
        if (!StringUtils.isEmpty(returnUrlPrefix) && url.startsWith(returnUrlPrefix)) {
            PayApi.onPayFinished(context);
            exitFragment();
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public String getFragmentName() {
        return tag;
    }
}
