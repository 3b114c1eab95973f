/*
 * Reads an image from the app's assets and decodes it, with try-with-resources closing the stream.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes an asset image, null when it is missing.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Open and decode failures both end here; decodeStream can also return null for data
            // it cannot decode.
            return null;
        }
    }
}
