/*
 * Exercises SdkHelper after init: with no SIM, checkSimAndRun shows a toast; saveLabelAndToast
 * stores the label in the core-data preferences and shows its message; setOaid writes the OAID to
 * the same preferences. None of these calls activates the app.
 */
package com.selviza.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

    @Test
    public void keepsLabelAndOaidInPrefsAndAsksForASimCard() {
        Application app = RuntimeEnvironment.getApplication();
        SdkHelper.init(app);
        // Robolectric's telephony shadow reports no SIM, which checkSimAndRun answers with the
        // toast checked next.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);

        SdkHelper.checkSimAndRun(app, "pay");
        assertEquals("请插入SIM卡", ShadowToast.getTextOfLatestToast());

        SdkHelper.saveLabelAndToast(app, "label-1", "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // Mode 0 is Context.MODE_PRIVATE; the label is kept under ewlabel in the CORE_DATA_KEY
        // file.
        assertEquals("label-1", app.getSharedPreferences(Constants.PrefKeys.CORE_DATA_KEY, 0).getString("ewlabel", null));

        SdkHelper.setOaid("oaid-1");
        assertEquals("oaid-1", app.getSharedPreferences(Constants.PrefKeys.CORE_DATA_KEY, 0).getString("OAID", null));
        assertFalse(SdkHelper.isActivated(app));
    }
}
