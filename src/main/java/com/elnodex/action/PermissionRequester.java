/*
 * Builds lists of PermissionOps, hands them to the PermissionHelper singleton, and relays the
 * outcome to a SimpleCallback on the UI thread through postCallback. requestPermissions picks
 * storage and phone-state permissions from the SdkConfig switches and passes the raw result list
 * on. The storage-only methods request one permission and reduce its result to a granted flag.
 */
package com.elnodex.action;

import android.content.Context;

import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.ResUtils;
import com.elnodex.utils.permission.PermissionHelper;
import com.elnodex.utils.permission.PermissionOps;
import com.elnodex.utils.permission.PermissionResult;
import com.elnodex.utils.permission.PermissionsResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */
public class PermissionRequester {

    /**
     * 请求敏感权限
     * 根据配置开关, 申请写外部存储和获取手机设备信息权限
     *
     * @param ctx      Context
     * @param callback 权限申请结果回调
     */
    public static void requestPermissions(final Context ctx, final SimpleCallback<List<PermissionResult>> callback) {
        SdkConfig configs = SdkConfig.getInstance(ctx);
        boolean requestRWPermission = configs.getShowRWPermission();
        boolean requestPhonePermission = configs.getShowPhonePermission();
        // With both switches off nothing is requested, and the callback receives null rather than
        // an empty list.
        if (!requestRWPermission && !requestPhonePermission) {
            postCallback(callback, null);
            return;
        }
        final List<PermissionOps> list = new ArrayList<>();
        if (requestRWPermission) {
            // Added with no tip texts and with both must and force false.
            list.add(new PermissionOps("android.permission.WRITE_EXTERNAL_STORAGE", null, null, null, false, false));
        }
        if (requestPhonePermission) {
            list.add(new PermissionOps("android.permission.READ_PHONE_STATE", null, null, null, false, false));
        }
        PermissionHelper.getInstance().requestPermissions(ctx, list, new PermissionsResultCallback() {
            @Override
            public void onResults(List<PermissionResult> list) {
                // The helper's result list is forwarded unchanged.
                postCallback(callback, list);
            }
        });
    }

    /**
     * 请求存储权限
     *
     * @param ctx         Context
     * @param must        是否为必须权限
     * @param force       是否强制申请权限
     * @param checkResult 权限申请结果回调
     */
    public static void requestStoragePermission(final Context ctx, boolean must, boolean force, final SimpleCallback<Boolean> checkResult) {
        // Delegates with both tip switches off, so only the missing-permission text is supplied.
        requestStoragePermissionWithTips(ctx, must, force, false, false, checkResult);
    }

    /**
     * 请求存储权限
     *
     * @param ctx                Context
     * @param must               是否为必须权限
     * @param force              是否强制申请权限
     * @param showBeforeTips     是否显示权限申请前说明对话框
     * @param showRationalTips   是否显示权限申请后拒绝的提示
     * @param permissionCallback 权限申请结果回调
     */
    public static void requestStoragePermissionWithTips(final Context ctx, final boolean must, final boolean force,
                                                        final boolean showBeforeTips, final boolean showRationalTips,
                                                        final SimpleCallback<Boolean> permissionCallback) {
        final List<PermissionOps> list = new ArrayList<>();
        // The before and rational texts are looked up only when their switch is on; the
        // missing-permission text is always loaded and passed along with must and force.
        PermissionOps storageOps = new PermissionOps(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                showBeforeTips ? ResUtils.getString(ctx, "sa_permission_tips_before_external_storage") : null,
                showRationalTips ? ResUtils.getString(ctx, "sa_permission_tips_rational_external_storage") : null,
                ResUtils.getString(ctx, "sa_permission_tips_missing_external_storage"),
                must,
                force);
        list.add(storageOps);
        PermissionHelper.getInstance().requestPermissions(ctx, list, new PermissionsResultCallback() {
            @Override
            public void onResults(List<PermissionResult> list) {
                // Only the first entry is checked because the request holds a single permission; a
                // null or empty result counts as denied.
                if (list == null || list.isEmpty() || !list.get(0).isGranted()) {
                    postCallback(permissionCallback, false);
                } else {
                    postCallback(permissionCallback, true);
                }
            }
        });
    }

    /**
     * Skips a null callback; otherwise delivery runs inline on the main thread or is posted to it
     * through AppHelper.runOnUiThread.
     */
    private static <T> void postCallback(final SimpleCallback<T> callback, final T data) {
        if (callback != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(data);
                }
            });
        }
    }
}
