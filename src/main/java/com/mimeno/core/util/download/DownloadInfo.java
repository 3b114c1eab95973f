/*
 * Holds one download's url, target folder and file name, together with the byte counts
 * DownloadTask updates as it reads.
 */
package com.mimeno.core.util.download;

public class DownloadInfo {

    private final String url;
    private String fileName;
    private String dirPath;
    private long totalSize;
    private long downloadedSize;

    public DownloadInfo(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 0 to 100.
     */
    public float getProgress() {
        // A size of zero or less, such as -1 for an unknown length, gives 0 and avoids a division
        // by zero. For example, 512 of 2048 bytes gives 25.0.
        return totalSize <= 0 ? 0 : downloadedSize * 100f / totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    /**
     * Returns the folder, the same as getDirPath; the saved file is this folder joined with
     * getFileName.
     */
    public String getSavePath() {
        return dirPath;
    }
}
