/*
 * Carries the URL to fetch, the target directory and the listener for one download request passed
 * to DownloadManager.start.
 */
package com.elnodex.utils.download;

import java.io.File;

public class DownloadConfig {
    public String url;
    public File directory;
    public DownloadListener listener;

    public DownloadConfig(String url, File parentDirectory, DownloadListener listener) {
        this.url = url;
        this.directory = parentDirectory;
        this.listener = listener;
    }
}
