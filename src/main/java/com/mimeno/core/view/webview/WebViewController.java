/*
 * Wires a WebView to one load listener: it enables JavaScript and DOM storage, picks the cache
 * mode, installs the view and chrome clients built on that listener, forwards downloads and adds a
 * script bridge. The page keeps the controller and fetches the clients through the getters, for
 * instance to pass activity results to the chrome client. It calls destroy when it is done with
 * the view.
 */
package com.mimeno.core.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a page's WebView: its settings, its clients and the script bridge {@code MimeNoJs}
 * ({@code MimeNoJs.call(func, param1, param2)}).
 */
public class WebViewController {

    private static final String JS_BRIDGE_NAME = "MimeNoJs";

    private final WebView webView;
    private final CommonWebViewClient webViewClient;
    private final CommonWebChromeClient webChromeClient;

    public WebViewController(Activity activity, WebView webView, WebLoadListener listener, TitleListener titleListener,
                             int style) {
        // This shorter constructor always uses the cache.
        this(activity, webView, listener, titleListener, true, style);
    }

    /**
     * {@code useCache} false always loads the pages from the network.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewController(Activity activity, WebView webView, final WebLoadListener listener,
                             TitleListener titleListener, boolean useCache, int style) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_DEFAULT uses cached responses when they are allowed; LOAD_NO_CACHE always goes to
        // the network.
        settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webViewClient = new CommonWebViewClient(activity, listener);
        webChromeClient = new CommonWebChromeClient(listener, titleListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, mimeType);
            }
        });
        // Script sees the bridge on pages loaded after this registration, not on one already
        // showing.
        webView.addJavascriptInterface(new JsBridge(listener), JS_BRIDGE_NAME);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Returned as a WebChromeClient, so a caller needs a cast to reach
     * onActivityResultForWebChrome.
     */
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void destroy() {
        // The bridge is removed before the view is destroyed, and the controller cannot be used
        // afterwards.
        webView.removeJavascriptInterface(JS_BRIDGE_NAME);
        webView.destroy();
    }

    /**
     * The page's script calls: openUrl, openLink, dismiss and close reach their own methods; every
     * call also reaches onJsCall and onUrlAction.
     */
    private static final class JsBridge {

        private final WebLoadListener listener;

        JsBridge(WebLoadListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void call(final String func, final String param1, final String param2) {
            // Script calls arrive on a WebView background thread, so the work is posted to the
            // main thread where the listener can touch views; call returns before the listener
            // runs.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Only these four names have their own method; any other name, or null,
                    // reaches only the two generic calls.
                    if ("openUrl".equals(func)) {
                        listener.onOpenUrl(param1);
                    } else if ("openLink".equals(func)) {
                        listener.onOpenLink(param1);
                    } else if ("dismiss".equals(func)) {
                        listener.onDismiss();
                    } else if ("close".equals(func)) {
                        listener.onClosed();
                    }
                    // The generic calls come after the named one, for every name including the
                    // four above.
                    listener.onJsCall(func, param1, param2);
                    listener.onUrlAction(func, param1, param2);
                }
            });
        }
    }
}
