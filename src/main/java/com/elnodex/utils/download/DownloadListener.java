/*
 * Callbacks for a download's progress and its three endings: completion, cancellation or
 * interruption by an error.
 */
package com.elnodex.utils.download;

public interface DownloadListener {
    void onDownloading(DownloadInfo info);

    void onCancel(DownloadInfo info, String msg);

    void onComplete(DownloadInfo info);

    void onInterrupt(DownloadInfo info, String msg);
}
