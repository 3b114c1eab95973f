package com.belbevo.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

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
        return Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean needRequestPermission(Context context) {
        return needStoragePermission(context);
    }

    /**
     * Popups must not take focus from the game.
     */
    public static boolean shouldDisableFocus() {
        return Build.VERSION.SDK_INT > 18;
    }
}
