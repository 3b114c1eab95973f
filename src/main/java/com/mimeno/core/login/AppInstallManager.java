/*
 * Decides whether a companion app must be installed or updated, and drives the download and
 * install when it must. `install` first checks the package name from `ActivityHelper` and its
 * version code. If an install or update is needed, it may ask for permission on a mobile network,
 * then calls `fetchAppInfo`. That fetches the download details, `showDownloadDialog` downloads the
 * file, and `InstallManager` installs it. Every outcome reaches the caller's `InstallCallback` on
 * the UI thread through `notifyInstalled` or `notifyFailed`. The shared `LoadingDialog2` singleton
 * is shown before each server request and hidden on both its success and error paths.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.InstallManager;
import com.mimeno.core.app.InstallManager.InstallCallback;
import com.mimeno.core.app.LoadingDialog2;
import com.mimeno.core.bean.AppInfo;
import com.mimeno.core.sdk.FileCallback;
import com.mimeno.core.util.ApkInstaller;
import com.mimeno.core.util.ConnectivityUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.core.view.DownloadAppDialog;
import com.mimeno.open.SimpleCallback;

import java.io.File;

public class AppInstallManager {

    private static final String TAG = Logger.buildTag("EwAppManager");

    /**
     * Process-wide switch kept only for callers through the two accessors below; the install flow
     * in this class does not read it, so callers must check it themselves.
     */
    private static boolean appInstallEnabled;

    public static boolean isAppInstallEnabled() {
        return appInstallEnabled;
    }

    public static void setAppInstallEnabled(boolean enable) {
        appInstallEnabled = enable;
    }

    /**
     * Shows the loading dialog, asks `LoginApi` for an install URL, and relays the answer to
     * `resultCallback` on the UI thread. The dialog is hidden in both branches even when
     * `resultCallback` is null, so a null callback is allowed.
     */
    public static void fetchInstallUrl(final Activity activity,
                                       final ResultCallback<String> resultCallback) {
        LoadingDialog2.getInstance().show(activity);
        LoginApi.getInstallUrl(activity, new ResultCallback<String>() {

            @Override
            public void onSuccess(final String url) {
                onUrlReceived(url);
            }

            void onUrlReceived(final String url) {
                // Hide before posting the result, so the spinner is gone by the time the caller
                // reacts to the URL.
                LoadingDialog2.getInstance().hide();
                if (resultCallback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onSuccess(url);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                LoadingDialog2.getInstance().hide();
                if (resultCallback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onError(code, error);
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty package name, or one that is not installed, goes straight to the download path with
     * `needsUpdate` false. An installed package with version code 4000 sets `needsUpdate` and
     * continues. Version code 4100 or higher ends at once with `onInstalled(pkgName)`.
     */
    public static void install(final Activity activity, final int appType, final InstallCallback callback) {
        boolean needsUpdate = false;
        final String pkgName = ActivityHelper.getAppPackage(activity);
        if (!TextUtils.isEmpty(pkgName) && ApkInstaller.isInstalled(activity, pkgName)) {
            // 已安装
            PackageInfo appInfo = ApkInstaller.getPackageInfo(activity, pkgName);
            Logger.debug(TAG, "installApp: appInfo: " + appInfo);
            // A null `PackageInfo` for an installed package counts as up to date rather than as
            // needing an update.
            if (appInfo == null || appInfo.versionCode >= 4100) {
                notifyInstalled(callback, pkgName);
                return;
            }
            needsUpdate = true;
        }
        // On a mobile network the download only starts after `PermissionGuard` reports success; on
        // any other network it starts directly.
        if (ConnectivityUtils.isMobileNetwork(activity)) {
            // `needsUpdate` is reassigned above, so the anonymous class needs this final copy to
            // read it.
            final boolean needsUpdateCopy = needsUpdate;
            PermissionGuard.checkPermission(activity, false, true, false, new SimpleCallback<Boolean>() {
                @Override
                public void callback(Boolean data) {
                    onPermissionResult(data);
                }

                void onPermissionResult(boolean allowed) {
                    // A refusal ends the flow with `onFailed`, and no loading dialog has been
                    // shown yet, so there is nothing to hide.
                    if (!allowed) {
                        notifyFailed(callback);
                        return;
                    }
                    fetchAppInfo(activity, appType, needsUpdateCopy, callback);
                }
            });
        } else {
            fetchAppInfo(activity, appType, needsUpdate, callback);
        }
    }

    /**
     * Requests download details for `appType` behind the loading dialog. Only a non-null `AppInfo`
     * with a non-empty URL moves on to the download dialog; every other outcome reports
     * `onFailed`.
     */
    private static void fetchAppInfo(
            final Activity activity,
            int appType,
            final boolean needsUpdateCopy,
            final InstallCallback installCallback) {
        LoadingDialog2.getInstance().show(activity);
        LoginApi.getAppInfo(activity, appType, new ResultCallback<AppInfo>() {

            @Override
            public void onSuccess(final AppInfo appInfo) {
                handleAppInfo(appInfo);
            }

            @Override
            public void onError(int code, final String message) {
                LoadingDialog2.getInstance().hide();
                // Server error text is shown only when present; the caller still gets `onFailed`
                // either way.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(activity, message);
                }
                notifyFailed(installCallback);
            }

            void handleAppInfo(final AppInfo appInfo) {
                LoadingDialog2.getInstance().hide();
                // A missing object or an empty URL is reported to the user as a parse error,
                // because there is nothing to download.
                if (appInfo == null || TextUtils.isEmpty(appInfo.getUrl())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "my_string_error_json_parse"));
                    notifyFailed(installCallback);
                    return;
                }
                showDownloadDialog(activity, appInfo.getUrl(), appInfo.getContent(),
                        appInfo.getRetryText(), needsUpdateCopy, installCallback);
            }
        });
    }

    /**
     * When `needsUpdate` is true, the server's content text is replaced with the local update
     * message; the URL and retry text are used unchanged. The dialog's listener decides the final
     * result.
     */
    private static void showDownloadDialog(
            final Activity activity,
            String url,
            String contentText,
            String retryText,
            boolean needsUpdate,
            final InstallCallback callback) {
        if (needsUpdate) {
            contentText = ResourceUtils.getString(activity, "my_install_app_need_update");
        }
        DownloadAppDialog.create(activity)
                .setUrl(url).setContent(contentText).setRetryText(retryText)
                .setListener(new FileCallback() {

                    @Override
                    public void onDownloaded(File file) {
                        // From here the install outcome comes from `InstallManager`, which
                        // receives the same callback; this class reports nothing more.
                        InstallManager.getInstance().install(activity, file, callback);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the download dialog counts as a failure for the caller.
                        notifyFailed(callback);
                    }
                }).showDialog();
    }

    /**
     * Posts `onInstalled` to the UI thread so that callbacks reached from network threads behave
     * like those reached directly; a null callback is ignored.
     */
    private static void notifyInstalled(final InstallCallback callback, final String pkgName) {
        if (callback != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInstalled(pkgName);
                }
            });
        }
    }

    /**
     * Same UI-thread posting as `notifyInstalled`, for the failure outcome.
     */
    private static void notifyFailed(final InstallCallback callback) {
        if (callback != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed();
                }
            });
        }
    }
}
