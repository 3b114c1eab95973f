/*
 * Shows an app-update screen that moves between idle, downloading, paused, failed, cancelled and
 * complete states, then downloads the package and hands it to the installer. Launch extras or a
 * saved bundle fill the state fields, and setState redraws the views from them. Button clicks,
 * dialog choices and DownloadManager callbacks (onProgress, onPaused, onComplete, onFailed) all
 * change the screen through setState. A forced update never lets the user return to the game:
 * every exit path then goes through exitGame, which stops the download and quits the app.
 */
package com.belbevo.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.PermissionRequester;
import com.belbevo.sdk.core2.ReportManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.core2.StoragePaths;
import com.belbevo.sdk.core2.UpdateChecker;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.download.DownloadRequest;
import com.belbevo.sdk.util.download.DownloadStatus;
import com.belbevo.sdk.util.download.DownloadListener;
import com.belbevo.sdk.util.download.DownloadManager;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.CompatUtil;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.FileUtil;
import com.belbevo.sdk.util.NetworkUtils;

import java.io.File;

/**
 * 提供APP更新内容的展示，下载管理，安装
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
    /**
     * The same keys are used for the launch intent extras and for the saved-instance bundle.
     * PROGRESS_KEY and STATE_KEY only ever appear in the bundle, because a fresh launch always
     * starts idle at "0.0".
     */
    private static final String SIZE_KEY = "mSize";
    private static final String URL_KEY = "url";
    private static final String COMPLETE_KEY = "complete";
    private static final String FILE_PATH_KEY = "file_path";
    private static final String PROGRESS_KEY = "progress";
    private static final String STATE_KEY = "state";
    private static final String FORCE_UPDATE_KEY = "force_update";

    /**
     * These values are written to the saved-instance bundle and dispatched by setState. An int
     * outside this set would leave the views as they were.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_COMPLETE = 4;
    private static final int STATE_PAUSED = 5;

    private LinearLayout downloadSizeBg;
    private LinearLayout progressBg;
    private TextView tipBg;

    private TextView downloadSizeTv;
    private LinearLayout contentBg;
    private TextView contentTitleTv;
    private TextView contentTv;
    private TextView progressTv;
    private ProgressBar progressBar;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * The progress field holds the percent as the string form of a float, such as "42.5". That
     * same string is put into the status message and then highlighted inside it.
     */
    private int state;
    private String fileSize;
    private String filePath;
    private String progress;
    private String downloadUrl;
    private boolean complete;
    private boolean forceUpdate;

    /**
     * The size is formatted here, so the activity only ever holds the display string, never the
     * byte count.
     */
    public static void start(Context context, long size, String filePath, boolean isComplete, String url, boolean forceUpdate, boolean removeCoverView) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(SIZE_KEY, FileUtil.formatFileSize(size));
        intent.putExtra(COMPLETE_KEY, isComplete);
        intent.putExtra(FILE_PATH_KEY, filePath);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(FORCE_UPDATE_KEY, forceUpdate);
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdByName("belbevo_activity_update"));
        
        // restoreState must run before initViews and refreshViews, because refreshViews reads
        // fileSize and state when it draws the first screen.
        restoreState(savedInstanceState);
        initViews();
        refreshViews();
        // After recreation the download is not running, since onDestroy stopped it. A restored
        // downloading state therefore restarts it through the mobile-data check.
        if (this.state == STATE_DOWNLOADING) {
            showMobileDataDialog();
        }
    }

    /**
     * A saved bundle takes priority over the launch intent. Without a bundle, the state starts
     * idle and progress starts at "0.0", whatever the intent carries.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.state = savedInstanceState.getInt(STATE_KEY, STATE_IDLE);
            this.complete = savedInstanceState.getBoolean(COMPLETE_KEY, false);
            this.fileSize = savedInstanceState.getString(SIZE_KEY, "0");
            this.filePath = savedInstanceState.getString(FILE_PATH_KEY, "");
            this.progress = savedInstanceState.getString(PROGRESS_KEY, "0.0");
            this.downloadUrl = savedInstanceState.getString(URL_KEY);
            this.forceUpdate = savedInstanceState.getBoolean(FORCE_UPDATE_KEY);
        } else{
            this.state = STATE_IDLE;
            Intent intent = getIntent();
            this.complete = intent != null && intent.getBooleanExtra(COMPLETE_KEY, false);
            this.fileSize = intent != null ? intent.getStringExtra(SIZE_KEY) : "0";
            this.filePath = intent != null ? intent.getStringExtra(FILE_PATH_KEY) : "";
            this.progress = "0.0";
            // With no intent, the download URL falls back to the value of getAppName from the init
            // data.
            this.downloadUrl = intent != null ? intent.getStringExtra(URL_KEY) : DataManager.getInstance().getInitData(this).getAppName();
            // update type 1 means a forced update
            this.forceUpdate = intent != null ? intent.getBooleanExtra(FORCE_UPDATE_KEY, false) 
                    : DataManager.getInstance().getInitData(this).getChannelType() == 1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Every field that restoreState reads is written here under the matching key, so a
        // recreated activity redraws the same screen.
        bundle.putInt(STATE_KEY, state);
        bundle.putBoolean(COMPLETE_KEY, complete);
        bundle.putString(SIZE_KEY, fileSize);
        bundle.putString(FILE_PATH_KEY, filePath);
        bundle.putString(PROGRESS_KEY, progress);
        bundle.putString(URL_KEY, downloadUrl);
        bundle.putBoolean(FORCE_UPDATE_KEY, forceUpdate);

        super.onSaveInstanceState(bundle);
    }

    /**
     * Must run before any setState call, since the show*State methods write into these views. The
     * install-fail tip text is built once here and starts hidden.
     */
    private void initViews() {
        downloadSizeBg = (LinearLayout) findViewByResName("belbevo_download_size_bg");
        progressBg = (LinearLayout) findViewByResName("belbevo_progress_bg");
        tipBg = (TextView) findViewByResName("belbevo_tip_bg");
        tipBg.setText(createInstallFailTip());
        tipBg.setOnClickListener(this);
        hideView(tipBg);

        downloadSizeTv = (TextView) findViewByResName("belbevo_download_size_tv");
        contentBg = (LinearLayout) findViewByResName("belbevo_content_bg");
        contentTitleTv = (TextView) findViewByResName("belbevo_content_title_tv");
        contentTv = (TextView) findViewByResName("belbevo_content_tv");
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressTv = (TextView) findViewByResName("belbevo_progress_tv");
        progressBar = (ProgressBar) findViewByResName("belbevo_progress_bar");

        leftBtn = (TextView) findViewByResName("belbevo_left_btn");
        rightBtn = (TextView) findViewByResName("belbevo_right_btn");
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    private void refreshViews() {
        // When the formatted size equals "0.0kb", ignoring case, the unknown-size label is shown
        // instead of the size.
        downloadSizeTv.setText(fileSize.equalsIgnoreCase("0.0kb") ? getString("belbevo_unknown") : fileSize);
        setState(this.state);
    }

    /**
     * Records the state first and then redraws, so the click handlers that later read this.state
     * see the screen that is currently shown.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_IDLE:
                showIdleState();
                break;
            case STATE_DOWNLOADING:
                showDownloadingState();
                break;
            case STATE_PAUSED:
                showPausedState();
                break;
            case STATE_FAILED:
                showFailedState();
                break;
            case STATE_CANCELLED:
                showCancelledState();
                break;
            case STATE_COMPLETE:
                showCompleteState();
                break;
        }
    }

    /**
     * Loads the content from getSecret as HTML. If that throws, it falls back to the plain "new
     * version found" string.
     */
    private void showIdleState() {
        contentTv.setTextColor(getColorByName("belbevo_black_48464c"));
        try {
            this.contentTv.setText(Html.fromHtml(DataManager.getInstance().getInitData(this).getSecret()));
        } catch (Exception e) {
            this.contentTv.setText(getString("belbevo_new_version_found"));
        }

        // The left label reads exit when the update is forced and later when it is not. The right
        // label reads install once a finished download is recorded in complete, and update
        // otherwise.
        leftBtn.setText(getString(forceUpdate ? "belbevo_exit_game" : "belbevo_update_later"));
        rightBtn.setText(getString(complete ? "belbevo_install_right_now" : "belbevo_update_right_now"));

        setViewVisible(progressBg, true);
        hideView(downloadSizeBg);
        hideView(contentBg);
        hideView(contentTitleTv);
        hideView(contentTv);
        hideView(leftBtn);
        hideView(rightBtn);
    }

    /**
     * Both button labels are set for the downloading screen: the left one cancels and the right
     * one pauses. The progress text reuses the current progress string, so a restored screen shows
     * the last saved percent.
     */
    private void showDownloadingState() {
        leftBtn.setText(getString("belbevo_cancel"));
        rightBtn.setText(getString("belbevo_pause"));
        progressTv.setTextColor(getColorByName("belbevo_black_48464c"));
        progressTv.setText(highlightText(getStringWithArgs("belbevo_downloading", this.progress), this.progress));

        setViewVisible(contentBg, true);
        hideView(leftBtn);
        hideView(rightBtn);
        hideView(progressBg);
        hideView(tipBg);
        hideView(downloadSizeBg);
    }

    private void showPausedState() {
        leftBtn.setText(getString("belbevo_cancel"));
        rightBtn.setText(getString("belbevo_continue_download"));
        progressTv.setTextColor(getColorByName("belbevo_black_48464c"));
        progressTv.setText(highlightText(getStringWithArgs("belbevo_download_pause", this.progress), this.progress));

        setViewVisible(contentBg, true);
        hideView(leftBtn);
        hideView(rightBtn);
        hideView(progressBg);
        hideView(tipBg);
        hideView(downloadSizeBg);
    }

    /**
     * The failed screen shows a fixed interruption message in red instead of a percent, while the
     * buttons offer cancel and retry.
     */
    private void showFailedState() {
        leftBtn.setText(getString("belbevo_cancel"));
        rightBtn.setText(getString("belbevo_retry"));
        progressTv.setText(getString("belbevo_download_interrupt_tip"));
        progressTv.setTextColor(getColorByName("belbevo_red_ff3049"));

        setViewVisible(contentBg, true);
        hideView(downloadSizeBg);
        hideView(progressBg);
        hideView(tipBg);
        hideView(leftBtn);
        hideView(rightBtn);
    }

    /**
     * contentTv scrolls through ScrollingMovementMethod, so scrollTo(0, 0) resets any earlier
     * scroll before the cancel message is shown.
     */
    private void showCancelledState() {
        contentTv.setTextColor(getColorByName("belbevo_red_ff3049"));
        contentTv.setText(getString(forceUpdate ? "belbevo_download_cancel_tip" : "belbevo_download_cancel_and_enter_game"));
        contentTv.scrollTo(0, 0);
        leftBtn.setText(getString(forceUpdate ? "belbevo_exit_game" : "belbevo_enter_game"));
        rightBtn.setText(getString("belbevo_continue_download"));

        setViewVisible(downloadSizeBg, true);
        setViewVisible(contentTitleTv, true);
        setViewVisible(progressBg, true);

        hideView(contentBg);
        hideView(contentTv);
        hideView(tipBg);
        hideView(leftBtn);
        hideView(rightBtn);
    }

    /**
     * Only the confirm label is set here. A right-button click in this state leads to exitGame.
     */
    private void showCompleteState() {
        contentTv.setTextColor(getColorByName("belbevo_red_ff3049"));
        contentTv.setText(getString("belbevo_download_complete_tip"));
        rightBtn.setText(getString("belbevo_sure"));

        setViewVisible(downloadSizeBg, true);
        setViewVisible(contentTitleTv, true);
        setViewVisible(progressBg, true);
        setViewVisible(leftBtn, true);

        hideView(contentBg);
        hideView(contentTv);
        hideView(tipBg);
        hideView(rightBtn);
    }

    @Override
    protected void onDestroy() {
        // Stops the transfer for this URL, because this activity is the download's listener and is
        // about to go away.
        DownloadManager.getInstance().stop(downloadUrl);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A click that counts as too fast by ClickUtils is dropped, so a double tap cannot, for
        // example, pause and then resume in one gesture.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (view.equals(leftBtn)) {
            onLeftButtonClick();
        } else if (view.equals(rightBtn)) {
            onRightButtonClick();
        } else if (view.equals(tipBg)) {
            ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_104);
            SdkGlobals.downloadWithMobileTip(this, this.downloadUrl);
        }
    }

    /**
     * In any active transfer state the left button cancels. In cancelled it leaves or exits, and
     * in idle it leaves; leaveUpdate itself turns into exitGame when the update is forced.
     */
    private void onLeftButtonClick() {
        switch (this.state) {
            case STATE_DOWNLOADING:
            case STATE_FAILED:
            case STATE_PAUSED:
                DownloadManager.getInstance().stop(this.downloadUrl);
                setState(STATE_CANCELLED);
                break;
            case STATE_CANCELLED:
                if (forceUpdate) {
                    exitGame();
                } else {
                    leaveUpdate();
                }
                break;
            case STATE_IDLE:
                leaveUpdate();
                break;
        }
    }

    /**
     * Example: while downloading, the right button stops the transfer and shows paused. Clicking
     * again in paused goes through startDownloadWithNetworkCheck and issues a new start request
     * for the same URL.
     */
    private void onRightButtonClick() {
        switch (this.state) {
            case STATE_CANCELLED:
            case STATE_FAILED:
            case STATE_PAUSED:
                startDownloadWithNetworkCheck();
                break;
            case STATE_COMPLETE:
                exitGame();
                break;
            case STATE_DOWNLOADING:
                DownloadManager.getInstance().stop(this.downloadUrl);
                setState(STATE_PAUSED);
                break;
            case STATE_IDLE:
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_106);
                installOrDownload();
                break;
        }
    }

    private void startDownloadWithNetworkCheck() {
        if (CompatUtil.needStoragePermission(this)) {
            PermissionRequester.requestExternalStorage(this, false, true, new SimpleCallback() {
                @Override
                public void callback(Object status) {
                    // The status is cast to Boolean. When permission is refused, the method
                    // returns without changing the state, so the screen stays as it was.
                    if (!(Boolean) status) {
                        return;
                    }

                    showMobileDataDialog();
                    setState(STATE_DOWNLOADING);
                }
            });
        } else {
            showMobileDataDialog();
            setState(STATE_DOWNLOADING);
        }
    }

    /**
     * Installs the already downloaded file when complete is set and the file exists. Otherwise it
     * starts a download, asking for storage permission first if CompatUtil reports it is needed.
     */
    private void installOrDownload() {
        if (CompatUtil.needStoragePermission(this)) {
            PermissionRequester.requestExternalStorage(this, false, true, new SimpleCallback() {
                @Override
                public void callback(Object status) {
                    if (!(Boolean) status) {
                        return;
                    }

                    // filePath is read when the callback runs, so a path set by onComplete in the
                    // meantime is the one used.
                    final File file = new File(filePath);
                    if (complete && file.exists()) {
                        installApk(file);
                    } else {
                        showMobileDataDialog();
                        setState(STATE_DOWNLOADING);
                    }
                }
            });
        } else {
            final File file = new File(filePath);
            if (complete && file.exists()) {
                installApk(file);
            } else {
                showMobileDataDialog();
                setState(STATE_DOWNLOADING);
            }
        }
    }

    /**
     * On mobile data the user must confirm before startDownload runs; on other networks the
     * download starts at once. Callers switch to the downloading screen right after this returns,
     * before the user answers, and the decline button then moves the state back to paused.
     */
    private void showMobileDataDialog() {
        if (NetworkUtils.isMobileAvailable(getApplicationContext())) {
            showConfirmDialogWithButtons(getString("belbevo_download_by_mobile_network"),
                    getString(forceUpdate ? "belbevo_exit_game" : "belbevo_update_later"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (forceUpdate) {
                                exitGame();
                            } else {
                                setState(STATE_PAUSED);
                                leaveUpdate();
                            }
                            dialogInterface.dismiss();
                        }
                    },
                    getString("belbevo_continue_download"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startDownload();
                            dialogInterface.dismiss();
                        }
                    });
        } else{
            startDownload();
        }
    }

    /**
     * Passes this activity as the listener, so progress, pause, completion and failure all arrive
     * in the callbacks below. The file is saved into the shared downloads directory.
     */
    private void startDownload() {
        File file = StoragePaths.DownloadDirectories.getDownloadsDir();
        DownloadRequest request = new DownloadRequest(this.downloadUrl, file, this);
        DownloadManager.getInstance().start(request);
    }

    /**
     * Does nothing when the file is missing, so a stale filePath never reaches the installer.
     */
    private void installApk(File file) {
        if (file != null && file.exists()) {
            AppUtil.installApk(getApplicationContext(), file);
        }
    }

    /**
     * A forced update cannot return to the game. Otherwise the method reports event 105 and tells
     * UpdateChecker the update flow is finished before closing.
     */
    private void leaveUpdate() {
        if (forceUpdate) {
            exitGame();
        } else {
            ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_105);
            UpdateChecker.getInstance().onFinish();
            finishSafely();
        }
    }

    /**
     * Stops the download first, so no callback reaches this activity while the app is exiting.
     */
    private void exitGame() {
        DownloadManager.getInstance().stop(this.downloadUrl);
        AppUtil.exitApp(getApplicationContext());
        finishSafely();
    }

    /**
     * The back key does nothing, so the screen can only be left through the buttons or the
     * mobile-data dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onProgress(DownloadStatus downloadStatus) {
        // Clamps to 0 through 100. A negative value or an unknown total size (≤ 0) becomes 0, and
        // 130 becomes 100.
        float process = downloadStatus.getProgress();
        if (process < 0 || downloadStatus.getTotalSize() <= 0) {
            process = 0;
        }
        if (process > 100) {
            process = 100;
        }
        this.progress = String.valueOf(process);
        // The cast truncates, so 42.9 gives 42 on the bar while the text still shows "42.9".
        progressBar.setProgress((int) process);
        progressTv.setText(highlightText(
                getStringWithArgs("belbevo_downloading", this.progress),
                this.progress));
    }

    @Override
    public void onComplete(DownloadStatus downloadStatus) {
        // Goes back to idle rather than the complete state, with complete set. The right button
        // then reads install, and a click routes through installOrDownload to the saved file.
        this.complete = true;
        this.state = STATE_IDLE;
        this.progress = "100.0";

        setState(this.state);
        progressBar.setProgress(100);
        progressTv.setText(highlightText(
                getStringWithArgs("belbevo_downloading", this.progress),
                this.progress));

        // The path is rebuilt from the save directory and file name, so a later click can install
        // the same file again.
        this.filePath = downloadStatus.getSaveDir() + File.separator + downloadStatus.getFileName();
        File file = new File(this.filePath);
        installApk(file);
    }

    @Override
    public void onPaused(DownloadStatus downloadStatus, String reason) {
        // Applies the same clamping as onProgress and keeps the last percent, so the paused
        // message shows where the transfer stopped.
        float process = downloadStatus.getProgress();
        if (process < 0 || downloadStatus.getTotalSize() <= 0) {
            process = 0;
        }
        if (process > 100) {
            process = 100;
        }

        this.progress = String.valueOf(process);
        progressBar.setProgress((int) process);
        progressTv.setText(highlightText(
                getStringWithArgs("belbevo_download_pause", this.progress),
                this.progress));
    }

    /**
     * Colours the occurrences of string inside text with the main colour. It is used to make the
     * percent stand out in the status messages.
     */
    private Spannable highlightText(String text, String string) {
        return StringUtils.highlight(
                text, string, getColorByName("belbevo_color_main"));
    }

    @Override
    public void onFailed(DownloadStatus downloadStatus, String reason) {
        // Only the state changes here; the reason is not shown, and the failed screen displays a
        // fixed message.
        setState(STATE_FAILED);
    }

    private Spannable createInstallFailTip() {
        String tipText = getString("belbevo_install_fail_tip");
        Spannable ssb = new SpannableString(tipText);
        // The span covers the whole tip. It overrides updateDrawState to underline the text and
        // paint it in a fixed orange resource colour every time it is drawn.
        ssb.setSpan(new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(true);
                            ds.setAntiAlias(true);
                            ds.setColor(UpdateActivity.this.getColorByName("belbevo_orange_ff6600"));
                        }
                    }, 0, tipText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
