/*
 * Mutable holder of the reporting SDK's lasting state. ConfigManager fills it from preferences,
 * and the init flow sets the ids, the domain and the policy through the setters. Each field stays
 * null or 0 until it is set.
 */
package com.ew.rpt.bean;

/**
 * Ids given to init, the domain that answered and the last policy; saved by ConfigManager.
 */
public class GlobalData {

    private String appId;
    private String channelId;
    private int sourceType;
    private String domain;
    /**
     * Starts true, and nothing in this class changes it; ConfigManager neither saves nor loads it.
     */
    private boolean cn = true;
    private InitResponse initResponse;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isCn() {
        return cn;
    }

    public InitResponse getInitResponse() {
        return initResponse;
    }

    public void setInitResponse(InitResponse initResponse) {
        this.initResponse = initResponse;
    }
}
