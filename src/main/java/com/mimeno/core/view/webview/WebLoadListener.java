/*
 * Collects the callbacks that the web clients and the script bridge send to a page. All have
 * default bodies, so a page overrides only what it uses. Where one event has several names, each
 * default calls the next name and the last is empty, so overriding any name in a chain catches
 * calls to the names before it.
 */
package com.mimeno.core.view.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * A web page's events. The pages name several of them in more than one way: the canonical
 * method reaches the other names in turn, so a page implements the one it names.
 */
public interface WebLoadListener {

    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrl(view, url);
    }

    /**
     * The default false lets the WebView load the URL itself.
     */
    default boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    /**
     * The file chooser's intent arrives here. An override must start it for a result and pass that
     * result to the chrome client, or the chooser's callback stays pending.
     */
    default void onStartActivityForResult(Intent intent, int requestCode) {
        startActivityWithCode(intent, requestCode);
    }

    default void startActivityWithCode(Intent intent, int requestCode) {
        openActivityForResult(intent, requestCode);
    }

    default void openActivityForResult(Intent intent, int requestCode) {
        launchActivityForResult(intent, requestCode);
    }

    default void launchActivityForResult(Intent intent, int requestCode) {
    }

    default void onProgressChanged(WebView view, int progress) {
    }

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView view, String url) {
    }

    /**
     * The download's content disposition and length are not passed on.
     */
    default void onDownloadStart(String url, String userAgent, String mimeType) {
    }

    default void onLoadError(WebView view, String url) {
    }

    /**
     * A failed load's message is shown, then dismissed.
     */
    default void showLoadingDialog(String msg) {
        onErrorMessage(msg);
    }

    default void onErrorMessage(String msg) {
        onShowWarning(msg);
    }

    default void onShowWarning(String msg) {
    }

    default void hideLoadingDialog() {
        onErrorDismissed();
    }

    default void onErrorDismissed() {
        onWarningDismissed();
    }

    default void onWarningDismissed() {
    }

    /**
     * A loading message is shown, then dismissed.
     */
    default void showProgressDialog(String msg) {
        onLoadMessage(msg);
    }

    default void onLoadMessage(String msg) {
        onShowNotice(msg);
    }

    default void onShowNotice(String msg) {
    }

    default void hideProgressDialog() {
        onLoadDismissed();
    }

    default void onLoadDismissed() {
        onNoticeDismissed();
    }

    default void onNoticeDismissed() {
    }

    /**
     * A call of the page's script: {@code call(func, param1, param2)} on its bridge object.
     */
    default void onJsCall(String func, String param1, String param2) {
    }

    default void onUrlAction(String action, String url, String data) {
    }

    default void onOpenUrl(String url) {
    }

    default void onOpenLink(String url) {
    }

    default void onDismiss() {
    }

    default void onClosed() {
    }
}
