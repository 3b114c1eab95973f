package com.belbevo.sdk.np;

import android.text.TextUtils;
import android.webkit.WebView;

import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.core2.SdkGlobals;

public class APFragment extends BaseWPFragment {
    public static final String FRAGMENT_NAME = "APFragment";

    @Override
    protected String getTitle() {
        return getString("belbevo_title_alipay");
    }

    @Override
    protected boolean handleUrl(WebView webView, String url) {
        // Checks run in order: apk download, alipay scheme, any other non-http scheme is
        // swallowed, then the result url.
        if (url.endsWith(".apk")) {
            SdkGlobals.downloadWithMobileTip(activity, url);
            return true;
        }

        if (url.startsWith("alipay")) {
            PayManager.getInstance().openUrlInBrowser(activity, url);
            return true;
        }

        // Non-http urls that are not alipay links are consumed and never loaded in the web view.
        if (!url.startsWith("http")) {
            return true;
        }

        // Matches when the page url begins with the result url or is contained in it, so a
        // shortened form of the result url also ends the payment. An order without a result url
        // matches nothing.
        if (!TextUtils.isEmpty(onResultUrl) && (url.startsWith(onResultUrl) || onResultUrl.contains(url))) {
            // Posted to the handler rather than run inside the url callback, so the dialog opens
            // after the web view returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPayFinished();
                }
            });
            return true;
        }

        return super.handleUrl(webView, url);
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }
}
