/*
 * Serializable holder of SDK-wide state: app, channel and packet ids, server URL, region, debug
 * flag, screen orientation, login mode, available pay types, the InitData result, the current
 * UserData and a ready flag. Only the ready flag and the user data accessors are synchronized on
 * this instance. All other fields are read and written with no locking.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class GlobalData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;

    private String channel;

    private String packetId;

    private String serverUrl;

    private String sdkUuid;

    private List<PayType> payTypes;

    private boolean debugMode = false;

    private boolean ready;

    private int screenOrientation;

    private InitData initData;

    private String region;

    /**
     * Starts at 2, matching PlaySessionInfo's default, while UserData's own loginMode starts at 0;
     * nothing here keeps these copies in step.
     */
    private int loginMode = 2;

    private UserData userData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * The API base URL the last successful init used.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Separate from InitData's own serverUrl; nothing in this class copies one into the other.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setSdkUuid(String sdkUuid) {
        this.sdkUuid = sdkUuid;
    }


    /**
     * Synchronized with setReady on this object, so a thread reading the flag sees the last value
     * another thread set.
     */
    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData data) {
        this.initData = data;
    }

    /**
     * Creates an empty UserData on the first call, so this never returns null; after
     * setUserData(null) the next call creates a fresh one.
     */
    public synchronized UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public synchronized void setUserData(UserData data) {
        this.userData = data;
    }

    /**
     * Returns the stored list itself, which is null before setPayTypes runs; changes made to it
     * are seen through this object.
     */
    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayType> types) {
        this.payTypes = types;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
