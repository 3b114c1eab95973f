/*
 * The callbacks a DownloadTask posts to: progress during the transfer, then one of complete, error
 * or pause at the end.
 */
package com.mimeno.core.util.download;

/**
 * Download events, on the main thread.
 */
public interface DownloadListener {

    void onProgress(DownloadInfo info);

    void onComplete(DownloadInfo info);

    void onError(DownloadInfo info, String msg);

    /**
     * The download stopped before its end (cancelled); the screens name it onPause or onMessage.
     */
    default void onPause(DownloadInfo info, String msg) {
        // A screen may override either name. By default the pause reaches onMessage, which does
        // nothing.
        onMessage(info, msg);
    }

    default void onMessage(DownloadInfo info, String msg) {
    }
}
