/*
 * Closes several resources at once without reporting failures.
 */
package com.ew.rpt.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    /**
     * Closes each non-null item, ignoring failures.
     */
    public static void closeAll(Closeable... items) {
        if (items == null) {
            return;
        }
        // Each close is tried on its own, so one item that fails to close does not stop the rest.
        for (Closeable item : items) {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
