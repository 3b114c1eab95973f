/*
 * Runs runtime permission requests as a small state machine kept in one shared instance.
 * requestPermissions works out what is missing and, given an Activity, stores the ops and callback
 * as the pending request. It may show a before-request dialog, then asks the system under
 * REQUEST_CODE. onRequestPermissionsResult must be fed the host Activity's answer: it may show the
 * rationale and ask once more, then clears the pending state and reports each op's live grant
 * state, possibly after a missing-permission dialog. Only one request can be pending, so a second
 * requestPermissions call overwrites the ops and callback stored by the first.
 */
package com.belbevo.sdk.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. A request needs an Activity; its result comes back through the
 * host's onRequestPermissionsResult, which the SDK forwards here. From any other context the
 * current state is answered at once.
 */
public class PermissionHelper {

    /**
     * Code passed to the system with every prompt; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_CODE = 0x6b6;

    /**
     * Volatile so that the double-checked lazy init in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile PermissionHelper instance;

    /**
     * Ops of the request in flight, set by requestPermissions and set to null just before the
     * final report.
     */
    private List<PermissionOps> pendingOps;
    /**
     * Callback of the request in flight; while it is null, onRequestPermissionsResult ignores
     * every result, including one whose request was started with a null callback.
     */
    private IMultiplePermissionsRequestCallback pendingCallback;
    /**
     * Marks that the rationale dialog has run for the current request, so a permission refused
     * again after it is asked at most twice in total.
     */
    private boolean rationaleShown;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without asking
     * the context.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStorageRWPermission(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Wraps the op in a one-element list and unwraps the first result; a null callback means
     * nothing is reported.
     */
    public void requestPermission(Context context, PermissionOps ops, final IPermissionRequestCallback callback) {
        List<PermissionOps> list = new ArrayList<>();
        list.add(ops);
        requestPermissions(context, list, new IMultiplePermissionsRequestCallback() {
            @Override
            public void onFinished(List<PermissionResult> results) {
                if (callback != null) {
                    // The list always holds exactly one entry here because finish builds one
                    // result per op.
                    callback.onFinished(results.get(0).getPermission(), results.get(0).isGranted());
                }
            }
        });
    }

    public void requestPermissions(Context context, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback) {
        // Computed before the Activity check so that a fully granted request is answered at once
        // without touching the pending state.
        List<String> missing = missingPermissions(context, opsList);
        // With nothing missing, or with a context that cannot show a system prompt, the current
        // grant state is reported synchronously. Below API 23 nothing is ever missing, so the
        // prompt is only reached on 23 and above.
        if (missing.isEmpty() || !(context instanceof Activity)) {
            finish(context, opsList, callback);
            return;
        }
        final Activity activity = (Activity) context;
        // The pending state must be stored before any dialog or prompt appears, because the
        // asynchronous result is read against it.
        pendingOps = opsList;
        pendingCallback = callback;
        // Reset for each request so that every new request gets its own single rationale retry.
        rationaleShown = false;
        StringBuilder tips = new StringBuilder();
        // Before-request tips are joined without separators, in list order, and only for ops still
        // missing; an op already granted adds nothing.
        for (PermissionOps ops : opsList) {
            if (missing.contains(ops.getPermission()) && !StringUtils.isEmpty(ops.getTipBeforeRequest())) {
                tips.append(ops.getTipBeforeRequest());
            }
        }
        // With no tip text the system prompt appears at once; otherwise it waits for the tip
        // dialog's button.
        if (tips.length() == 0) {
            ask(activity);
        } else {
            showTip(activity, tips, new Runnable() {
                @Override
                public void run() {
                    ask(activity);
                }
            });
        }
    }

    /**
     * The host's result: a refused permission with a rationale text is explained and asked once
     * more; a required one that stays refused shows its missing text before the caller is told.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        StringBuilder rationale = new StringBuilder();
        StringBuilder missingTips = new StringBuilder();
        // Grant state is re-read for every pending op rather than taken from grantResults, so ops
        // granted earlier also count as granted.
        for (PermissionOps ops : pendingOps) {
            if (isPermissionGranted(activity, ops.getPermission())) {
                continue;
            }
            // The system reports that a rationale should be shown after a plain refusal. Such an
            // op adds its rationale text and never its missing text in the same pass, because the
            // missing branch is an else.
            if (!StringUtils.isEmpty(ops.getTipRationale())
                    && activity.shouldShowRequestPermissionRationale(ops.getPermission())) {
                rationale.append(ops.getTipRationale());
            } else if (ops.isRequired() && ops.isShowDialog() && !StringUtils.isEmpty(ops.getTipMissing())) {
                missingTips.append(ops.getTipMissing());
            }
        }
        // The rationale path runs at most once per request and keeps the pending state, so the
        // second system answer comes back here and then falls through.
        if (rationale.length() > 0 && !rationaleShown) {
            rationaleShown = true;
            showTip(activity, rationale, new Runnable() {
                @Override
                public void run() {
                    ask(activity);
                }
            });
            return;
        }
        // The pending state is copied and cleared before any dialog, so a later result is dropped
        // by the null check and the caller is told only once.
        final List<PermissionOps> ops = pendingOps;
        final IMultiplePermissionsRequestCallback callback = pendingCallback;
        pendingOps = null;
        pendingCallback = null;
        if (missingTips.length() == 0) {
            finish(activity, ops, callback);
        } else {
            showTip(activity, missingTips, new Runnable() {
                @Override
                public void run() {
                    finish(activity, ops, callback);
                }
            });
        }
    }

    /**
     * Asks only for permissions still missing, recomputed from pendingOps, so on the retry the
     * ones already granted are not prompted again.
     */
    private void ask(Activity activity) {
        List<String> missing = missingPermissions(activity, pendingOps);
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Keeps the order of opsList; a permission listed twice appears twice.
     */
    private static List<String> missingPermissions(Context context, List<PermissionOps> opsList) {
        List<String> missing = new ArrayList<>();
        for (PermissionOps ops : opsList) {
            if (!isPermissionGranted(context, ops.getPermission())) {
                missing.add(ops.getPermission());
            }
        }
        return missing;
    }

    /**
     * The dialog's single button both dismisses it and continues the flow; the continuation runs
     * only from that click.
     */
    private static void showTip(Activity activity, CharSequence tip, final Runnable onClose) {
        SDKDialog.showDialog(activity, tip, ResourceUtil.getString(activity, "belbevo_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onClose.run();
                    }
                });
    }

    /**
     * Reports one result per op in list order, reading the grant state at this moment; with a null
     * callback nothing is computed.
     */
    private static void finish(Context context, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback) {
        if (callback == null) {
            return;
        }
        List<PermissionResult> results = new ArrayList<>();
        for (PermissionOps ops : opsList) {
            results.add(new PermissionResult(ops.getPermission(), isPermissionGranted(context, ops.getPermission())));
        }
        callback.onFinished(results);
    }
}
