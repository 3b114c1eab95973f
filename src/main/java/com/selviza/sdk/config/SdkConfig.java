/*
 * Carries the settings of one initialization: app id, pid, app key, test flag, open id, an
 * optional channel and the heartbeat init data. SdkManager replaces the whole object on each init.
 * BaseTask reads the app key, channel and test flag from it when it builds requests and decrypts
 * replies.
 */
package com.selviza.sdk.config;

import com.selviza.sdk.internal.SdkSettings;

public class SdkConfig {
    private String appId;
    private String pid;
    private String appKey;
    /**
     * When non-empty, BaseTask.getBaseUrl uses this value as the whole request base URL instead of
     * the built-in one.
     */
    private String channel;
    private boolean testMode = false;
    private InitResponse initData;
    private String openId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public InitResponse getInitData() {
        // When no server data was stored, builds defaults from SdkSettings on first read, so
        // callers never get null.
        if (null == initData) {
            initData = new InitResponse();
            initData.setHeartbeatDuration(SdkSettings.getInstance().getHbDuration());
            initData.setEnableHB(SdkSettings.getInstance().isHbEnabled());
        }
        return initData;
    }

    public void setInitData(InitResponse data) {
        this.initData = data;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
