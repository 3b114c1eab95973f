/*
 * Stores the logged-in user's account state: ids, the token, phone and real-name flags, mode codes
 * and counters. Several getters are aliases over one field, so a value set once shows under every
 * name: getUserId and getUid, getAccessToken, getToken and getSessionKey, isPhoneBound and
 * isBound. setBalance and setCoins both write voucherCount, so whichever runs last decides
 * getVoucherCount. Every other field is stored and returned as given.
 */
package com.mimeno.core.bean;

import java.io.Serializable;

/**
 * The logged-in user. Each value the code reads under two or three names is one field.
 */
public class UserData implements Serializable {

    /**
     * A fixed id lets objects serialized before a compatible field change still be read.
     */
    private static final long serialVersionUID = 1L;

    private String openId;
    /**
     * A long number, while openId is a string; the two ids are kept and set apart.
     */
    private long userId;
    private String accessToken;
    private String username;
    private String phone;
    private boolean phoneBound;
    private boolean auth;
    private String birthday;
    private boolean tourist;
    /**
     * realNameMode, phoneMode and authMode are int codes stored as given; nothing here checks
     * their range.
     */
    private int realNameMode;
    private int phoneMode;
    private int authMode;
    private boolean bindCheckNeeded;
    private boolean remember;
    /**
     * Written only by setBalance and setCoins and read by getVoucherCount; there is no setter
     * under its own name.
     */
    private int voucherCount;
    /**
     * extraInfo and configData are kept as raw strings; this class never parses them.
     */
    private String extraInfo;
    private String configData;
    private int unreadMsgCount;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getUserId() {
        return userId;
    }

    public long getUid() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    public String getSessionKey() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public boolean isBound() {
        return phoneBound;
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isTourist() {
        return tourist;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    public int getRealNameMode() {
        return realNameMode;
    }

    public void setRealNameMode(int realNameMode) {
        this.realNameMode = realNameMode;
    }

    public int getPhoneMode() {
        return phoneMode;
    }

    public void setPhoneMode(int phoneMode) {
        this.phoneMode = phoneMode;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public boolean isBindCheckNeeded() {
        return bindCheckNeeded;
    }

    public void setBindCheckNeeded(boolean bindCheckNeeded) {
        this.bindCheckNeeded = bindCheckNeeded;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    /**
     * The voucher balance, as the balance and coin requests give it.
     */
    public void setBalance(int balance) {
        // Overwrites voucherCount directly: setBalance(5) makes getVoucherCount() return 5.
        this.voucherCount = balance;
    }

    public void setCoins(Integer coins) {
        // A null Integer is stored as 0 instead of being unboxed, which would throw; setCoins(7)
        // stores 7.
        this.voucherCount = coins == null ? 0 : coins;
    }
}
