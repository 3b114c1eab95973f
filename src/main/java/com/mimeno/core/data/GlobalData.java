/*
 * Serializable bag of all settings and session state the core keeps, stored and reloaded as one
 * object by DataManager. Most fields are plain get/set pairs with no checks. The user and pay list
 * accessors are synchronized and create an empty object on first read, so those getters never
 * return null. Extras accumulate in a map that is created once and never replaced.
 */
package com.mimeno.core.data;

import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.PayListData;
import com.mimeno.core.bean.SdkInfo;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.util.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GlobalData implements Serializable {

    /**
     * Kept at 1 so objects serialized before a field change still match this class when they are
     * read back.
     */
    private static final long serialVersionUID = 1L;

    private String appId;

    private String appKey;

    private String packetId;

    private boolean debugMode;

    private int screenOrientation;

    private boolean autoLogin;

    private String channelCode;

    private int pluginVersion;

    private boolean floatShown;
    /**
     * Final and created with the object, so it is never null. Entries are only added or
     * overwritten, never removed through this class.
     */
    private final Map<String, String> extras = new HashMap<String, String>();

    private String serverUrl;

    private String sessionToken;

    private boolean realNameVerified;

    private boolean guestLogin;

    private boolean phoneVerified;

    private SdkInfo sdkInfo;

    private InitData initData;

    private UserData userData;

    private PayListData payListData;

    public GlobalData() {
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPacketId() {
        return this.packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getScreenOrientation() {
        return this.screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getChannelCode() {
        return this.channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public int getPluginVersion() {
        return this.pluginVersion;
    }

    public void setPluginVersion(int pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public boolean isFloatShown() {
        return this.floatShown;
    }

    public void setFloatShown(boolean floatShown) {
        this.floatShown = floatShown;
    }

    /**
     * An empty or absent map is skipped. Otherwise each entry is copied in, and a repeated key
     * takes the new value: with {a=1} then {a=2}, the result is {a=2}.
     */
    public void addExtras(Map<String, String> extras) {
        if (CollectionUtils.isNotEmpty(extras)) {
            this.extras.putAll(extras);
        }
    }

    /**
     * Returns the live map, so a caller's edits change this object's state directly.
     */
    public Map<String, String> getExtras() {
        return this.extras;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public boolean isRealNameVerified() {
        return this.realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public boolean isGuestLogin() {
        return this.guestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }

    public boolean isPhoneVerified() {
        return this.phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public SdkInfo getSdkInfo() {
        return this.sdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    /**
     * The SDK settings of the config request (the same object as getSdkInfo).
     */
    public SdkInfo getSdkConfig() {
        return this.sdkInfo;
    }

    public InitData getInitData() {
        return this.initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * A null field is replaced by a new UserData, so after setUserData(null) the next read yields
     * an empty user rather than null. DataManager.clearUserData relies on this to reset the user.
     */
    public synchronized UserData getUserData() {
        if (this.userData == null) {
            this.userData = new UserData();
        }
        return this.userData;
    }

    public synchronized void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Same as setUserData, including its lock.
     */
    public void updateUser(UserData userData) {
        setUserData(userData);
    }

    /**
     * Same lazy rule as getUserData: a null or cleared pay list comes back as a new empty
     * PayListData.
     */
    public synchronized PayListData getPayListData() {
        if (this.payListData == null) {
            this.payListData = new PayListData();
        }
        return this.payListData;
    }

    public synchronized void setPayListData(PayListData payListData) {
        this.payListData = payListData;
    }

    /**
     * Gives Object's default class-and-hash text, not field values.
     */
    public String toString() {
        return super.toString();
    }
}
