/*
 * Counts a SIM as present only in the READY state, so absent, locked or not-yet-loaded cards all
 * read as no card.
 */
package com.selviza.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
