/*
 * Reads and writes files and assets whole: readAll drains a stream into memory and closes it, and
 * the asset and file readers build on it. Readers report absence or failure as null. Writers and
 * the copier drop failures silently, so callers cannot tell whether a write happened. deleteFile
 * removes a tree depth first, and formatFileSize renders byte counts for display.
 */
package com.belbevo.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File and asset helpers; readers give null when there is nothing to read.
 */
public class FileUtil {

    /**
     * Every byte of the stream, which is closed after.
     */
    public static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // For a non-empty buffer, read blocks until it has at least one byte and returns -1 at
            // the end, so "> 0" stops only at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The finally closes the stream even when a read fails, so callers hand over a freshly
            // opened stream and never close it themselves.
            in.close();
        }
    }

    /**
     * Trimmed text of an asset, null when it is absent.
     */
    public static String readAsset(Context context, String path) {
        try {
            // The text is decoded as UTF-8 and trimmed, so a trailing newline in the asset is
            // dropped. A read failure also gives null.
            return new String(readAll(context.getAssets().open(path)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAssetText(Context context, String path) {
        return readAsset(context, path);
    }

    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        // A directory or a missing path gives null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        try {
            // charset is a charset name; an unknown name throws inside the try and also gives
            // null.
            return new StringBuilder(new String(readAll(new FileInputStream(file)), charset));
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeFile(String path, String text, boolean append) {
        File file = new File(path);
        try {
            // Parent folders are created first so that a path inside a new folder can be written.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // With append false the old content is replaced. The text is always written as UTF-8,
            // whatever charset readFile is later given.
            try (OutputStream out = new FileOutputStream(file, append)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because a non-empty folder cannot be deleted, and a failed delete is not
        // reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static void copyAssetToFile(Context context, String assetPath, File dest) {
        try {
            // The whole asset is read before dest is opened, so a missing asset leaves an existing
            // dest unchanged.
            byte[] data = readAll(context.getAssets().open(assetPath));
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                out.write(data);
            }
        } catch (Exception e) {
            // a missing asset copies nothing
        }
    }

    /**
     * Size in KB or MB with one decimal, e.g. 0 gives "0.0KB".
     */
    public static String formatFileSize(long bytes) {
        // Below 1 MB the value is shown in KB: 1536 gives "1.5KB", 1048575 rounds to "1024.0KB",
        // and 1048576 gives "1.0MB". Locale.US keeps the decimal separator a dot.
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
