/*
 * Holds what a channel login returns: the channel user id, openId, token, zone id, an extra JSON
 * string, whether the user has passed channel identity verification, whether the user is a guest,
 * and a birthday string. It is a plain bean with no checks, so every string may be null and both
 * flags start as false.
 */
package com.belbevo.sdk.channel;

/**
 * Mutable result object; nothing here validates or links the fields, so for example a guest may
 * still carry a token.
 */
public class ChannelUserData {

    /**
     * 用户在渠道的ID
     */
    private String channelUID;

    /**
     * Kept apart from channelUID; the toString output lists it first.
     */
    private String openId;

    private String token;
    /**
     * 渠道分区 ID
     */
    private String zoneId;
    /**
     * 额外的 Json 数据
     */
    private String extraJson;

    /**
     * 是否进行过渠道 ID 认证
     */
    private boolean isAuth;

    /**
     * 是否是游客状态
     */
    private boolean isGuest;

    /**
     * Stored as free text; no date format is checked here.
     */
    private String birthday;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getChannelUID() {
        return channelUID;
    }

    public void setChannelUID(String channelUID) {
        this.channelUID = channelUID;
    }

    public boolean isAuth() {
        return isAuth;
    }

    /**
     * The setter and getter drop the "is" prefix of the field, so bean-style tools see a property
     * named "auth", not "isAuth".
     */
    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Follows the same naming as setAuth, so the property name is "guest".
     */
    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    @Override
    public String toString() {
        // Includes the token in plain text, together with every other field.
        return "ChannelUserData{" +
                "openId='" + openId + '\'' +
                ", channelUID='" + channelUID + '\'' +
                ", token='" + token + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", birthday='" + birthday + '\'' +
                ", isAuth=" + isAuth +
                ", isGuest=" + isGuest +
                '}';
    }
}
