/*
 * Downloads a file from a url into the SDK's download directory, showing progress and offering a
 * retry, then reports the saved file or a cancel to a FileCallback. The setters and create
 * configure the dialog, and showDialog builds the views and posts show. The submit button queues a
 * DownloadTask on the DownloadManager singleton, with this dialog as its DownloadListener.
 * onProgress, onComplete and onError update the views. Both onComplete and the close button end in
 * finish, which dismisses the dialog and posts onDownloaded or onCancel to the UI thread.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.sdk.FileCallback;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.WindowUtil;
import com.mimeno.core.util.download.DownloadInfo;
import com.mimeno.core.util.download.DownloadListener;
import com.mimeno.core.util.download.DownloadManager;
import com.mimeno.core.util.download.DownloadTask;

import java.io.File;

public class DownloadAppDialog extends Dialog implements View.OnClickListener, DownloadListener {

    private FileCallback listener;
    private String url;

    private View closeBtn;
    private TextView contentTv;
    private ProgressBar progressBar;
    private Button submitBtn;

    private String content;
    /**
     * Shown in the content view each time a download starts from the submit button, replacing the
     * text set by setContent.
     */
    private String retryText;
    private Activity activity;
    private volatile boolean interrupted; // 是否下载异常
    private boolean useWindowFlags;

    public DownloadAppDialog(Context context) {
        super(context);
    }

    public DownloadAppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DownloadAppDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void buildView() {
        // Reset so that a rebuilt dialog starts clean; the progress bar stays hidden until a
        // download starts.
        interrupted = false;
        View dialogView = ResourceUtils.inflateView((Context) activity, "my_dialog_download_app", (ViewGroup) null);
        setContentView(dialogView);
        closeBtn = ResourceUtils.findView(dialogView, "my_close_btn");
        closeBtn.setOnClickListener(this);
        contentTv = (TextView) ResourceUtils.findView(dialogView, "my_content_tv");
        contentTv.setText(content);
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        submitBtn = (Button) ResourceUtils.findView(dialogView, "my_submit_btn");
        // The button first reads as download-and-install, and onError relabels it as retry; a tap
        // on either label goes through retry.
        submitBtn.setText(getString("my_download_and_install"));
        submitBtn.setOnClickListener(this);
        progressBar = (ProgressBar) ResourceUtils.findView(dialogView, "my_progress_bar");
        setViewHidden(progressBar, true);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(closeBtn)) {
            onCloseClick();
        } else if (v.equals(submitBtn)) {
            retry();
        }
    }

    private void onCloseClick() {
        finish(null);
    }

    /**
     * The first download and every later retry both pass through here, so retryText replaces the
     * content even on the first tap.
     */
    private void retry() {
        contentTv.setText(retryText);
        startDownload();
    }

    private void startDownload() {
        interrupted = false;
        // The button stays hidden while a task runs, so the dialog cannot queue a second task for
        // the url until onError shows the button again.
        setViewHidden(submitBtn, true);
        showView(progressBar);
        File dir = new File(SdkConstants.StoragePaths.ROOT_DOWN_DIR);
        DownloadTask task = new DownloadTask(url, dir, this);
        DownloadManager.getInstance().addTask(task);
    }

    private void cancelDownload() {
        DownloadManager.getInstance().cancelTask(url);
    }

    @Override
    public void onMessage(final DownloadInfo info, String msg) {

    }

    @Override
    public void onProgress(final DownloadInfo info) {
        // Progress is clamped to 0..100 and truncated by the int cast. For example, 150.5 becomes
        // 100, 42.7 becomes 42, -3 becomes 0, and any value counts as 0 while the total size is 0
        // or less.
        float progress = info.getProgress();
        if (progress < 0.0f || info.getTotalSize() <= 0) {
            progress = 0.0f;
        }
        if (progress > 100.0f) {
            progress = 100.0f;
        }
        progressBar.setProgress((int) progress);
    }

    @Override
    public void onComplete(DownloadInfo info) {
        progressBar.setProgress(100);
        // The saved file is rebuilt from the save directory and file name that the download
        // reports.
        File apkFile = new File(info.getSavePath() + File.separator + info.getFileName());
        finish(apkFile);

    }

    @Override
    public void onError(DownloadInfo info, String msg) {
        // On error the progress bar is swapped back for the button, now labelled retry, so a tap
        // restarts the download through retry.
        interrupted = true;
        contentTv.setText(getString("my_download_interrupt"));
        submitBtn.setText(getString("my_retry"));
        setViewHidden(progressBar, true);
        showView(submitBtn);
    }

    /**
     * dismiss runs first on the current thread, and the callback is then posted with
     * runOnUiThread. A null file means the dialog was closed, so the task is cancelled by url
     * before onCancel is posted.
     */
    private void finish(final File apkFile) {
        dismiss();
        if (apkFile != null) {
            if (listener != null) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloaded(apkFile);
                    }
                });
            }
        } else {
            cancelDownload();
            if (listener != null) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public DownloadAppDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadAppDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public DownloadAppDialog setRetryText(String retryText) {
        this.retryText = retryText;
        return this;
    }

    public DownloadAppDialog setListener(FileCallback listener) {
        this.listener = listener;
        return this;
    }

    public DownloadAppDialog setUseWindowFlags(boolean useWindowFlags) {
        this.useWindowFlags = useWindowFlags;
        return this;
    }

    @Override
    public void show() {
        // The window is shown unfocusable and adjusted by WindowUtil, then made focusable again so
        // the dialog can take taps.
        if (useWindowFlags) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            super.show();
            WindowUtil.adjustWindow(getWindow());
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    /**
     * Applies the my_style_dialog theme and makes the dialog non-cancelable. The activity is
     * stored for inflating views and reading strings.
     */
    public static DownloadAppDialog create(Activity activity) {
        int styleId = ResourceUtils.getStyleId(activity, "my_style_dialog");
        DownloadAppDialog dialog = new DownloadAppDialog(activity, styleId);
        dialog.setActivity(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showDialog() {
        // Nothing is built or shown once the activity is no longer valid; the views are built
        // before show is posted to the UI thread.
        if (!ActivityHelper.isActivityValid(activity)) {
            return;
        }
        buildView();
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void showView(View view) {
        ResourceUtils.showView(view);
    }

    private void setViewHidden(View view, boolean hidden) {
        ResourceUtils.hideView(view, hidden);
    }

    private String getString(String key) {
        return ResourceUtils.getString(activity, key);
    }

}
