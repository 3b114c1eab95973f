/*
 * Holds the values needed to initialise the SDK. The app id, sign key and packet id are fixed at
 * construction, while debugMode can be changed afterwards.
 */
package com.belbevo.sdk.open;

/**
 * 初始化参数
 */
public class InitConfig {

	/**
	 * Starts at 1 and keeps that value unless setDebugMode is called.
	 */
	private int debugMode = 1;

    public int getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    private String appId; 	//appId
    private String signKey; //signKey
    private String packetId; //分包id

    /**
     * There are no setters for these three fields, so they can only be set here.
     */
    public InitConfig(String appId, String signKey, String packetId) {
        this.appId = appId;
        this.signKey = signKey;
        this.packetId = packetId;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getPacketId() {
        return packetId;
    }

    @Override
    public String toString() {
        return "InitConfig{" +
                "appId='" + appId + '\'' +
                ", signKey='" + signKey + '\'' +
                ", packetId='" + packetId + '\'' +
                ", debugMode=" + debugMode +
                '}';
    }
}
