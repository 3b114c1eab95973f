/*
 * Gives the strip three operations, start an animation, show and hide, each a chain of default
 * methods ending in an empty one. A page overrides whichever name of a chain it uses, and the
 * other names pass through to it.
 */
package com.mimeno.core.view.webview;

import android.view.animation.Animation;

/**
 * The progress strip a page shows while it loads: an animation runs on it, then it is shown or
 * hidden. The canonical method reaches the page's own name in turn.
 */
public interface FakeProgressListener {

    default void startFakeProgressAnimation(Animation animation) {
        startProgressAnimation(animation);
    }

    default void startProgressAnimation(Animation animation) {
        showProgressAnimation(animation);
    }

    default void showProgressAnimation(Animation animation) {
    }

    default void showFakeProgress() {
        showProgress();
    }

    default void showProgress() {
    }

    default void hideFakeProgress() {
        hideProgress();
    }

    default void hideProgress() {
        hideProgressBar();
    }

    default void hideProgressBar() {
        disableProgressBar();
    }

    default void disableProgressBar() {
    }
}
