/*
 * Carries four device identifier strings, oaId, udId, vaId and aaId. The constructor sets all four
 * together and setters change them one at a time. None of them is checked, so any may be null.
 * toString labels the output DeviceId, not DeviceInfo, so log searches must look for that prefix.
 */
package com.elnodex.bean;

public class DeviceInfo {

    private String oaId;

    private String udId;

    private String vaId;

    private String aaId;

    public DeviceInfo(String oaId, String udId, String vaId, String aaId) {
        this.oaId = oaId;
        this.udId = udId;
        this.vaId = vaId;
        this.aaId = aaId;
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    public String getUdId() {
        return udId;
    }

    public void setUdId(String udId) {
        this.udId = udId;
    }

    public String getVaId() {
        return vaId;
    }

    public void setVaId(String vaId) {
        this.vaId = vaId;
    }

    public String getAaId() {
        return aaId;
    }

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    @Override
    public String toString() {
        return "DeviceId{" +
                "oaId='" + oaId + '\'' +
                ", udId='" + udId + '\'' +
                ", vaId='" + vaId + '\'' +
                ", aaId='" + aaId + '\'' +
                '}';
    }

}
