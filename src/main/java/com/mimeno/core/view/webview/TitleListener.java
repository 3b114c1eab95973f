/*
 * Receives the title of a loaded page; by default it is ignored.
 */
package com.mimeno.core.view.webview;

import android.webkit.WebView;

public interface TitleListener {

    default void onReceivedTitle(WebView view, String title) {
    }
}
