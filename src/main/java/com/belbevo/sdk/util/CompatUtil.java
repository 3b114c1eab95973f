/*
 * Android API-level checks, plus the decisions on storage permission and popup focus.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.os.Build;

import com.belbevo.sdk.util.permission.PermissionHelper;

public class CompatUtil {

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * True on Android 6+ while the storage write permission is not granted.
     */
    public static boolean needStoragePermission(Context context) {
        // The result is the negation of PermissionHelper's read-write check.
        return !PermissionHelper.hasStorageRWPermission(context);
    }

    public static boolean needRequestPermission(Context context) {
        // Storage is the only permission this checks.
        return needStoragePermission(context);
    }

    /**
     * Popups must not take focus from the game.
     */
    public static boolean shouldDisableFocus() {
        // True from API 19 on.
        return Build.VERSION.SDK_INT > 18;
    }
}
