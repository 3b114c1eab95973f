/*
 * Opens a system chooser so the user can pick an app to view one fixed folder in external storage.
 * openFileManager returns silently unless FeatureSwitch.isEnabled(context) is true, buildPathInfo
 * yields a path and authority, and the folder exists. buildPathInfo returns a value only when a
 * particular class can be loaded by name, so in builds without that class the method does nothing.
 */
package com.ew.logbubble.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description   打开文件管理器
 */
public class FileManagerLauncher {


    public static void openFileManager(Context context) {
        if (!FeatureSwitch.isEnabled(context)) {
            return;
        }
        PathInfo pathInfo=buildPathInfo(context);
        if(pathInfo==null){
            return;
        }

        String path = pathInfo.path;
        String authority=pathInfo.authority;

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (TextUtils.isEmpty(authority)) {
                return;
            }
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(fileUri);
        // Lets the chosen app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "选择文件管理工具");
        // Required when starting an activity from a non-Activity context such as the application
        // context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Start failures, for example when no app can handle the intent, are printed and
        // swallowed, so the caller never sees them.
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the class named here can be loaded, because Class.forName throws when
     * it is absent.
     */
    public static boolean isYtPlatformInstalled() {
        try {
            Class.forName("com.youtuan.platform.open.YTPlatform");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static class PathInfo{
        public String path;
        public String authority;

        public PathInfo(String path, String authority) {
            this.path = path;
            this.authority = authority;
        }
    }

    /**
     * Path is the external storage root plus "/changwan"; authority is the package name plus
     * ".yt.fileprovider", e.g. "com.example.app.yt.fileprovider".
     */
    public static PathInfo buildPathInfo(Context context){
        if(isYtPlatformInstalled()){
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/changwan";
            String authority=context.getPackageName()+".yt.fileprovider";
            return new PathInfo(path,authority);
        }
        return null;
    }


}
