/*
 * Turns local files into shareable content URIs through FileProvider, using the app's package name
 * plus a fixed suffix as authority.
 */
package com.elnodex.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ElnoDexProvider extends FileProvider {

    private static final String AUTHORITY_SUFFIX = ".elnodex.fileprovider";

    public static Uri getFileUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        return getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }

}
