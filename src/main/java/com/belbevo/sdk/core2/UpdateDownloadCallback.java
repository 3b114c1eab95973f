/*
 * Receives the result of an update download and shows it either as an UpdateDialog on the given
 * activity, when SDKConfig enables the dialog and the download did not run in the background, or
 * otherwise through UpdateActivity.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;

import com.belbevo.sdk.activity.UpdateActivity;
import com.belbevo.sdk.ui.view.UpdateDialog;
import com.belbevo.sdk.util.download.DownloadManager;

import java.io.File;

class UpdateDownloadCallback implements DownloadManager.DownloadCallback {

    final ReportManager reportManager;
    final boolean background;
    final Activity activity;
    final String updateInfo;
    final int forceType;

    UpdateDownloadCallback(ReportManager reportManager,
                           boolean background, Activity activity,
                           String updateInfo, int forceType) {
        this.reportManager = reportManager;
        this.background = background;
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.forceType = forceType;
    }

    /**
     * A null file becomes an empty path, and forceType == 1 is passed as a boolean; both screens
     * receive the success flag, so a failed download is still shown.
     */
    @Override
    public void onResult(boolean success, File file, long bytes) {
        if (SDKConfig.getInstance(SdkGlobals.getContext()).getEnableUpdateDialog() && !background) {
            UpdateDialog.showUpdateDialog(activity, updateInfo, bytes, file == null ? "" : file.getAbsolutePath(), forceType == 1, success, null);
        } else {
            UpdateActivity.start(SdkGlobals.getContext(), bytes, file == null ? "" : file.getAbsolutePath(), success, updateInfo, forceType == 1, background);
        }
    }
}
