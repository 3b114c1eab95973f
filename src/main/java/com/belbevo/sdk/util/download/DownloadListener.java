/*
 * DownloadManager posts these callbacks through a main-looper Handler: onProgress many times, then
 * one of onComplete, onPaused or onFailed.
 */
package com.belbevo.sdk.util.download;

/**
 * Download progress, called on the main thread.
 */
public interface DownloadListener {
    void onProgress(DownloadStatus status);

    void onComplete(DownloadStatus status);

    /**
     * Stopped by the caller.
     */
    void onPaused(DownloadStatus status, String message);

    void onFailed(DownloadStatus status, String message);
}
