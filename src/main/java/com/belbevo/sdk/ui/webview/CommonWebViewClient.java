/*
 * Drives a page-load progress indicator from page events and exposes the JavaScript entry point
 * that forwards page calls to JsBridge. Page start plays a fake-progress animation and page finish
 * plays a real-progress one, both through the ProgressListener. This client listens to both
 * animations: it starts progress when either one begins and finishes it only when the real one
 * ends. With needProgress false, no animations are loaded and every progress hook does nothing.
 * SSL errors cancel the load.
 */
package com.belbevo.sdk.ui.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbevo.sdk.util.AnimationUtils;
import com.belbevo.sdk.util.LogUtil;

public class CommonWebViewClient extends WebViewClient implements Animation.AnimationListener {
    private static final String TAG = LogUtil.makeLogTag("CommonWebViewClient");

    private Activity activity;
    private JsBridge jsBridge;
    /**
     * Passed unchanged to JsBridge.invoke on every call.
     */
    private int bridgeMode;
    private ProgressListener progressListener;
    private Animation fakeProgressAnimation;
    private Animation realProgressAnimation;
    /**
     * Guards every use of the two animation fields, which stay null when this is false.
     */
    private boolean showProgress;

    public CommonWebViewClient(Activity activity, JsBridge bridge, ProgressListener progressListener, int bridgeMode) {
        this(activity, bridge, progressListener, bridgeMode, true);
    }

    public CommonWebViewClient(Activity activity, JsBridge bridge, ProgressListener progressListener, int bridgeMode, boolean needProgress) {
        this.activity = activity;
        this.jsBridge = bridge;
        this.progressListener = progressListener;
        this.bridgeMode = bridgeMode;
        showProgress = needProgress;
        // The animations are loaded once per client here and reused for every page.
        initIfEnabled();
    }

    private void initIfEnabled() {
        if (showProgress) {
            loadAnimations();
        }
    }

    private void loadAnimations() {
        fakeProgressAnimation = AnimationUtils.loadAnimation(this.activity, "belbevo_anim_fake_progress");
        fakeProgressAnimation.setAnimationListener(this);
        realProgressAnimation = AnimationUtils.loadAnimation(this.activity, "belbevo_anim_real_progress");
        realProgressAnimation.setAnimationListener(this);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (showProgress && progressListener != null) {
            // The fake animation runs while the page loads; its start triggers startProgress
            // through onAnimationStart.
            progressListener.playAnimation(fakeProgressAnimation);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (showProgress && progressListener != null) {
            progressListener.playAnimation(realProgressAnimation);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.warn(TAG, "onReceivedSslError: error: %s", error);
        // Any certificate problem stops the load; the error itself is only logged.
        handler.cancel();
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView webView, int errorCode, String errorDes, String failedUrl) {
        super.onReceivedError(webView, errorCode, errorDes, failedUrl);
        LogUtil.warn(TAG, "onReceivedError: errorCode=%d, description=%s, failingUrl=%s", errorCode, errorDes, failedUrl);
    }

    @JavascriptInterface
    public String JS2And(String action, String params) {
        if (jsBridge != null) {
            return jsBridge.invoke(activity, action, params, bridgeMode);
        }
        return null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (showProgress && progressListener != null) {
            progressListener.startProgress();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checking for the real animation keeps the fake one's end from finishing progress before
        // the page has loaded.
        if (showProgress && progressListener != null && animation == realProgressAnimation) {
            progressListener.finishProgress();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
