/*
 * Checks the requested runtime permissions and, when some are missing, adds a fragment with no
 * view that asks for them and passes on the answer. Below API 23 nothing is checked, and the
 * callback gets true at once. The fragment asks in onStart and removes itself when the result
 * arrives. It then calls a wrapper that may show the refusal toast before the caller's callback
 * runs.
 */
package com.mimeno.core.login;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.open.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the phone-state and/or storage permission; the callback gets whether all are granted.
 * A refused storage permission is told with my_permission_tips_missing_external_storage.
 */
public class PermissionGuard {

    /**
     * Passed to requestPermissions; the result handler does not compare it.
     */
    private static final int REQUEST_CODE = 0x4d59;

    public static void request(Activity activity, boolean phoneState, boolean storage, SimpleCallback<Boolean> callback) {
        // request never shows the refusal toast.
        checkPermission(activity, phoneState, storage, false, callback);
    }

    /**
     * {@code tellRefusal} false leaves a refusal untold.
     */
    public static void checkPermission(final Activity activity, boolean phoneState, boolean storage,
                                       final boolean tellRefusal, final SimpleCallback<Boolean> callback) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            if (phoneState && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (storage && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // Synchronous path: the callback runs before checkPermission returns.
        if (missing.isEmpty()) {
            callback.callback(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Only the missing permissions are asked for, so true means those were all granted in this
        // request.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = new SimpleCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                if (!granted && tellRefusal) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "my_permission_tips_missing_external_storage"));
                }
                callback.callback(granted);
            }
        };
        // commitAllowingStateLoss lets the add go through even after the activity saved its state,
        // where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, "my_permission_guard").commitAllowingStateLoss();
    }

    /**
     * A page without a view that asks for the permissions and receives the answer.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        SimpleCallback<Boolean> callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                // Cleared so that a later onStart, such as when the page returns after the dialog,
                // does not ask again.
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // An empty result array counts as refused; otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback, so a new request made from the callback
            // adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.callback(granted);
            }
        }
    }
}
