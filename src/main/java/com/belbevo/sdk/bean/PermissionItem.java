/*
 * Holds one permission notice, made of a permission name with its description and icon, and builds
 * it from a JSON object.
 */
package com.belbevo.sdk.bean;

import com.belbevo.sdk.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 系统权限提示内容
 *
 */
public class PermissionItem implements Serializable {
    /**
     * The JSON key "name" fills the permission field, while desc and icon are read from keys that
     * match their field names.
     */
    private static final String KEY_NAME = "name";

    private static final String KEY_DESC = "desc";

    private static final String KEY_ICON = "icon";

    private static final long serialVersionUID = 1L;

    /**
     * 权限名称
     */
    private String permission;

    /**
     * 权限描述
     */
    private String desc;

    /**
     * 图标
     */
    private String icon;


    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns null only for a null object; otherwise it builds a new item from the three keys,
     * with no exception handling, so anything JsonUtils.getString throws reaches the caller.
     */
    public static PermissionItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        PermissionItem item = new PermissionItem();
        item.setPermission(JsonUtils.getString(json, KEY_NAME));
        item.setDesc(JsonUtils.getString(json, KEY_DESC));
        item.setIcon(JsonUtils.getString(json, KEY_ICON));
        return item;
    }
}
