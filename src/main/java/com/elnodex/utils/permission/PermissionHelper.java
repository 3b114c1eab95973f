/*
 * Runs permission requests through a headless fragment added to the calling Activity, so the
 * system's answer reaches the fragment without the host having to forward it. requestPermissions
 * answers at once when everything is granted, when the context is not an Activity, or below API
 * 23; otherwise it hands the ops and callback to a new RequestFragment. The fragment prompts for
 * the denied ops, may ask forced ops once more, shows the must-have tips, then removes itself and
 * reports. Grant state is always re-read from the application context, never taken from the
 * system's result arrays.
 */
package com.elnodex.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnodex.ui.SDKDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请: 申请前说明 -> 系统申请 -> 拒绝后说明(强制时再申请一次) -> 必须权限的缺失提示.
 * 结果回调只调用一次.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "elnodex_permission";
    private static final int REQUEST_CODE = 0x5a;

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public static boolean hasWriteStoragePermission(Context ctx) {
        return isGranted(ctx, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static boolean isGranted(Context ctx, String permission) {
        // Checks against this process's pid and uid, a call that exists on every API level.
        return ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static List<PermissionResult> results(Context ctx, List<PermissionOps> ops) {
        List<PermissionResult> results = new ArrayList<>();
        for (PermissionOps op : ops) {
            results.add(new PermissionResult(op.getPermission(), isGranted(ctx, op.getPermission())));
        }
        return results;
    }

    public void requestPermissions(Context ctx, List<PermissionOps> ops, PermissionsResultCallback callback) {
        boolean allGranted = true;
        for (PermissionOps op : ops) {
            // Every op is checked without an early exit; an empty list counts as all granted.
            allGranted &= isGranted(ctx, op.getPermission());
        }
        // The callback is called directly on this path, so it must not be null.
        if (allGranted || !(ctx instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            callback.onResults(results(ctx, ops));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // State goes in through fields, not arguments, so a fragment that the system recreates
        // comes back with ops set to null.
        fragment.ops = ops;
        fragment.callback = callback;
        // The application context outlives the Activity, so grant checks and results still work
        // after the fragment detaches.
        fragment.appContext = ctx.getApplicationContext();
        ((Activity) ctx).getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment that receives the system's answer.
     */
    public static class RequestFragment extends Fragment {
        private List<PermissionOps> ops;
        private PermissionsResultCallback callback;
        private Context appContext;
        /**
         * Set once the forced ops have been asked a second time; the next answer then goes
         * straight to the must-have tips.
         */
        private boolean retried;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (ops == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only denied ops are prompted and have their before tips shown, in list order and
            // joined by newlines.
            List<PermissionOps> missing = denied();
            String before = joinTips(missing, 0);
            if (TextUtils.isEmpty(before)) {
                request(missing);
            } else {
                confirm(before, () -> request(missing));
            }
        }

        /**
         * This is the fragment's own requestPermissions, so the answer arrives at this fragment's
         * onRequestPermissionsResult.
         */
        private void request(List<PermissionOps> list) {
            String[] permissions = new String[list.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = list.get(i).getPermission();
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            final List<PermissionOps> denied = denied();
            // A second answer, or an answer where everything was granted, ends the flow without a
            // rationale dialog.
            if (denied.isEmpty() || retried) {
                afterDenied(denied);
                return;
            }
            final List<PermissionOps> forced = new ArrayList<>();
            for (PermissionOps op : denied) {
                // Only forced ops whose rationale the system would still show are asked again,
                // since a permanently refused one shows no system prompt.
                if (op.isForce() && shouldShowRequestPermissionRationale(op.getPermission())) {
                    forced.add(op);
                }
            }
            // Example: ops A (forced) and B are both refused. The rationale tips of A and B are
            // shown, then only A is asked again, and that second answer, granted or not, goes to
            // afterDenied.
            Runnable next = () -> {
                if (forced.isEmpty()) {
                    afterDenied(denied);
                } else {
                    retried = true;
                    request(forced);
                }
            };
            // Rationale tips come from every denied op, not only from the forced ones.
            String rational = joinTips(denied, 1);
            if (TextUtils.isEmpty(rational)) {
                next.run();
            } else {
                confirm(rational, next);
            }
        }

        private void afterDenied(List<PermissionOps> denied) {
            // Only the must ops among those still denied contribute missing tips.
            List<PermissionOps> must = new ArrayList<>();
            for (PermissionOps op : denied) {
                if (op.isMust()) {
                    must.add(op);
                }
            }
            String missingTips = joinTips(must, 2);
            if (TextUtils.isEmpty(missingTips)) {
                finish();
            } else {
                confirm(missingTips, this::finish);
            }
        }

        private void finish() {
            Activity activity = getActivity();
            PermissionsResultCallback cb = callback;
            // Cleared before use, so any later finish call reports nothing and the result is
            // delivered once.
            callback = null;
            if (activity != null) {
                // Removal is skipped once the fragment has detached, but the callback is still
                // called.
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                // Built from appContext so results still work after detach; there is one result
                // per op, in the original order.
                cb.onResults(results(appContext, ops));
            }
        }

        private List<PermissionOps> denied() {
            List<PermissionOps> denied = new ArrayList<>();
            for (PermissionOps op : ops) {
                if (!isGranted(appContext, op.getPermission())) {
                    denied.add(op);
                }
            }
            return denied;
        }

        /** which: 0 before, 1 rational, 2 missing. */
        private static String joinTips(List<PermissionOps> list, int which) {
            StringBuilder sb = new StringBuilder();
            for (PermissionOps op : list) {
                // Any value of which other than 0 or 1 reads the missing tip.
                String tip = which == 0 ? op.getBeforeTip() : which == 1 ? op.getRationalTip() : op.getMissingTip();
                if (!TextUtils.isEmpty(tip)) {
                    // Tips "a" and "b" give "a", a newline, then "b"; empty tips add neither text
                    // nor a separator.
                    sb.append(sb.length() > 0 ? "\n" : "").append(tip);
                }
            }
            return sb.toString();
        }

        private void confirm(String msg, final Runnable then) {
            SDKDialog.showConfirm(getActivity(), msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The flow continues only from this button's click.
                    then.run();
                }
            });
        }
    }
}
