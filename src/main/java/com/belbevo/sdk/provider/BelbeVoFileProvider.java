/*
 * Shares files as content URIs and, when the provider is created, initializes SdkGlobals, since
 * Android creates a content provider before the application's onCreate runs.
 */
package com.belbevo.sdk.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belbevo.sdk.core2.SdkGlobals;

import java.io.File;

public class BelbeVoFileProvider extends FileProvider {

    private static final String authoritySuffix = ".belbevo.fileprovider";

    /**
     * 返回uri格式的文件路径
     */
    public static Uri getFileUri(Context context, File file){
        // The authority is the package name plus the suffix, so the manifest's provider entry must
        // declare exactly that string.
        return FileProvider.getUriForFile(context, context.getPackageName() + authoritySuffix, file);
    }

    @Override
    public boolean onCreate() {
        // 此处使用当前ContentProvider的Context来初始化
        if (getContext() != null) {
            SdkGlobals.init(getContext());
        }
        return super.onCreate();
    }
}
