/*
 * Plain mutable record with no checks; every field is null, zero or false until its setter runs.
 */
package com.mimeno.core.bean;

import java.io.File;

/**
 * The companion app: its download url and texts, then the downloaded file.
 */
public class AppInfo {

    private String url;
    private String content;
    private String retryText;
    /**
     * A long, so values beyond the int range still fit.
     */
    private long size;
    private File file;
    /**
     * There is no getter, so this flag cannot be read back through this class.
     */
    private boolean downloaded;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRetryText() {
        return retryText;
    }

    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
