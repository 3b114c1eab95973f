/*
 * Callback that receives one result per requested permission once a multi-permission request has
 * completed.
 */
package com.belbevo.sdk.util.permission;

import java.util.List;

/**
 * 多个权限请求结果, in the order the permissions were asked for
 */
public interface IMultiplePermissionsRequestCallback {
    void onFinished(List<PermissionResult> results);
}
