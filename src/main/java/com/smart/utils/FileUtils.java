/*
 * Passes the path unchanged to FileUtil.deleteFile and reports no result back to the caller.
 */
package com.smart.utils;

import com.belbevo.sdk.util.FileUtil;

/**
 * 文件相关方法
 */
public final class FileUtils {

    /**
     * 删除文件或目录(含其内容), through the aggregator SDK's file helper.
     */
    public static void deleteFile(String path) {
        FileUtil.deleteFile(path);
    }
}
