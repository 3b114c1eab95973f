/*
 * Bundles the user, server and role details that MimeNoSDK.showRedPackets takes along with an
 * activity. It is a plain mutable bean, so all fields stay null until set, and toString prints
 * unset ones as the text null.
 */
package com.mimeno.open;

import java.io.Serializable;

public class RedPacketConfig implements Serializable {

    /**
     * The fixed serial id keeps serialized copies readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String cpOpenId; // 用户ID
    private String serverId; // 区服ID
    private String serverName; // 区服名称
    private String roleId; // 角色ID
    private String roleName; // 角色名称

    /**
     * No getter or setter checks its input, so empty or null ids pass through to the caller
     * unchanged.
     */
    public String getCpOpenId() {
        return cpOpenId;
    }

    public void setCpOpenId(String cpOpenId) {
        this.cpOpenId = cpOpenId;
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

    @Override
    public String toString() {
        return "RedPacketConfig{" +
                "cpOpenId='" + cpOpenId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                '}';
    }
}
