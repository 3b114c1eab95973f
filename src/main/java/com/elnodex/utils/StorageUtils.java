/*
 * Returns the root of shared external storage; the context argument is not used.
 */
package com.elnodex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * 外部存储根目录, 不可用时为 null
     */
    public static File getStorageRoot(Context ctx) {
        return Environment.getExternalStorageDirectory();
    }
}
