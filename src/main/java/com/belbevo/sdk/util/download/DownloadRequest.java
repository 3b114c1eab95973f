/*
 * Holds the URL, save folder and listener for one download. DownloadManager reads the
 * package-private fields directly.
 */
package com.belbevo.sdk.util.download;

import java.io.File;

public class DownloadRequest {

    final String url;
    final File dir;
    final DownloadListener listener;

    public DownloadRequest(String url, File dir, DownloadListener listener) {
        this.url = url;
        this.dir = dir;
        this.listener = listener;
    }
}
