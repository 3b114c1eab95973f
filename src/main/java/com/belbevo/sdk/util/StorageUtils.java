/*
 * Reads a saved value back from a file in the SDK's hidden folder.
 */
package com.belbevo.sdk.util;

import android.content.Context;

import com.belbevo.sdk.core2.StoragePaths;

import java.io.File;

/**
 * Small values saved as files in the SDK's hidden folder on shared storage.
 */
public class StorageUtils {

    /**
     * The trimmed content of the file named key, null when it is absent or unreadable.
     */
    public static String read(Context context, String key) {
        // The context is not used; key is taken directly as the file name inside the hidden
        // directory.
        File file = new File(StoragePaths.DownloadDirectories.getHiddenDir(), key);
        StringBuilder text = FileUtil.readFile(file.getAbsolutePath(), "UTF-8");
        // Trimming drops a trailing newline or spaces left in the file.
        return text == null ? null : text.toString().trim();
    }
}
