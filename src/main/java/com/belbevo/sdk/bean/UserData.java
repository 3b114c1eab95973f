/*
 * Serializable record of the signed-in user: open id, token, sign and timestamp strings, channel
 * user id, zone id, extra JSON text, session key, birthday, guest, verified and auth flags, an age
 * limit and a login mode. GlobalData keeps the current instance and creates an empty one on the
 * first read. Values are stored as given, and the timestamp and extraJson stay unparsed strings
 * here.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String openId;

    /**
     * 用户秘钥
     */
    private String token;

    /**
     * 签名
     */
    private String sign;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * 渠道用户ID
     */
    private String channelUid;

    /**
     * 游戏区服Id
     */
    private String zoneId;

    /**
     * 额外参数
     */
    private String extraJson;

    private String sessionKey;

    /**
     * 用户生日
     */
    private String birthday;

    /**
     * 是否游客
     */
    private boolean guest;

    /**
     * 是否已验证
     */
    private boolean verified;

    /**
     * 是否已经完成实名认证
     */
    private boolean auth;

    /**
     * 年龄限制
     */
    private int ageLimit = -1;

    /**
     * Starts at 0, unlike the default 2 in GlobalData and PlaySessionInfo; nothing in this class
     * copies one into the other.
     */
    private int loginMode;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    /**
     * auth, verified and guest are separate flags, and setting one does not change the others.
     */
    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    /**
     * Returns -1 until setAgeLimit runs; this class attaches no meaning to that value.
     */
    public int getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * The accessor names spell "UID" while the field is channelUid; both accessors use that same
     * field.
     */
    public String getChannelUID() {
        return channelUid;
    }

    public void setChannelUID(String channelUID) {
        this.channelUid = channelUID;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int mode) {
        this.loginMode = mode;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
