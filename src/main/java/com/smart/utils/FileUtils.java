package com.smart.utils;

import java.io.File;

/**
 * 文件相关方法
 */
public final class FileUtils {

    /**
     * 删除文件或目录(含其内容); a path that does not exist counts as deleted.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
