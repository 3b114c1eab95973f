/*
 * Serializable container for SDK-wide settings and state. It holds the app ids, the sign key,
 * debug and landscape flags, the activation and init URLs, an init-success flag, and the nested
 * InitData and UserData. Only the initSuccess and userData accessors are synchronized; every other
 * field is read and written without locking. Java serialization takes the whole object graph, so
 * InitData and UserData must stay Serializable.
 */
package com.elnodex.bean;

import java.io.Serializable;

public class GlobalData implements Serializable {

    /**
     * Serialized copies stay readable only while this value and the field layout stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String signKey;
    private String ttAppId;
    private boolean debug;
    private boolean landscape;

    private String activationUrl;
    private String initUrl;
    private boolean initSuccess;

    private InitData initData;
    private UserData userData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public void setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    /**
     * Synchronized on this object, so a write is seen by later reads on other threads.
     */
    public synchronized boolean isInitSuccess() {
        return initSuccess;
    }

    public synchronized void setInitSuccess(boolean initSuc) {
        this.initSuccess = initSuc;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * Never returns null: a missing UserData, including one cleared by setUserData(null), is
     * replaced by an empty one on the next call.
     */
    public synchronized UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public synchronized void setUserData(UserData userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "GlobalData{" +
                "appId='" + appId + '\'' +
                ", signKey='" + signKey + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", debug=" + debug +
                ", landscape=" + landscape +
                ", activationUrl='" + activationUrl + '\'' +
                ", initUrl='" + initUrl + '\'' +
                ", isInitSuc=" + initSuccess +
                ", initData=" + initData +
                ", userData=" + userData +
                '}';
    }

}
