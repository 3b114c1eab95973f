/*
 * Holds the start-up settings a channel SDK receives through IChannel.init: merchant and channel
 * credentials, callback and default game URLs, an extra JSON string, super-package ids, a debug
 * value, the anti-addiction switch and the channel currency name and rate. It contains no logic,
 * so the caller fills it with setters and nothing here checks the values. Fields never set keep
 * Java defaults, except debugMode, which starts at 1: strings stay null, rate stays 0 and
 * enableAntiAddiction stays false.
 */
package com.belbevo.sdk.channel;

/**
 * Mutable bean with one getter and setter per field; one instance can be reused or changed after
 * it has been handed to a channel, because no copy is made here.
 */
public class ChannelInitConfig {

    /**
     * 商户号
     */
    private String merId;
    /**
     * 渠道 APP ID 或者 渠道游戏 ID
     */
    private String unionAppId;
    /**
     * 渠道 APP KEY
     */
    private String unionAppKey;
    /**
     * 给渠道SDK配置的回调接口
     */
    private String callbackUrl;
    /**
     * 默认游戏链接
     */
    private String gameUrl;
    /**
     * 额外信息,Json格式
     * <br>部分渠道需要一些额外的信息进行初始化
     */
    private String extraJson;

    /**
     * 超级包的 AppId
     */
    private String superAppId;
    /**
     * 超级包的 PacketId
     */
    private String superPacketId;
    //SDK Debug
    private int debugMode = 1;
    /**
     * 是否支持 防沉迷
     */
    private boolean enableAntiAddiction;

    /**
     * 渠道货币名称
     */
    private String currencyName;

    /**
     * 元和渠道货币的换算比例，当前仅限整数。
     */
    private int rate;


    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public void setUnionAppKey(String unionAppKey) {
        this.unionAppKey = unionAppKey;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Returns 1 unless setDebugMode was called, because the field initializer sets that value
     * instead of 0.
     */
    public int getDebugMode() {
        return debugMode;
    }

    /**
     * Takes any int without a range check, so 0, negative and large values are all stored as
     * given.
     */
    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public String getSuperAppId() {
        return superAppId;
    }

    public void setSuperAppId(String superAppId) {
        this.superAppId = superAppId;
    }

    public String getSuperPacketId() {
        return superPacketId;
    }

    public void setSuperPacketId(String superPacketId) {
        this.superPacketId = superPacketId;
    }

    public boolean isEnableAntiAddiction() {
        return enableAntiAddiction;
    }

    public void setEnableAntiAddiction(boolean enableAntiAddiction) {
        this.enableAntiAddiction = enableAntiAddiction;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Returns 0 when the rate was never set, so callers that divide or multiply by it get 0 or a
     * division error unless a channel sets it.
     */
    public int getRate() {
        return rate;
    }

    /**
     * The rate is an int, so only whole-number ratios can be stored; a fractional ratio has to be
     * rounded by the caller before it is set.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in a fixed order; null strings print as 'null' inside quotes,
        // and the channel app key is printed as it is.
        return "ChannelInitConfig{" +
                "merId='" + merId + '\'' +
                ", unionAppId='" + unionAppId + '\'' +
                ", unionAppKey='" + unionAppKey + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", rate=" + rate +
                ", superAppId='" + superAppId + '\'' +
                ", superPacketId='" + superPacketId + '\'' +
                ", debugMode=" + debugMode +
                ", enableAntiAddiction=" + enableAntiAddiction +
                '}';
    }
}
