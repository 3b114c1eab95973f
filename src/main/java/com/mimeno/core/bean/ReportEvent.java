/*
 * Records one report event: its name, a long time value and an int result, which
 * ReportRequest.toJson writes under these same three keys.
 */
package com.mimeno.core.bean;

public class ReportEvent {

    private String eventName;
    private long time;
    private int result;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
