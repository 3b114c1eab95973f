/*
 * Stored form of a report entry, with key, level, type, timestamp, a state value and its
 * parameters kept as one data string that ReportRecord.fromRecord parses back into a map.
 */
package com.ew.rpt.bean;

public class ReportRecordEntity {

    private Long key;
    private int level;
    /**
     * -1 is the value ReportRecord.fromRecord rejects; the constructor replaces it with its
     * argument.
     */
    private int type = -1;
    private int state = 0;
    private long timestamp;
    private String data;

    public ReportRecordEntity(Long key, int level, int type, int state, String data, long timestamp) {
        this.key = key;
        this.level = level;
        this.type = type;
        this.state = state;
        this.data = data;
        this.timestamp = timestamp;
    }

    public Long getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
