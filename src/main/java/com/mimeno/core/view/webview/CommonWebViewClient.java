/*
 * Passes navigation, page start and finish, and main-frame load errors to the page's listener, and
 * can drive a progress strip with two animations. After enableFakeProgress, each page start shows
 * the strip and runs the slow animation. Each page finish runs the quick one, and its end hides
 * the strip. Without enableFakeProgress all strip calls are skipped.
 */
package com.mimeno.core.view.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnodex.utils.ResUtils;

/**
 * Hands the page's loading to its listener, with a fake progress strip: a slow run while the
 * page loads, a quick finish when it has loaded.
 */
public class CommonWebViewClient extends WebViewClient implements Animation.AnimationListener {

    private final Activity activity;
    private final WebLoadListener listener;
    private FakeProgressListener progressListener;
    private Animation fakeAnimation;
    private Animation realAnimation;

    public CommonWebViewClient(Activity activity, WebLoadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Call this before the first load, or a page start before it gets no strip. Only the quick
     * animation gets the end listener, so the slow one ending never hides the strip.
     */
    public void enableFakeProgress(FakeProgressListener progressListener) {
        this.progressListener = progressListener;
        fakeAnimation = AnimationUtils.loadAnimation(activity, ResUtils.getAnimId(activity, "my_anim_web_fake_progress"));
        realAnimation = AnimationUtils.loadAnimation(activity, ResUtils.getAnimId(activity, "my_anim_web_real_progress"));
        realAnimation.setAnimationListener(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return listener.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(view, url, favicon);
        // Stays null until enableFakeProgress is called.
        if (progressListener != null) {
            progressListener.showFakeProgress();
            progressListener.startFakeProgressAnimation(fakeAnimation);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(view, url);
        if (progressListener != null) {
            progressListener.startFakeProgressAnimation(realAnimation);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors of images, scripts and other subresources are dropped, so only a failing page
        // itself reaches onLoadError.
        if (request.isForMainFrame()) {
            listener.onLoadError(view, request.getUrl().toString());
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // progressListener is non-null here, since only realAnimation has this listener and it is
        // attached in enableFakeProgress after the field is set.
        progressListener.hideFakeProgress();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
