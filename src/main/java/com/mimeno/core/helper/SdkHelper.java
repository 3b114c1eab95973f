/*
 * Static shortcuts to the context held by ActivityHelper and to the SDK version name, which is
 * prefixed with "V" and built from SdkConstants alone.
 */
package com.mimeno.core.helper;

import android.content.Context;

import com.mimeno.core.data.SdkConstants;

public class SdkHelper {

    public static Context getContext() {
        return ActivityHelper.getContext();
    }

    public static String getSdkVersion(Context context) {
        return "V" + SdkConstants.VersionInfo.SDK_VERSION_NAME;
    }
}
