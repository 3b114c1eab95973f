/*
 * Forwards page progress to the required load listener and page titles to the optional title
 * listener, and runs the WebView's file chooser through an activity result. onShowFileChooser
 * stores the pending callback and asks the page to launch the chooser intent. The page must pass
 * its activity results to onActivityResultForWebChrome, which delivers the chosen files and clears
 * the pending callback.
 */
package com.mimeno.core.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Progress and titles to the page's listeners, and the file chooser (through the page's
 * startActivityForResult).
 */
public class CommonWebChromeClient extends WebChromeClient {

    /**
     * Other request codes the page uses must differ from this one, or their results are taken here
     * while a chooser is pending.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 124;

    private final WebLoadListener listener;
    private final TitleListener titleListener;
    private ValueCallback<Uri[]> fileCallback;

    public CommonWebChromeClient(WebLoadListener listener, TitleListener titleListener) {
        this.listener = listener;
        this.titleListener = titleListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        listener.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A still-pending earlier callback is answered with null first, since the WebView expects
        // each callback to be answered once.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        listener.onStartActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    /**
     * True when the result was the file chooser's.
     */
    public boolean onActivityResultForWebChrome(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || fileCallback == null) {
            return false;
        }
        // A cancelled chooser yields null here; because the callback is then cleared, a repeated
        // result with this code returns false.
        fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
        return true;
    }
}
