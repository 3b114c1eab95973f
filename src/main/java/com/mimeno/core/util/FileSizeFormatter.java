/*
 * Small file helpers: a readable size string, a flat list of the files in one folder, and reading
 * a whole file into text.
 */
package com.mimeno.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class FileSizeFormatter {

    /**
     * For example 1536 gives "1.50KB" and 5242880 gives "5.00MB"; under 1 KB the size is given in
     * KB with one decimal, so an unknown size (0) is "0.0KB", which the update page shows as unknown.
     */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes;
        int unit = -1;
        // Each pass divides by 1024 and moves up one unit. The first pass always runs because
        // bytes is at least 1024 here, so unit is never -1. GB is the cap, so 2 TB prints as
        // 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Adds the files under {@code dir} (not its folders) to {@code out} and returns it.
     */
    public static List<File> listFiles(String dir, List<File> out) {
        // listFiles returns null when dir is missing or not a folder, and then out comes back
        // unchanged.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    out.add(file);
                }
            }
        }
        return out;
    }

    public static StringBuilder readFile(File file, String charset) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // All bytes are gathered before decoding, so a multi-byte character split across reads
            // decodes whole. Text is appended only at the end, so any failure, such as a missing
            // file or an unknown charset name, returns an empty builder.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            sb.append(out.toString(charset));
        } catch (Exception ignored) {
        }
        return sb;
    }
}
