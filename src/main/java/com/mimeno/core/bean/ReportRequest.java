/*
 * Gathers the device fields and a list of ReportEvent values and turns them into one JSON string.
 * The setters only store values, so they can run in any order before toJson. All the shaping of
 * the output, including how nulls and errors are handled, happens in toJson.
 */
package com.mimeno.core.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The SDK funnel report: the device and its events.
 */
public class ReportRequest {

    private String key;
    private String model;
    private String deviceCode;
    private String osVersion;
    private String brand;
    private List<ReportEvent> events;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<ReportEvent> getEvents() {
        return events;
    }

    public void setEvents(List<ReportEvent> events) {
        this.events = events;
    }

    /**
     * Null string fields drop out of the object, since org.json's put removes a key given null;
     * events is always written, as [] when the list is null or empty. For example, key "k" with no
     * events gives an object holding only key and an empty events array.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("model", model);
            json.put("deviceCode", deviceCode);
            json.put("osVersion", osVersion);
            json.put("brand", brand);
            JSONArray array = new JSONArray();
            if (events != null) {
                for (ReportEvent event : events) {
                    array.put(new JSONObject().put("eventName", event.getEventName())
                            .put("time", event.getTime()).put("result", event.getResult()));
                }
            }
            json.put("events", array);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
