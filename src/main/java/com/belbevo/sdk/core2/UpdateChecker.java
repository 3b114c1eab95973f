/*
 * Runs the update check and signals when the caller may continue. checkUpdate reads the init data,
 * then either finishes at once or downloads the package named there and hands the result to an
 * update dialog or to UpdateActivity. onFinish reports completion through the callback saved by
 * the most recent checkUpdate; when there is none, it continues channel initialization on the
 * SDK's activity.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.text.TextUtils;

import com.belbevo.sdk.activity.UpdateActivity;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.ui.view.UpdateDialog;
import com.belbevo.sdk.util.download.DownloadManager;

import java.io.File;

/**
 * 升级检测器
 */
public class UpdateChecker {
    /**
     * Static, so each checkUpdate call replaces the callback that onFinish will invoke.
     */
    private static SimpleCallback<Void> finishCallback;
    private static final String TAG = UpdateChecker.class.getSimpleName();
    private static UpdateChecker instance;

    private UpdateChecker() {

    }

    public static UpdateChecker getInstance() {
        if (null == instance) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 版本检测
     *
     * @param force 是否强制检测
     */
    public void checkUpdate(final Activity activity, final boolean force, SimpleCallback<Void> callback) {
        // Stored before any early return, so the immediate onFinish calls below reach this
        // callback.
        finishCallback = callback;

        InitData initData = DataManager.getInstance().getInitData(activity.getApplicationContext());
        final int channelType = initData.getChannelType();
        final String appName = initData.getAppName();
        // When tips are enabled the check is skipped unless forced; with force set to true, the
        // code always goes on to the channel type and address checks.
        if (initData.isTipsEnabled() && !force) {
            onFinish();
            return;
        }

        //类型为0或没有下载地址时不进行更新
        if (0 == channelType || TextUtils.isEmpty(appName)) {
            onFinish();
        } else {
            // appName is passed as the download source, with the downloads directory as the
            // target; the result arrives asynchronously in onResult.
            DownloadManager.download(appName, StoragePaths.DownloadDirectories.getDownloadsDir(), new DownloadManager.DownloadCallback() {
                @Override
                public void onResult(boolean finished, File apkFile, long fileSize) {
                    // Reports EVENT_CODE_103 on every result, whether or not the download
                    // finished.
                    ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_103);
                    boolean enableUpdateDialog = SDKConfig.getInstance(SdkGlobals.getContext()).getEnableUpdateDialog();
                    // The dialog is used only when the update dialog is enabled and the check was
                    // not forced; otherwise UpdateActivity starts and receives the force flag. In
                    // both paths a channel type of 1 is passed as the force-update flag, and a
                    // null file becomes an empty path.
                    if (enableUpdateDialog && !force) {
                        String filePath = (null != apkFile ? apkFile.getAbsolutePath() : "");
                        UpdateDialog.showUpdateDialog(activity, appName, fileSize, filePath, (1 == channelType), finished, null);
                    } else {
                        String filePath = (null != apkFile ? apkFile.getAbsolutePath() : "");
                        boolean isForceUpdate = (1 == channelType);
                        UpdateActivity.start(SdkGlobals.getContext(), fileSize, filePath, finished, appName, isForceUpdate, force);
                    }
                }
            });
        }
    }

    public void onFinish() {
        //告诉回调，SDK更新检测外部已完成
        if (null != finishCallback) {
            // The callback runs on the UI thread: at once when already there, otherwise through a
            // post.
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishCallback.callback(null);
                }
            });
        } else {
            // With no callback, channel initialization continues only if the SDK's current
            // activity is still alive; otherwise nothing happens.
            if (SdkGlobals.isActivityAlive(BelbeVoSdk.getInstance().getActivity())) {
                BelbeVoSdk.getInstance().initChannelAfterNotice(null);
            }
        }
    }
}
