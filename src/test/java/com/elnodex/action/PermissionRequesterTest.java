/*
 * Tests PermissionRequester.requestStoragePermission against a plain Robolectric activity. If the
 * permission is already granted, the callback gets true and no permission screen is started.
 * Otherwise the system request is started. A refusal, delivered to the requester's fragment, then
 * shows the missing-storage tip, and the answer is held back until the tip's right button is
 * tapped. AppHelper.initContext runs first with the activity.
 */
package com.elnodex.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.elnodex.ad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage-permission request: the system's answer, and the tip for a required permission that was refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private Activity activity;
    /**
     * Every answer the callback receives, in order; the tests compare its string form.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is handed to AppHelper before any request is made.
        AppHelper.initContext(activity);
    }

    @Test
    public void grantedPermissionIsAnsweredWithoutAsking() {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionRequester.requestStoragePermission(activity, true, false, answers::add);
        // Idling runs any work posted to the main looper, so the answer is read only after it is
        // done.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[true]", answers.toString());
        // No request screen was started, since the permission was already held.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedRequiredPermissionShowsTheMissingTipThenAnswersFalse() {
        PermissionRequester.requestStoragePermission(activity, true, false, answers::add);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records requestPermissions as an activity started for result; its intent
        // carries the requested permission names.
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // The requester adds a fragment under this tag, and the refusal is fed straight to it, the
        // way the system would deliver it.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("elnodex_permission");
        fragment.onRequestPermissionsResult(0x5a, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sa_permission_tips_missing_external_storage),
                ((TextView) tip.findViewById(R.id.sa_content_tv)).getText().toString());
        // While the tip is showing, no answer has been given yet.
        assertEquals("[]", answers.toString());

        tip.findViewById(R.id.sa_right_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Tapping the tip's right button completes the request with false.
        assertEquals("[false]", answers.toString());
    }
}
