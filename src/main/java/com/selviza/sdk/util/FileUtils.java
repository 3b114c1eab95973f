/*
 * Loads a bundled asset whole into memory as UTF-8 text; every failure, a null context included,
 * becomes an empty string, so callers never catch anything.
 */
package com.selviza.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * An asset as UTF-8 text; "" when it is absent.
     */
    public static String readAsset(Context context, String path) {
        if (context == null) return "";
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop ends when read() reports end of stream with -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
