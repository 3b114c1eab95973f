/*
 * Opens the system dialer with a number filled in, without placing the call.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK allows a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
