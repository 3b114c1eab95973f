/*
 * Download screens use these checks to learn whether the active network is mobile data and whether
 * storage write permission must still be asked for.
 */
package com.mimeno.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class ConnectivityUtils {

    public static boolean isMobileNetwork(Activity activity) {
        return NetworkUtils.isMobileNetwork(activity);
    }

    /**
     * True while the storage permission a download needs is not granted yet.
     */
    public static boolean shouldRequestPermission(Activity activity) {
        // Below API 23 permissions are granted at install, so the check short-circuits to false
        // without calling checkSelfPermission, which Activity lacks there.
        return Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
