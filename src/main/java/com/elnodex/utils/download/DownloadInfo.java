/*
 * Holds the state of one download: its URL, the local file name and directory, and byte counts
 * that DownloadTask fills in and updates while writing. Both sizes start at -2 to mean not yet
 * known.
 */
package com.elnodex.utils.download;

import java.io.File;
import java.util.Locale;

public class DownloadInfo {
    private String url = "";
    private String fileName = "";
    private String directoryPath = "";
    private long totalSize = -2L;
    private long currentSize = -2L;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Joins the directory path and file name with the platform separator. Both must be set before
     * this is called.
     */
    public File getFile() {
        return new File(directoryPath + File.separator + fileName);
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public float getProgress() {
        // An unknown or zero total, including the initial -2, reports 0 rather than dividing by
        // it.
        if (totalSize <= 0) {
            return 0;
        }

        // Rounds to two decimals by formatting with Locale.US, so the decimal separator is a dot
        // that parseFloat accepts. For example, 1 of 3 bytes gives 33.333..., which formats as
        // "33.33" and parses to 33.33. The result is then clamped to the range 0 to 100.
        float progress = Float.parseFloat(String.format(Locale.US, "%.2f", currentSize * 100f / totalSize));
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", directoryPath='" + directoryPath + '\'' +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", progress=" + getProgress() + "% }";
    }
}
