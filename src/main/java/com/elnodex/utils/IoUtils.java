/*
 * Closes any number of resources, skipping nulls and swallowing every close failure so that the
 * later ones are still closed.
 */
package com.elnodex.utils;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
