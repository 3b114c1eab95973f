/*
 * Callbacks that CommonWebViewClient uses to start, animate and finish a page-load progress
 * indicator.
 */
package com.belbevo.sdk.ui.webview;

import android.view.animation.Animation;

public interface ProgressListener {
    void startProgress();

    void finishProgress();

    void playAnimation(Animation animation);
}
