/*
 * Builds the parameters of one user-event report in fluent style, since every setter returns this.
 * Beyond the fixed fields, extraParams holds free key/value pairs, such as the role creation time
 * under KEY_ROLE_CREATE_TIME.
 */
package com.belbevo.sdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息上报参数
 */
public class CollectInfo {
    //    extraParams 中角色创建时间的键
    public static final String KEY_ROLE_CREATE_TIME = "CreateTime";
    //    以下为上传类型
    //    角色登录事件
    public static final int EVENT_ROLE_LOGIN = 1;
    //    角色创建事件
    public static final int EVENT_ROLE_CREATE = 2;
    //    角色升级事件
    public static final int EVENT_ROLE_LEVEL_UP = 3;
    //    退出事件
    public static final int EVENT_ROLE_EXIT = 4;

    /**
     * Expected to hold one of the EVENT_ constants from 1 to 4. It stays 0, which matches none of
     * them, until setEventType is called.
     */
    private int eventType; //事件类型
    private String openId; //用户id
    private String roleId; //角色id
    private String roleName; //角色名称
    private String serverId; //区服id
    private String serverName; //区服名称
    private String level; //角色等级
    private String extra;
    /**
     * Created eagerly, yet the add methods still check for null and create a fresh HashMap if
     * needed.
     */
    private Map<String, String> extraParams = new HashMap<>();

    public CollectInfo() {
    }

    /**
     * A null or empty key is ignored silently and the chain continues. A null value is stored,
     * since HashMap allows it. A repeated key overwrites the earlier value: adding CreateTime as
     * "100" and then as "200" leaves "200".
     */
    public CollectInfo addExtraParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
        return this;
    }

    /**
     * A null or empty map changes nothing. Keys already present are overwritten by the incoming
     * values.
     */
    public CollectInfo addExtraParams(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return this;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.putAll(map);
        return this;
    }

    /**
     * Returns null for an empty key, an absent key, or a stored null value, so callers cannot tell
     * these cases apart.
     */
    public String getExtraParam(String key) {
        if (TextUtils.isEmpty(key) || extraParams == null || extraParams.isEmpty()) {
            return null;
        }
        return extraParams.get(key);
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Returning this allows chains such as new
     * CollectInfo().setEventType(EVENT_ROLE_LOGIN).setRoleId(id).setLevel("10").
     */
    public CollectInfo setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public CollectInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public CollectInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public CollectInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public CollectInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public CollectInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public CollectInfo setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public CollectInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Returns the internal map itself rather than a copy, so changes the caller makes show up in
     * this object.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public String toString() {
        return "CollectInfo{" +
                "eventType=" + eventType +
                ", openId='" + openId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", level='" + level + '\'' +
                ", extra='" + extra + '\'' +
                ", extraParams=" + extraParams +
                '}';
    }
}
