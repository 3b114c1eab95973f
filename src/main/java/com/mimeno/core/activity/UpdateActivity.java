/*
 * Runs the app-update screen as a small state machine over six states: idle, downloading,
 * cancelled, failed, complete and paused. showState stores the state and redraws the layout for
 * it, and onLeftClick and onRightClick choose the next action from the current state. Downloads go
 * through an optional permission request, then a mobile-network confirmation, then a DownloadTask
 * that calls back into this activity. The callbacks update progress, switch to failed, or mark the
 * file complete and install it. State, progress and paths are saved across recreation, and
 * destroying the activity cancels any download for the url.
 */
package com.mimeno.core.activity;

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

import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.PermissionGuard;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.NetworkUtils;
import com.mimeno.core.util.download.DownloadInfo;
import com.mimeno.core.util.download.DownloadListener;
import com.mimeno.core.util.download.DownloadManager;
import com.mimeno.core.util.download.DownloadTask;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ConnectivityUtils;
import com.mimeno.core.util.ApkInstaller;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.FileSizeFormatter;
import com.mimeno.core.util.Logger;
import com.mimeno.open.SimpleCallback;

import java.io.File;

/**
 * 版本更新界面
 */
public class UpdateActivity extends BaseActivity implements
        View.OnClickListener,
        DownloadListener {
    private static final String TAG = Logger.makeTag("UpdateActivity");

    /* 初始状态 */
    private static final int STATE_IDLE = 0;
    /* 下载中 */
    private static final int STATE_DOWNLOADING = 1;
    /* 下载取消 */
    private static final int STATE_CANCELLED = 2;
    /* 下载失败 */
    private static final int STATE_FAILED = 3;
    /* 下载成功 */
    private static final int STATE_COMPLETE = 4;
    /* 下载暂停 */
    private static final int STATE_PAUSED = 5;

    /**
     * Keys for both the launching intent and the saved bundle; STATE_KEY and PROGRESS_KEY are only
     * ever in the bundle.
     */
    private static final String STATE_KEY = "state";
    private static final String COMPLETE_KEY = "complete";
    private static final String SIZE_KEY = "mSize";
    private static final String FILE_PATH_KEY = "file_path";
    private static final String PROGRESS_KEY = "progress";
    private static final String URL_KEY = "url";
    private static final String FORCE_UPDATE_KEY = "force_update";


    private LinearLayout downloadSizeBg;
    private TextView downloadSizeTv;
    private LinearLayout progressBg;
    private LinearLayout contentBg;
    private TextView contentTv;
    private TextView contentTitleTv;
    private TextView progressTv;
    private ProgressBar progressBar;
    private TextView tipTv;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * Set once a download has finished, or passed in by the caller; together with an existing file
     * at filePath it makes the right button install instead of download.
     */
    private boolean complete;
    /* 文件大小 */
    private String size;
    private String filePath;
    /**
     * Percentage kept as text, e.g. "57.3", so it can be both shown and highlighted inside the
     * progress message.
     */
    private String progress;
    private String url;
    /**
     * Always one of the STATE_ constants; changed through showState, except in onComplete, which
     * also assigns it directly.
     */
    private int state;
    private boolean forceUpdate;

    public static void start(Context context,
                             long mSize,
                             String filePath,
                             boolean complete,
                             String downUrl,
                             boolean forceUpdate) {
        Intent intent = new Intent(context, UpdateActivity.class);
        // The byte size is formatted here, so the activity only ever handles the display string.
        intent.putExtra(SIZE_KEY, FileSizeFormatter.format(mSize));
        intent.putExtra(COMPLETE_KEY, complete);
        intent.putExtra(FILE_PATH_KEY, filePath);
        intent.putExtra(URL_KEY, downUrl);
        intent.putExtra(FORCE_UPDATE_KEY, forceUpdate);

        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId("my_activity_update"));

        restoreState(savedInstanceState);

        initViews();
        initContent();
    }

    private void restoreState(Bundle savedInstanceState) {
        // A saved bundle takes priority; its defaults are a "0" size, an empty path and "0.0"
        // progress when a key is missing.
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt(STATE_KEY, STATE_IDLE);
            complete = savedInstanceState.getBoolean(COMPLETE_KEY, false);
            size = savedInstanceState.getString(SIZE_KEY, "0");
            filePath = savedInstanceState.getString(FILE_PATH_KEY, "");
            progress = savedInstanceState.getString(PROGRESS_KEY, "0.0");
            url = savedInstanceState.getString(URL_KEY);
            forceUpdate = savedInstanceState.getBoolean(FORCE_UPDATE_KEY);
        } else {
            state = STATE_IDLE;

            Intent intent = getIntent();
            // A fresh launch always starts idle at "0.0" progress.
            complete = (intent != null) && intent.getBooleanExtra(COMPLETE_KEY, false);
            size = (intent != null) ? intent.getStringExtra(SIZE_KEY) : "0";

            filePath = (intent != null) ? intent.getStringExtra(FILE_PATH_KEY) : "";
            progress = "0.0";
            // Without an intent, the url and the force flag fall back to the init data from
            // DataManager, where a forced update is the value 1.
            url = (intent != null) ? intent.getStringExtra(URL_KEY) :
                    DataManager.getInstance().getInitData(this).getUpdateUrl();

            if (intent != null) {
                forceUpdate = intent.getBooleanExtra(FORCE_UPDATE_KEY, false);
            } else {
                forceUpdate = (1 == DataManager.getInstance().getInitData(this).getForceUpdate());
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_KEY, state);
        outState.putBoolean(COMPLETE_KEY, complete);
        outState.putString(SIZE_KEY, size);
        outState.putString(FILE_PATH_KEY, filePath);
        outState.putString(PROGRESS_KEY, progress);
        outState.putString(URL_KEY, url);
        outState.putBoolean(FORCE_UPDATE_KEY, forceUpdate);

        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        downloadSizeBg = (LinearLayout) findViewByName("my_download_size_bg");
        progressBg = (LinearLayout) findViewByName("my_progress_bg");

        tipTv = (TextView) findViewByName("my_tip_bg");
        // The tip text is underlined and clickable in every state; a tap opens url in onClick.
        tipTv.setText(createTipText());
        tipTv.setOnClickListener(this);
        showView(tipTv);

        downloadSizeTv = (TextView) findViewByName("my_download_size_tv");

        contentBg = (LinearLayout) findViewByName("my_content_bg");
        contentTitleTv = (TextView) findViewByName("my_content_title_tv");
        contentTv = (TextView) findViewByName("my_content_tv");
        // Lets long update notes scroll inside the text view.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        progressTv = (TextView) findViewByName("my_progress_tv");

        progressBar = (ProgressBar) findViewByName("my_progress_bar");

        leftBtn = (TextView) findViewByName("my_left_btn");
        leftBtn.setOnClickListener(this);

        rightBtn = (TextView) findViewByName("my_right_btn");
        rightBtn.setOnClickListener(this);
    }

    private void initContent() {

        // 初始化文件大小
        downloadSizeTv.setText(size.equalsIgnoreCase("0.0kb") ?
                getString("my_unknown") : size);

        // 显示保存的状态
        showState(state);
    }

    private void showState(int stateType) {
        // Stores the new state before redrawing, so the click handlers always act on the state
        // that is on screen. Values outside 0 to 5 are stored but draw nothing.
        state = stateType;

        switch (stateType) {
            case STATE_IDLE:
                showUpdateState();
                break;
            case STATE_DOWNLOADING:
                showDownloadingState();
                break;
            case STATE_CANCELLED:
                showCancelledState();
                break;
            case STATE_FAILED:
                showFailedState();
                break;
            case STATE_COMPLETE:
                showCompleteState();
                break;
            case STATE_PAUSED:
                showPausedState();
                break;
        }
    }

    private void showUpdateState() {
        // 更新说明
        contentTv.setTextColor(getColorByName("my_black_48464c"));
        // The release notes come from init data as HTML; any exception while parsing or fetching
        // them falls back to the generic new-version text.
        try {
            contentTv.setText(Html.fromHtml(DataManager.getInstance()
                    .getInitData(this)
                    .getUpdateContent()));
        } catch (Exception e) {
            contentTv.setText(getString("my_new_version_found"));
        }

        // The left label depends on whether the update is forced, and the right label depends on
        // whether a finished file already exists.
        leftBtn.setText(getString(forceUpdate ? "my_exit_game" : "my_update_later"));
        rightBtn.setText(getString(complete ? "my_install_right_now" : "my_update_right_now"));

        hideView(progressBg, true);
        showView(downloadSizeBg);
        showView(contentBg);
        showView(contentTitleTv);
        showView(contentTv);
        showView(leftBtn);
        showView(rightBtn);
    }

    private void showDownloadingState() {
        leftBtn.setText(getString("my_cancel"));
        rightBtn.setText(getString("my_pause"));

        // 隐藏更新说明，显示进度条
        progressTv.setTextColor(getColorByName("my_black_48464c"));
        // Shows the last known progress inside the message, highlighted, so a restored downloading
        // state shows where it left off.
        progressTv.setText(buildProgressText(formatString("my_downloading",
                new Object[]{progress}), progress));

        hideView(contentBg, true);
        showView(leftBtn);
        showView(rightBtn);
        showView(progressBg);
        showView(tipTv);
        showView(downloadSizeBg);
    }

    private void showPausedState() {
        leftBtn.setText(getString("my_cancel"));
        rightBtn.setText(getString("my_continue_download"));

        progressTv.setTextColor(getColorByName("my_black_48464c"));
        progressTv.setText(buildProgressText(formatString("my_download_pause",
                new Object[]{progress}), progress));

        hideView(contentBg, true);
        showView(leftBtn);
        showView(rightBtn);
        showView(progressBg);
        showView(tipTv);
        showView(downloadSizeBg);
    }

    private void showCancelledState() {
        // 显示中断更新提示
        contentTv.setTextColor(getColorByName("my_red_ff3049"));
        // A forced update only warns here, while an optional one also says the user can go on into
        // the game; the left button follows the same split.
        contentTv.setText(getString(forceUpdate ? "my_download_cancel_tip" : "my_download_cancel_and_enter_game"));
        // Resets the scroll, since contentTv may have been scrolled through long release notes
        // earlier.
        contentTv.scrollTo(0, 0);

        leftBtn.setText(getString(forceUpdate ? "my_exit_game" : "my_enter_game"));
        rightBtn.setText(getString("my_continue_download"));

        // 隐藏文件大小、标题、进度条，显示提示内容
        hideView(downloadSizeBg, true);
        hideView(contentTitleTv, true);
        hideView(progressBg, true);
        showView(contentBg);
        showView(contentTv);
        showView(tipTv);
        showView(leftBtn);
        showView(rightBtn);
    }

    private void showFailedState() {
        leftBtn.setText(getString("my_cancel"));
        rightBtn.setText(getString("my_retry"));

        // 显示中断提示
        progressTv.setText(getString("my_download_interrupt_tip"));
        progressTv.setTextColor(getColorByName("my_red_ff3049"));

        hideView(contentBg, true);
        showView(downloadSizeBg);
        showView(progressBg);
        showView(tipTv);
        showView(leftBtn);
        showView(rightBtn);
    }

    /**
     * The left button is hidden in this state, so only the right button, which exits the app, can
     * be used.
     */
    private void showCompleteState() {
        contentTv.setTextColor(getColorByName("my_red_ff3049"));
        contentTv.setText(getString("my_download_complete_tip"));

        rightBtn.setText(getString("my_sure"));

        hideView(downloadSizeBg, true);
        hideView(contentTitleTv, true);
        hideView(progressBg, true);
        hideView(leftBtn,true);
        showView(contentBg);
        showView(contentTv);
        showView(tipTv);
        showView(rightBtn);
    }

    @Override
    public void onBackPressed() {
        /* 禁止用户返回操作 */
    }

    @Override
    protected void onDestroy() {
        // 取消下载
        DownloadManager.getInstance().cancel(url);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(leftBtn)) {
            onLeftClick();
        } else if (v.equals(rightBtn)) {
            onRightClick();
        } else if (v.equals(tipTv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_504);
            // The tip link opens the same url that is being downloaded.
            ActivityHelper.openUrl(this, url);
        }
    }

    private void onLeftClick() {
        // Left-button transitions: downloading goes to cancelled, paused or failed go to
        // cancelled, idle skips the update, and cancelled either exits or enters the game
        // depending on forceUpdate.
        switch (state) {
            case STATE_DOWNLOADING:
                // 取消
                DownloadManager.getInstance().cancel(url);
                showState(STATE_CANCELLED);
                break;
            case STATE_IDLE:
                skipUpdate();
                break;
            case STATE_CANCELLED:
                if (forceUpdate) {
                    // 退出游戏
                    exitApp();
                } else {
                    // 进入游戏
                    skipUpdate();
                }
                break;
            case STATE_PAUSED:
            case STATE_FAILED:
                showState(STATE_CANCELLED);
                break;
            default:
                break;
        }
    }

    private void onRightClick() {
        // Right-button transitions: idle installs or downloads, cancelled, failed and paused start
        // a new download, downloading pauses, and complete exits the app.
        switch (state) {
            case STATE_IDLE:
                // 更新
                RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_506);
                resumeOrInstall();
                break;
            case STATE_CANCELLED:
            case STATE_FAILED:
            case STATE_PAUSED:
                // 开始下载
                startDownload();
                break;
            case STATE_DOWNLOADING:
                // 暂停
                DownloadManager.getInstance().cancel(url);
                showState(STATE_PAUSED);
                break;
            case STATE_COMPLETE:
                // 退出游戏
                exitApp();
                break;
            default:
                break;
        }
    }

    private void startDownload() {
        // When a permission must be requested, the download goes ahead only if the callback
        // reports true; a false result leaves the current state unchanged.
        if (ConnectivityUtils.shouldRequestPermission(this)) {
            PermissionGuard.request(this,
                    false,
                    true,
                    new SimpleCallback() {
                        @Override
                        public void callback(Object o) {
                            Boolean result = (Boolean) o;
                            if (!result) {
                                return;
                            }

                            confirmMobileDownload();

                            // The state switches to downloading right after confirmMobileDownload
                            // returns, even while its mobile-network dialog is still open.
                            showState(STATE_DOWNLOADING);
                        }
                    });
        } else {
            confirmMobileDownload();

            showState(STATE_DOWNLOADING);
        }
    }

    private void resumeOrInstall() {
        if (ConnectivityUtils.shouldRequestPermission(this)) {
            PermissionGuard.request(this,
                    false,
                    true,
                    new SimpleCallback() {
                        @Override
                        public void callback(Object o) {
                            Boolean result = (Boolean) o;
                            if (!result) {
                                return;
                            }

                            File file = new File(filePath);
                            // Installs only when the download was marked complete and the file
                            // still exists; otherwise it downloads again, e.g. after the file was
                            // deleted.
                            if (complete && file.exists()) {
                                installApk(file);
                            } else {
                                confirmMobileDownload();

                                showState(STATE_DOWNLOADING);
                            }
                        }
                    });

        } else {
            File file = new File(filePath);
            if (complete && file.exists()) {
                installApk(file);
            } else {
                confirmMobileDownload();

                showState(STATE_DOWNLOADING);
            }
        }

    }

    private void confirmMobileDownload() {
        /* 提示用户是否通过移动网络进行下载 */
        if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
            showDialog(getString("my_download_by_mobile_network"),
                    getString(forceUpdate ? "my_exit_game" : "my_update_later"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining exits the app for a forced update; for an optional one it
                            // switches to paused and then enters the game and closes all screens.
                            if (forceUpdate) {
                                /* 强制升级 */
                                exitApp();
                            } else {
                                /* 非强制升级 */
                                showState(STATE_PAUSED);
                                skipUpdate();
                            }

                            dialog.dismiss();
                        }
                    },
                    getString("my_continue_download"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloadTask();
                            dialog.dismiss();
                        }
                    });
        } else {
            startDownloadTask();
        }
    }

    private void startDownloadTask() {
        File dirFile = new File(SdkConstants.StoragePaths.ROOT_DOWN_DIR);
        // The activity itself is the DownloadListener, so progress, completion, pause and error
        // come back to the methods below.
        DownloadTask task = new DownloadTask(url, dirFile, this);
        DownloadManager.getInstance().addTask(task);
    }

    private void installApk(File file) {
        // Does nothing if the file is missing, so a stale filePath never reaches ApkInstaller.
        if ((file != null) && file.exists()) {
            ApkInstaller.install(getApplicationContext(), file);
        }
    }

    private void skipUpdate() {
        // A forced update can never be skipped; this path always exits the app instead.
        if (forceUpdate) {
            // 强制更新则退出游戏
            exitApp();
        } else {
            // 非强制更新则进入游戏
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_505);

            LoginManager.getInstance().enterGame(getApplicationContext());

            // 关闭全部界面
            finishAll();
        }
    }

    private void exitApp() {
        // 取消下载
        DownloadManager.getInstance().cancel(url);

        LoginManager.getInstance().exitGame(getApplicationContext());

        // 关闭全部界面
        finishAll();
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        float progress = downloadInfo.getProgress();
        // Progress is clamped to 0..100 and forced to 0 when the total size is unknown (0 or
        // less). For example, 57.3 with a known size becomes the text "57.3" and a bar value of
        // 57, while 104.2 becomes 100.
        if (progress < 0 || downloadInfo.getTotalSize() <= 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }

        this.progress = String.valueOf(progress);
        progressBar.setProgress((int) progress);
        progressTv.setText(buildProgressText(formatString("my_downloading",
                new Object[]{this.progress}), this.progress));
    }

    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        // 显示100%
        progress = "100.0";
        progressBar.setProgress(100);
        progressTv.setText(buildProgressText(formatString("my_downloading",
                new Object[]{progress}), progress));

        // 保存完整标志
        complete = true;

        // Returning to idle with complete set makes the right button read install now, so the user
        // can install again if the automatic install below does not go through.
        state = STATE_IDLE;
        showState(STATE_IDLE);

        // The installed file path is rebuilt from the download's directory and file name and kept
        // for later install attempts and for saved state.
        filePath = downloadInfo.getDirPath() + File.separator + downloadInfo.getFileName();
        // 安装更新
        installApk(new File(filePath));
    }

    @Override
    public void onPause(DownloadInfo downloadInfo, String msg) {
        // Uses the same clamping as onProgress, but shows the paused message; the state itself is
        // not changed here.
        float progress = downloadInfo.getProgress();
        if (progress < 0 || downloadInfo.getTotalSize() <= 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }

        this.progress = String.valueOf(progress);
        progressBar.setProgress((int) progress);
        progressTv.setText(buildProgressText(formatString("my_download_pause",
                new Object[]{this.progress}), this.progress));
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String error) {
        // Any download error moves to failed, where the right button retries and the left one goes
        // to cancelled.
        showState(STATE_FAILED);
    }

    private Spannable buildProgressText(String sourceText, String progress) {
        // 以主题色标出进度
        return StringUtils.highlight(sourceText,
                progress,
                getColorByName("my_color_main"));
    }

    private Spannable createTipText() {
        String tipStr = getString("my_install_fail_tip");
        Spannable ss = new SpannableString(tipStr);
        // The whole tip string is drawn underlined, anti-aliased and in orange by overriding the
        // span's draw state.
        ss.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(true);
                tp.setAntiAlias(true);
                tp.setColor(getColorByName("my_orange_ff5a00"));
            }
        }, 0, tipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

}
