/*
 * Builds PermissionOps lists, hands them to PermissionHelper, and relays the outcome to a
 * SimpleCallback through SdkGlobals.runOnUiThread. requestStoragePermissions asks for storage
 * write and phone-state access only when SDKConfig enables each one and it is not already held,
 * and returns the raw result list. The external-storage methods request write access alone and
 * reduce the results to one Boolean.
 */
package com.belbevo.sdk.core2;

import android.Manifest;
import android.content.Context;

import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.permission.IMultiplePermissionsRequestCallback;
import com.belbevo.sdk.util.permission.PermissionHelper;
import com.belbevo.sdk.util.permission.PermissionOps;
import com.belbevo.sdk.util.permission.PermissionResult;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    /**
     * When neither permission is needed the callback receives null rather than an empty list, so
     * callers must handle both. Example: the config asks only for phone state and it is already
     * granted, so needRW and needPhone are both false and null is delivered at once.
     */
    static void requestStoragePermissions(final Context context, final SimpleCallback<List<PermissionResult>> callback) {
        boolean requestWrite = SDKConfig.getInstance(context).getRequestRwPermission();

        boolean needRW = requestWrite
                && !PermissionHelper.hasStorageRWPermission(context);
        boolean needPhone = SDKConfig.getInstance(context).getRequestReadPhoneState()
                && !PermissionHelper.hasReadPhoneStatePermission(context);

        if (!needRW && !needPhone) {
            callbackOnUi(callback, null);
            return;
        }

        boolean needTip = SDKConfig.getInstance(context).getShowPermissionTip();
        List<PermissionOps> permissionOps = buildPermissionOps(context, needTip, needRW, needPhone);

        PermissionHelper.getInstance().requestPermissions(context, permissionOps, new IMultiplePermissionsRequestCallback() {
                    @Override
                    public void onFinished(List<PermissionResult> result) {
                        callbackOnUi(callback, result);
                    }
                }
        );
    }

    /**
     * The tip text is the init prefix followed by the storage and phone fragments that apply, and
     * stays empty when needTip is false. Every op here is built with required and showDialog both
     * false. Example: with needRW and needPhone both true, prefix, storage and phone text go on
     * the write op.
     */
    private static List<PermissionOps> buildPermissionOps(Context context, boolean needTip, boolean needRW, boolean needPhone) {
        String allInfo = "";

        if (needTip && (needRW || needPhone)) {
            String before = ResourceUtil.getStringByName(context, "belbevo_permission_tips_init");
            String readRW = needRW ? ResourceUtil.getStringByName(context, "belbevo_permission_tips_before_external_storage") : "";
            String readPhone = needPhone ? ResourceUtil.getStringByName(context, "belbevo_permission_tips_before_read_phone_state") : "";
            allInfo = before + readRW + (needPhone ? readPhone : "");
        }

        List<PermissionOps> permissionOps = new ArrayList<>();
        if (needRW) {
            permissionOps.add(new PermissionOps(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    allInfo,
                    null,
                    null,
                    false,
                    false
            ));
        }
        if (needPhone) {
            permissionOps.add(new PermissionOps(
                    Manifest.permission.READ_PHONE_STATE,
                    needRW ? null : allInfo,  // first info, the second is null
                    null,
                    null,
                    false,
                    false
            ));
        }
        return permissionOps;
    }

    /**
     * Shortcut that requests write storage with neither the pre-request tip nor the rationale tip.
     */
    public static void requestExternalStorage(final Context context, boolean required, boolean showDialog, final SimpleCallback<Boolean> callback) {
        requestExternalStorageWithTips(context, required, showDialog, false, false, callback);
    }

    /**
     * @param context          Activity node
     * @param required         Required
     * @param showDialog       Display dialog
     * @param needTip          Is there a notice before request
     * @param needRationalTip  Whether to add a prompt when the user rejects the permission
     * @param callback         Trigger a callback after processing is complete
     * */
    public static void requestExternalStorageWithTips(final Context context, boolean required, boolean showDialog, boolean needTip, boolean needRationalTip, final SimpleCallback<Boolean> callback) {
        // The missing-permission text is always attached; the pre-request and rationale texts are
        // attached only when their flags are set.
        List<PermissionOps> permissionOps = new ArrayList<>();
        permissionOps.add(
                new PermissionOps(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        needTip ? ResourceUtil.getStringByName(context, "belbevo_permission_tips_before_external_storage") : null,
                        needRationalTip ? ResourceUtil.getStringByName(context, "belbevo_permission_tips_rational_external_storage") : null,
                        ResourceUtil.getStringByName(context, "belbevo_permission_tips_missing_external_storage"),
                        required,
                        showDialog
                )
        );

        PermissionHelper.getInstance().requestPermissions(context, permissionOps, new IMultiplePermissionsRequestCallback() {
                    @Override
                    public void onFinished(List<PermissionResult> result) {
                        // Only the first result is checked because exactly one op was requested; a
                        // null or empty list counts as denied.
                        if (result == null || result.isEmpty() || !result.get(0).isGranted()) {
                            callbackOnUi(callback, false);
                        } else {
                            callbackOnUi(callback, true);
                        }
                    }
                }
        );
    }

    /**
     * A null callback is dropped silently; otherwise the value is delivered inside
     * SdkGlobals.runOnUiThread, so results from PermissionHelper never reach the caller directly.
     */
    private static <T> void callbackOnUi(final SimpleCallback<T> callback, final T t) {
        if(callback != null) {
            SdkGlobals.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(t);
                        }
                    }
            );
        }
    }

}
