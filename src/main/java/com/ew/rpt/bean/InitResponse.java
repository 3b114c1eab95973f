/*
 * Plain policy holder. A new instance carries the defaults below, and ConfigManager.getConfig
 * hands out such an instance when neither this run nor an earlier one stored a policy.
 */
package com.ew.rpt.bean;

/**
 * Reporting policy answered by the "init" endpoint.
 */
public class InitResponse {

    /**
     * 1 realtime, 2 send each event at once, 3 persist and upload in batches.
     */
    private int method = 1;
    /**
     * Check period in seconds.
     */
    private int duration = 60;
    /**
     * Number of unreported rows that triggers a batch upload.
     */
    private int counts = 10;

    /**
     * Keeps the field defaults; ConfigManager.load overwrites them with the saved values.
     */
    public InitResponse() {
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }
}
