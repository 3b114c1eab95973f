/*
 * The download worker updates the byte count, and the listener on the main thread reads it from
 * the same object.
 */
package com.belbevo.sdk.util.download;

import java.io.File;

/**
 * Where a download stands: its file (named "name[size].ext" in the save folder), the bytes so
 * far and in all.
 */
public class DownloadStatus {

    private final File file;
    private final long totalSize;
    /**
     * volatile makes the count written by the worker thread visible to the main thread.
     */
    private volatile long downloadedSize;

    DownloadStatus(File file, long totalSize) {
        this.file = file;
        this.totalSize = totalSize;
    }

    void setDownloadedSize(long size) {
        downloadedSize = size;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * 0 to 100.
     */
    public float getProgress() {
        // For example, 250 of 1000 bytes gives 25.0. An unknown total of 0 gives 0 instead of a
        // division by zero.
        return totalSize <= 0 ? 0 : downloadedSize * 100f / totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getSaveDir() {
        return file.getParent();
    }

    /**
     * Returns the folder, the same value as getSaveDir, not the file path.
     */
    public String getSavePath() {
        return getSaveDir();
    }
}
