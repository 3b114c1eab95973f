/*
 * Runs the app self-update dialog: it offers the update, downloads the package through
 * DownloadManager with progress, pause, resume and failure handling, then starts installation.
 * showUpdateDialog builds a non-cancelable dialog on the UI thread and fills its fields; onCreate
 * restores or initialises state, finds the views and renders the current state. A single state
 * field picks which show*View method sets the buttons and texts, and both button handlers switch
 * on that same state. The dialog is its own DownloadListener, so download callbacks update the
 * same fields and views. When forceUpdate is set, every cancel path exits the app.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.PermissionRequester;
import com.belbevo.sdk.core2.ReportManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.core2.StoragePaths;
import com.belbevo.sdk.core2.UpdateChecker;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.CompatUtil;
import com.belbevo.sdk.util.FileUtil;
import com.belbevo.sdk.util.NetworkUtils;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.download.DownloadListener;
import com.belbevo.sdk.util.download.DownloadManager;
import com.belbevo.sdk.util.download.DownloadRequest;
import com.belbevo.sdk.util.download.DownloadStatus;

import java.io.File;

public class UpdateDialog extends BaseDialog implements View.OnClickListener, DownloadListener {
  // Key for Bundle.
  private static final String COMPLETE_KEY = "complete";
  /**
   * Each key is written in onSaveInstanceState and read in restoreState; both must use the same
   * key for a field.
   */
  private static final String SIZE_KEY = "mSize";
  private static final String FILE_PATH_KEY = "file_path";
  private static final String PROGRESS_KEY = "progress";
  private static final String URL_KEY = "url";
  private static final String FORCE_UPDATE_KEY = "force_update";
  private static final String STATE_KEY = "state";
  // States
  private static final int STATE_INIT = 0;
  /**
   * Each value maps to one show*View layout in setState, and onLeftButtonClick and
   * onRightButtonClick switch on the same values.
   */
  private static final int STATE_DOWNLOADING = 1;
  private static final int STATE_CANCEL_CONFIRM = 2;
  private static final int STATE_FAILED = 3;
  private static final int STATE_COMPLETE = 4;
  private static final int STATE_PAUSED = 5;
  // Statuses.
  private int state = STATE_INIT;
  /**
   * True when the package is already downloaded. The right button then offers install, and
   * startUpdate installs filePath instead of downloading.
   */
  private boolean complete;
  // Properties.
  private String size;
  private String filePath;
  /**
   * Percentage as text, for example "42.5". It is kept as a String so it can be saved, put into
   * the message and highlighted in the same form.
   */
  private String progress;
  private String url;
  private boolean forceUpdate;
  // Views.
  private LinearLayout sizeLayout;
  private TextView sizeText;
  private TextView contentTitle;
  private TextView contentText;
  private LinearLayout progressLayout;
  private ProgressBar progressBar;
  private TextView progressText;
  private TextView tipView;
  private LinearLayout contentLayout;
  private TextView leftButton;
  private TextView rightButton;

  public UpdateDialog(Context context) {
    super(context);
  }

  public UpdateDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected UpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  /**
   * All setup runs on the UI thread. fileSize is formatted here, and a result equal to "0.0kb"
   * (ignoring case) is later shown as unknown.
   */
  public static void showUpdateDialog(final Activity activity, final String downloadUrl, final long fileSize,
      final String filePath, final boolean forceUpdate, final boolean complete,
      final OnDismissListener dismissListener) {
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override public void run() {
        UpdateDialog dialog = new UpdateDialog(activity, ResourceUtil.getStyleId(SdkGlobals.getContext(),
            "belbevo_style_dialog"));
        dialog.setUrl(downloadUrl);
        dialog.setSize(FileUtil.formatFileSize(fileSize));
        dialog.setFilePath(filePath);
        dialog.setForceUpdate(forceUpdate);
        dialog.setComplete(complete);
        // Neither an outside touch nor back can close the dialog; onBackPressed is also empty.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The owner activity is used for the mobile-data download tip, with the SDK's current
        // activity as the fallback.
        dialog.setOwnerActivity(activity);
        if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
        dialog.show();
      }
    });
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setForceUpdate(boolean forceUpdate) {
    this.forceUpdate = forceUpdate;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId("belbevo_dialog_update"));
    // Must run before refreshViews, which reads size and state.
    restoreState(savedInstanceState);
    initViews();
    refreshViews();
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      state = savedInstanceState.getInt(STATE_KEY, STATE_INIT);
      complete = savedInstanceState.getBoolean(COMPLETE_KEY, false);
      // These defaults apply only to keys missing from a saved bundle.
      size = savedInstanceState.getString(SIZE_KEY, "0");
      filePath = savedInstanceState.getString(FILE_PATH_KEY, "");
      progress = savedInstanceState.getString(PROGRESS_KEY, "0.0");
      url = savedInstanceState.getString(URL_KEY);
      forceUpdate = savedInstanceState.getBoolean(FORCE_UPDATE_KEY);
    } else {
      // For a fresh dialog the fields set by showUpdateDialog are kept; only state and progress
      // are reset.
      state = STATE_INIT;
      progress = "0.0";
    }
  }

  @Override public Bundle onSaveInstanceState() {
    Bundle outState = super.onSaveInstanceState();
    outState.putInt(STATE_KEY, state);
    outState.putBoolean(COMPLETE_KEY, complete);
    outState.putString(SIZE_KEY, size);
    outState.putString(FILE_PATH_KEY, filePath);
    outState.putString(PROGRESS_KEY, progress);
    outState.putString(URL_KEY, url);
    outState.putBoolean(FORCE_UPDATE_KEY, forceUpdate);
    return outState;
  }

  private void initViews() {
    sizeLayout = (LinearLayout) findViewByName("belbevo_download_size_bg");
    progressLayout = (LinearLayout) findViewByName("belbevo_progress_bg");
    tipView = (TextView) findViewByName("belbevo_tip_bg");
    tipView.setText(buildInstallFailTip());
    tipView.setOnClickListener(this);
    hideView(tipView);
    sizeText = (TextView) findViewByName("belbevo_download_size_tv");
    contentLayout = (LinearLayout) findViewByName("belbevo_content_bg");
    contentTitle = (TextView) findViewByName("belbevo_content_title_tv");
    contentText = (TextView) findViewByName("belbevo_content_tv");
    // Set Movement Method.
    contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    progressText = (TextView) findViewByName("belbevo_progress_tv");
    progressBar = (ProgressBar) findViewByName("belbevo_progress_bar");
    leftButton = (TextView) findViewByName("belbevo_left_btn");
    leftButton.setOnClickListener(this);
    rightButton = (TextView) findViewByName("belbevo_right_btn");
    rightButton.setOnClickListener(this);
  }

  private void refreshViews() {
    // size must be set before the dialog is shown, because equalsIgnoreCase is called on it.
    sizeText.setText(size.equalsIgnoreCase("0.0kb") ? getString("belbevo_unknown") : size);
    setState(state);
  }

  /**
   * Stores the state, then renders it; an unknown value changes only the field.
   */
  private void setState(int state) {
    this.state = state;
    switch (state) {
      case STATE_INIT:
        showInitView();
        break;
      case STATE_DOWNLOADING:
        showDownloadingView();
        break;
      case STATE_CANCEL_CONFIRM:
        showCancelConfirmView();
        break;
      case STATE_FAILED:
        showFailedView();
        break;
      case STATE_COMPLETE:
        showCompleteView();
        break;
      case STATE_PAUSED:
        showPausedView();
        break;
    }
  }

  private void showInitView() {
    contentText.setTextColor(getColor("belbevo_black_48464c"));
    // The text comes as HTML from the init data's getSecret; any exception falls back to a fixed
    // new-version string.
    try {
      contentText.setText(Html.fromHtml(
          DataManager.getInstance().getInitData(getContext()).getSecret()));
    } catch (Exception e) {
      contentText.setText(getString("belbevo_new_version_found"));
    }
    // The left button reads exit in a forced update and later otherwise; the right button reads
    // install once complete and update before that.
    leftButton.setText(getString(forceUpdate ? "belbevo_exit_game" : "belbevo_update_later"));
    rightButton.setText(getString(complete ? "belbevo_install_right_now" : "belbevo_update_right_now"));
    setViewVisible(progressLayout, true);
    hideView(sizeLayout);
    hideView(contentLayout);
    hideView(contentTitle);
    hideView(contentText);
    hideView(leftButton);
    hideView(rightButton);
  }

  private void showDownloadingView() {
    leftButton.setText(getString("belbevo_cancel"));
    rightButton.setText(getString("belbevo_pause"));
    progressText.setTextColor(getColor("belbevo_black_48464c"));
    // The progress value is put into the resource text, and formatProgressText then colours the
    // progress part.
    String msg = getFormattedString("belbevo_downloading", new Object[] { progress });
    progressText.setText(formatProgressText(msg, progress));
    setViewVisible(contentLayout, true);
    hideView(leftButton);
    hideView(rightButton);
    hideView(progressLayout);
    hideView(tipView);
    hideView(sizeLayout);
  }

  private void showPausedView() {
    leftButton.setText(getString("belbevo_cancel"));
    rightButton.setText(getString("belbevo_continue_download"));
    progressText.setTextColor(getColor("belbevo_black_48464c"));
    progressText.setText(
        formatProgressText(getFormattedString("belbevo_download_pause", new Object[] { progress }),
            progress));
    setViewVisible(contentLayout, true);
    hideView(leftButton);
    hideView(rightButton);
    hideView(progressLayout);
    hideView(tipView);
    hideView(sizeLayout);
  }

  private void showCancelConfirmView() {
    contentText.setTextColor(getColor("belbevo_red_ff3049"));
    // A forced update warns that cancelling stops the update; otherwise the text says cancelling
    // enters the game.
    String contentMsg = forceUpdate ? getString("belbevo_download_cancel_tip")
        : getString("belbevo_download_cancel_and_enter_game");
    contentText.setText(contentMsg);
    // The content view scrolls through ScrollingMovementMethod, so it is reset to the top after
    // holding the longer release notes.
    contentText.scrollTo(0, 0);
    leftButton.setText(getString(forceUpdate ? "belbevo_exit_game" : "belbevo_enter_game"));
    rightButton.setText(getString("belbevo_continue_download"));
    setViewVisible(sizeLayout, true);
    setViewVisible(contentTitle, true);
    setViewVisible(progressLayout, true);
    hideView(contentLayout);
    hideView(contentText);
    hideView(tipView);
    hideView(leftButton);
    hideView(rightButton);
  }

  private void showFailedView() {
    leftButton.setText(getString("belbevo_cancel"));
    rightButton.setText(getString("belbevo_retry"));
    progressText.setText(getString("belbevo_download_interrupt_tip"));
    progressText.setTextColor(getColor("belbevo_red_ff3049"));
    setViewVisible(contentLayout, true);
    hideView(sizeLayout);
    hideView(progressLayout);
    hideView(tipView);
    hideView(leftButton);
    hideView(rightButton);
  }

  private void showCompleteView() {
    contentText.setTextColor(getColor("belbevo_red_ff3049"));
    contentText.setText(getString("belbevo_download_complete_tip"));
    rightButton.setText(getString("belbevo_sure"));
    setViewVisible(sizeLayout, true);
    setViewVisible(contentTitle, true);
    setViewVisible(progressLayout, true);
    setViewVisible(leftButton, true);
    hideView(contentLayout);
    hideView(contentText);
    hideView(tipView);
    hideView(rightButton);
  }

  @Override protected void onStop() {
    super.onStop();
    // Leaving the foreground stops the download for url; resuming later adds a new request for the
    // same url.
    DownloadManager.getInstance().stopDownload(url);
  }

  @Override public void onClick(View view) {
    // Taps that ClickUtils.isFastClick marks as quick repeats are ignored, so a double tap does
    // not run a button action twice.
    if (ClickUtils.isFastClick()) return;
    if (view.equals(leftButton)) {
      onLeftButtonClick();
    } else if (view.equals(rightButton)) {
      onRightButtonClick();
    } else if (view.equals(tipView)) {
      ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_104);
      SdkGlobals.downloadWithMobileTip(getOwnerActivity() == null
          ? BelbeVoSdk.getInstance().getCurrentActivity() : getOwnerActivity(), url);
    }
  }

  @Override public void onBackPressed() {
    // Disable back key.
  }

  /**
   * INIT leaves through cancelDownload. DOWNLOADING, FAILED and PAUSED first ask for confirmation.
   * CANCEL_CONFIRM exits when forced and otherwise leaves.
   */
  private void onLeftButtonClick() {
    switch (state) {
      case STATE_INIT:
        cancelDownload();
        break;
      case STATE_DOWNLOADING:
      case STATE_FAILED:
      case STATE_PAUSED:
        setState(STATE_CANCEL_CONFIRM);
        break;
      case STATE_CANCEL_CONFIRM:
        if (forceUpdate) {
          exitGame();
        } else {
          cancelDownload();
        }
        break;
      default:
        break;
    }
  }

  /**
   * INIT starts the update. DOWNLOADING pauses. PAUSED, FAILED and CANCEL_CONFIRM resume. COMPLETE
   * exits the app.
   */
  private void onRightButtonClick() {
    switch (state) {
      case STATE_INIT:
        ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_106);
        startUpdate();
        break;
      case STATE_DOWNLOADING:
        // Pausing stops the task in DownloadManager; the paused layout is shown at once, not after
        // onPaused arrives.
        DownloadManager.getInstance().stopDownload(url);
        setState(STATE_PAUSED);
        break;
      case STATE_PAUSED:
      case STATE_FAILED:
      case STATE_CANCEL_CONFIRM:
        resumeDownload();
        break;
      case STATE_COMPLETE:
        exitGame();
      default:
        break;
    }
  }

  private void resumeDownload() {
    // When storage permission is needed, the download starts only after it is granted; a denial
    // leaves the state and layout unchanged.
    if (CompatUtil.needRequestPermission(SdkGlobals.getContext())) {
      PermissionRequester.requestExternalStorage(SdkGlobals.getContext(), false, true,
          new SimpleCallback() {
            public void onPermissionResult(Boolean result) {
              if (!result) return;
              // Check network.
              checkNetworkAndDownload();
              setState(STATE_DOWNLOADING);
            }

            @Override public void callback(Object result) {
              onPermissionResult((Boolean) result);
            }
          });
    } else {
      // Check network.
      checkNetworkAndDownload();
      setState(STATE_DOWNLOADING);
    }
  }

  private void startUpdate() {
    if (CompatUtil.needRequestPermission(SdkGlobals.getContext())) {
      PermissionRequester.requestExternalStorage(SdkGlobals.getContext(), false, true,
          new SimpleCallback() {
            public void onPermissionResult(Boolean result) {
              if (!result) return;
              // A file that was already downloaded is installed directly; only a missing or
              // incomplete file leads to a new download.
              File file = new File(filePath);
              if (complete && file.exists()) {
                installApk(file);
              } else {
                // Check network.
                checkNetworkAndDownload();
                setState(STATE_DOWNLOADING);
              }
            }

            @Override public void callback(Object result) {
              onPermissionResult((Boolean) result);
            }
          });
    } else {
      File file = new File(filePath);
      if (complete && file.exists()) {
        installApk(file);
      } else {
        // Check network.
        checkNetworkAndDownload();
        setState(STATE_DOWNLOADING);
      }
    }
  }

  private void checkNetworkAndDownload() {
    // On mobile data the user chooses first: the left button exits (forced) or pauses and leaves,
    // and the right button starts the task. Callers set STATE_DOWNLOADING right after this
    // returns, so the downloading layout already shows while the prompt is open.
    if (NetworkUtils.isMobileAvailable(SdkGlobals.getContext())) {
      SDKDialog.showTwoButtonDialog(getActivity(),
          // Message.
          getString("belbevo_download_by_mobile_network"),
          // Left button.
          getString(forceUpdate ? "belbevo_exit_game" : "belbevo_update_later"),
          new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              if (forceUpdate) {
                exitGame();
              } else {
                setState(STATE_PAUSED);
                cancelDownload();
              }
              dialog.dismiss();
            }
          },
          // Right button.
          getString("belbevo_continue_download"), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              startDownloadTask();
              dialog.dismiss();
            }
          });
    } else {
      startDownloadTask();
    }
  }

  private void startDownloadTask() {
    File dir = StoragePaths.DownloadDirectories.getDownloadsDir();
    // Each call adds a new request with this dialog as listener, so progress, pause, completion
    // and failure come back to the methods below.
    DownloadRequest request = new DownloadRequest(url, dir, this);
    DownloadManager.getInstance().addTask(request);
  }

  private void installApk(File apk) {
    // A missing file is ignored without any message.
    if (apk == null || !apk.exists()) return;
    AppUtil.installApk(SdkGlobals.getContext(), apk);
  }

  /**
   * A cancel that is not forced reports the event, tells UpdateChecker it has finished, and closes
   * the dialog.
   */
  private void cancelDownload() {
    if (forceUpdate) {
      exitGame();
    } else {
      ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_105);
      UpdateChecker.getInstance().onFinish();
      dismissDialog();
    }
  }

  /**
   * The download for url is stopped before the app exit call and the dialog dismissal.
   */
  private void exitGame() {
    DownloadManager.getInstance().stopDownload(url);
    AppUtil.exitApp(SdkGlobals.getContext());
    dismissDialog();
  }

  @Override public void onProgress(DownloadStatus status) {
    // Progress is clamped to 0..100 and set to 0 when the total size is unknown (<= 0). For
    // example, 37.25 shows "37.25" with the bar at 37, and 104 becomes 100.
    float progress = status.getProgress();
    if (progress < 0 || status.getTotalSize() <= 0) progress = 0;
    if (progress > 100) progress = 100;
    this.progress = String.valueOf(progress);
    progressBar.setProgress((int) progress);
    progressText.setText(
        formatProgressText(getFormattedString("belbevo_downloading", new Object[] { this.progress }),
            this.progress));
  }

  /**
   * Progress is pinned to 100, and complete is set so the init layout offers installation. The
   * file at save path plus file name is installed straight away.
   */
  @Override public void onComplete(DownloadStatus status) {
    progress = "100.0";
    progressBar.setProgress(100);
    progressText.setText(
        formatProgressText(getFormattedString("belbevo_downloading", new Object[] { progress }),
            progress));
    complete = true;
    state = STATE_INIT;
    setState(STATE_INIT);
    // Start installing.
    filePath = status.getSavePath() + File.separator + status.getFileName();
    installApk(new File(filePath));
  }

  /**
   * Uses the same clamping as onProgress, but with the pause message, so the last known percentage
   * stays visible.
   */
  @Override public void onPaused(DownloadStatus status, String message) {
    float progress = status.getProgress();
    if (progress < 0 || status.getTotalSize() <= 0) progress = 0;
    if (progress > 100) progress = 100;
    this.progress = String.valueOf(progress);
    progressBar.setProgress((int) progress);
    progressText.setText(formatProgressText(
        getFormattedString("belbevo_download_pause", new Object[] { this.progress }), this.progress));
  }

  private Spannable formatProgressText(String msg, String progress) {
    return StringUtils.highlight(msg, progress, getColor("belbevo_color_main"));
  }

  @Override public void onFailed(DownloadStatus status, String message) {
    // Any failure switches to the failed layout, whose right button retries through
    // resumeDownload.
    setState(STATE_FAILED);
  }

  private Spannable buildInstallFailTip() {
    String tip = getString("belbevo_install_fail_tip");
    Spannable spannable = new SpannableString(tip);
    // Underline, anti-aliasing and orange colour are applied on every draw of the span, which
    // covers the whole tip text.
    UnderlineSpan underlineSpan = new UnderlineSpan() {
      @Override public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setAntiAlias(true);
        ds.setColor(getColor("belbevo_orange_ff6600"));
      }
    };
    spannable.setSpan(underlineSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }
}
