/*
 * Serializable record of the settings an init step returns: server, login, logout, game, pay,
 * notify and callback URLs, app name and keys, merchant id, currency rate and name, logo, area id,
 * the PrivacyConfig, screen and orientation codes, version code, a timeout and several feature
 * flags. Most members are plain accessors that store values unchecked. isChannelOk is the only
 * derived check, and getConvertNotice returns a constant null. Every field, the key and secret
 * strings included, is part of the serialized form, since none is transient.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;

public class InitData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverUrl;

    private String loginUrl;

    private String logoutUrl;

    private String gameUrl;

    private String appName;

    private String appKey;

    private String signKey;

    /**
     * Read and written only through getMerId and setMerId; no accessor carries the field's own
     * name.
     */
    private String merchantId;

    private String key;

    private String notifyKey;

    private String notifyUrl;

    private String callbackUrl;

    private String payUrl;

    private int rate;

    private String currencyName;

    private String logoUrl;

    private String areaId;

    /**
     * Null until setPrivacyConfig is called; the object is held by reference, so changes made to
     * it elsewhere show here.
     */
    private PrivacyConfig privacyConfig;

    /**
     * screenMode starts at 1 and orientation at 0; the two are separate fields and neither is
     * derived from the other.
     */
    private int screenMode = 1;

    private int orientation;

    private int versionCode;

    private boolean forceUpdate;

    /**
     * No unit is applied here; the long is stored and returned unchanged.
     */
    private long timeout;

    private int channelType;

    private String secret;

    private boolean realNameRequired;

    /**
     * autoLogin starts true, while payEnabled, logEnabled and tipsEnabled start false, so a
     * freshly built InitData allows auto login and has the other three features off until their
     * setters run.
     */
    private boolean autoLogin = true;

    private boolean payEnabled = false;

    private boolean logEnabled = false;

    private boolean tipsEnabled = false;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Kept separately from GlobalData's serverUrl; this object holds its own copy.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    /**
     * Whether init gave the channel's settings (its app id).
     */
    public boolean isChannelOk() {
        // True only when appKey is non-null and has at least one character: null and "" give
        // false, while " " gives true because no trimming is done.
        return appKey != null && !appKey.isEmpty();
    }

    public String getMerId() {
        return merchantId;
    }

    public void setMerId(String merId) {
        // Stores into merchantId, the field that getMerId reads.
        this.merchantId = merId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getNotifyKey() {
        return notifyKey;
    }

    public void setNotifyKey(String notifyKey) {
        this.notifyKey = notifyKey;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    /**
     * The account-conversion notice; init carries none, so the screen shows its own default text.
     */
    public String getConvertNotice() {
        // Reads no field and returns null on every call, so callers must treat null as the normal
        // result.
        return null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
