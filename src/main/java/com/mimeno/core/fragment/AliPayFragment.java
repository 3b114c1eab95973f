/*
 * Hosts a web payment page that intercepts navigation: alipay scheme URLs go to
 * PayApi.startAlipay, and a load whose URL starts with or contains the payment return URL is
 * treated as completion, which notifies PayApi and closes the page on the handler's thread.
 */
package com.mimeno.core.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mimeno.core.login.PayApi;

public class AliPayFragment extends BaseWebPayFragment {
    public final static String FRAGMENT_NAME = "AliPayFragment";

    @Override
    protected String getTitle() {
        return getString("my_title_alipay");
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL beginning with "alipay" matches, which includes "alipays:".
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            PayApi.startAlipay(activity, url);
            return true;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            // Matching is loose: the return URL may appear anywhere in the requested URL, and an
            // empty return URL never matches.
            if (!TextUtils.isEmpty(returnUrl)
                    && (url.startsWith(returnUrl) || url.contains(returnUrl))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayApi.onPayReturn(activity);//切回主线程执行
                        closePayPage();
                    }
                });
                return true;
            }
        } else {
            // Any scheme other than http, https or alipay is consumed here and never loaded.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
