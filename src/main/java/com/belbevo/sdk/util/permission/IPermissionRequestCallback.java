/*
 * Callback for a single permission request, given the permission and whether it ended up granted.
 */
package com.belbevo.sdk.util.permission;

/**
 * 单个权限请求结果
 */
public interface IPermissionRequestCallback {
    void onFinished(String permission, boolean succeed);
}
