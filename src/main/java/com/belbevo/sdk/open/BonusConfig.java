/*
 * A mutable holder for a user's openId plus server and role identifiers, filled through setters
 * and printed by toString.
 */
package com.belbevo.sdk.open;

/**
 * 奖励配置
 */
public class BonusConfig {
	private String openId;//用户的openId
	private String serverId;//服务器id
	private String serverName;//服务器名称
	private String roleId;//角色id
	private String roleName;//角色名称

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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
		// Each string field is wrapped in single quotes, and a null field prints as the text null
		// inside them, for example openId='null'.
		return "BonusConfig{" +
				"openId='" + openId + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				'}';
	}
}
