/*
 * Holds the role information a game reports: an event type (one of the four EVENT_ROLE_* codes),
 * role and server ids and names, level, creation time, a single extra string and a map of extra
 * parameters. It has plain getters and setters and a toString that lists every field.
 */
package com.belbevo.sdk.channel;

import java.util.Map;

/**
 * 游戏角色信息
 *
 */
public class ChannelGameInfo {
    /**
     * 事件类型-角色登录
     */
    public static final int EVENT_ROLE_LOGIN = 1;
    /**
     * 事件类型-角色创建
     */
    public static final int EVENT_ROLE_CREATE = 2;
    /**
     * 事件类型-角色升级
     */
    public static final int EVENT_ROLE_UPDATE = 3;
    /**
     * 事件类型-角色退出
     */
    public static final int EVENT_ROLE_EXIT = 4;

    /**
     * 事件类型：<br/>
     * 1：角色登录<br/>
     * 2：角色创建<br/>
     * 3：角色升级<br/>
     * 4：角色退出<br/>
     */
    private int eventType;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 服务器ID
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 等级
     */
    private String level;
    /**
     * 扩展字段
     */
    private String extra;
    /**
     * 角色创建时间
     */
    private String createTime;

    /**
     * Key-value extras, separate from the single extra string. It stays null until set, and the
     * setter keeps the given map by reference.
     */
    private Map<String, String> extraParams;

    /**
     * Not validated: any int can be stored, not only the codes 1 to 4.
     */
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String toString() {
        // Numbers and the map print unquoted, the string fields are quoted except createTime, and
        // null fields print as null.
        return "ChannelGameInfo{" +
                "eventType=" + eventType +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", level='" + level + '\'' +
                ", extra='" + extra + '\'' +
                ", createTime=" + createTime +
                ", extraParams=" + extraParams +
                '}';
    }
}
