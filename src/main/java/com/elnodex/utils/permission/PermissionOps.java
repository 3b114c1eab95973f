/*
 * Immutable value object: the constructor fixes all six fields and the class only has getters, so
 * one instance can be reused for many requests. The three tip texts and the two flags are kept
 * exactly as passed, null included, and nothing here checks them.
 */
package com.elnodex.utils.permission;

/**
 * 一项权限申请: 权限名, 申请前说明, 拒绝后说明, 缺失提示, 是否必须, 是否强制再次申请
 */
public class PermissionOps {

    private final String permission;
    private final String beforeTip;
    private final String rationalTip;
    private final String missingTip;
    private final boolean must;
    private final boolean force;

    public PermissionOps(String permission, String beforeTip, String rationalTip, String missingTip, boolean must, boolean force) {
        this.permission = permission;
        this.beforeTip = beforeTip;
        this.rationalTip = rationalTip;
        this.missingTip = missingTip;
        this.must = must;
        this.force = force;
    }

    public String getPermission() {
        return permission;
    }

    public String getBeforeTip() {
        return beforeTip;
    }

    public String getRationalTip() {
        return rationalTip;
    }

    public String getMissingTip() {
        return missingTip;
    }

    public boolean isMust() {
        return must;
    }

    public boolean isForce() {
        return force;
    }
}
