/*
 * Bundles the three strings a withdrawal needs into one object that can't change after
 * construction and can be serialized as a whole.
 */
package com.mimeno.core.bean;

import java.io.Serializable;

/**
 * A withdrawal of a role's red packets: the user's saved withdraw account (may be empty) and the
 * role's server and id.
 */
public class RedPacketWithdrawConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final fields with no setters, so changing any value means building a new config; nulls are
     * stored as given.
     */
    private final String account;
    private final String serverId;
    private final String roleId;

    public RedPacketWithdrawConfig(String account, String serverId, String roleId) {
        this.account = account;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getAccount() {
        return account;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
