/*
 * Holds one report entry in memory: a key, type, level and timestamp fixed at construction, plus a
 * map of named parameters that put, putAll and clear edit in place (each returning the record for
 * chaining) and toJson serializes through JsonUtil. fromRecord builds one from a stored
 * ReportRecordEntity, turning its data string back into a map with JsonUtil.toMap.
 */
package com.ew.rpt.bean;

import android.text.TextUtils;

import com.ew.rpt.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportRecord {

    /**
     * Starts empty; the constructor copies the given entries into it rather than keeping the
     * caller's map, so later changes to that map are not seen here.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final Long key;
    private final int type;
    private final int level;
    private final long timestamp;

    public ReportRecord(Long key, int type, int level, long timestamp, Map<String, Object> data) {
        this.key = key;
        this.type = type;
        this.level = level;
        this.timestamp = timestamp;
        putAll(data);
    }

    public Long getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the internal map itself, so changes made through it change this record and what
     * toJson outputs.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ReportRecord put(String key, Object value) {
        // A null or empty key is dropped silently; a null value is stored, since HashMap accepts
        // it.
        if (!TextUtils.isEmpty(key)) params.put(key, value);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ReportRecord putAll(Map<String, Object> data) {
        // Null or empty input leaves the map as it is; keys already present get the new values.
        if (data != null && !data.isEmpty()) {
            params.putAll(data);
        }
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ReportRecord clear() {
        params.clear();
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String toJson() {
        return JsonUtil.toJson(params);
    }

    public static ReportRecord fromRecord(ReportRecordEntity record) {
        // A null entity or a negative type, which is the entity field's default, yields null;
        // otherwise putAll in the constructor ignores a null or empty map from toMap.
        if (record == null || record.getType() < 0) return null;
        return new ReportRecord(record.getKey(), record.getLevel(), record.getType(), record.getTimestamp(), JsonUtil.toMap(record.getData()));
    }

}
