/*
 * Package lookups and the hand-off of an apk file to the installer through an ACTION_VIEW intent.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.belbevo.sdk.provider.BelbeVoFileProvider;

import java.io.File;

public class ApkInstaller {

    public static boolean isInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the apk to the system installer, through the app's file provider (BelbeVoFileProvider) from API 24 on.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = BelbeVoFileProvider.getFileUri(context, apk);
            // From API 24 a file uri passed to another app fails, so a content uri is used, and
            // the read grant lets the installer open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
