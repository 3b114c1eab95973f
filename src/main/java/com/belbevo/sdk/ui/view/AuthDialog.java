/*
 * Real-name verification dialog. The user enters a name and an ID number, the entries go to
 * GameApi.verifyIdentity, and the outcome is passed to a SimpleCallback before the dialog closes.
 * showDialog builds the dialog on the UI thread as non-cancelable, with an owner activity set.
 * onCreate binds the views and, if the stored user data is already verified, reports that at once
 * instead of asking. Submit is enabled only while both fields have text and the base-class
 * countdown is not running; a failed request starts that countdown and shows the error.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.RealNameInfo;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.ReportManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;

/**
 * 实名认证对话框
 * <p/>
 */
public class AuthDialog extends BaseDialog implements TextWatcher,View.OnClickListener {

  private TextView tipView;
  private EditText nameInput,idInput;
  private Button submitButton;
  private ImageView closeButton;
  /**
   * Read once in setupContent to set the close button's visibility, so it must be set before
   * show() triggers onCreate.
   */
  private boolean mustAuth;
  /**
   * Receives the verified info, or null when the user closes the dialog. It is called before the
   * dialog is dismissed.
   */
  private SimpleCallback<RealNameInfo> callback;

  public AuthDialog(Context context) {
    super(context);
  }

  public AuthDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected AuthDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  /**
   * 显示实名认证对话框
   *
   * @param activity 目前的Activity
   * @param callback 回调
   */
  public static void showAuth(final Activity activity, final SimpleCallback<RealNameInfo> callback) {
    // Non-forced variant: mustAuth is passed as false.
    showDialog(activity, false, callback);
  }

  /**
   * 显示认证界面
   *
   * @param activity 目标Activity
   * @param mustAuth 强制认证标志
   * @param callback 回调
   */
  public static void showDialog(final Activity activity, final boolean mustAuth,
                                final SimpleCallback<RealNameInfo> callback) {
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override public void run() {
        AuthDialog dialog =
            new AuthDialog(activity, ResourceUtil.getStyleId(SdkGlobals.getContext(), "belbevo_style_dialog"));
        // Touch-outside and cancel are both turned off, and onBackPressed is overridden empty.
        // Only the submit and close paths end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Required by the base class: showLoading and hideLoading do nothing unless the owner
        // activity is alive.
        dialog.setOwnerActivity(activity);
        dialog.setCallback(callback);
        dialog.setMustAuth(mustAuth);
        dialog.show();
      }
    });
  }

  public void setMustAuth(boolean mustAuth) {
    this.mustAuth = mustAuth;
  }

  public void setCallback(SimpleCallback<RealNameInfo> callback) {
    this.callback = callback;
  }

  @Override protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setContentView(getLayoutId("belbevo_dialog_auth"));
    restoreState(savedState);
    bindViews();
    // setupContent reads and changes the views, so it must run after bindViews.
    setupContent();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    // Both inputs share this watcher, so every edit to either field re-evaluates the submit
    // button.
    updateSubmitState();
  }

  @Override public void onBackPressed() {
    //阻止关闭
  }



  private void restoreState(Bundle savedState) {
  }


  /**
   * 绑定视图
   */
  private void bindViews() {
    tipView = (TextView) findViewByName("belbevo_tip_tv");
    // Lets long tip text scroll inside the view.
    tipView.setMovementMethod(ScrollingMovementMethod.getInstance());

    nameInput = (EditText) findViewByName("belbevo_name_et");
    nameInput.addTextChangedListener(this);
    idInput = (EditText) findViewByName("belbevo_id_et");
    idInput.addTextChangedListener(this);

    closeButton = (ImageView) findViewByName("belbevo_close_btn");
    closeButton.setOnClickListener(this);
    submitButton = (Button) findViewByName("belbevo_submit_btn");
    submitButton.setOnClickListener(this);
  }

  /**
   * 填充界面
   */
  private void setupContent() {

    UserData userData = DataManager.getInstance().getUserData(SdkGlobals.getContext());
    // If already verified, the callback gets the stored birthday wrapped in a RealNameInfo and the
    // dialog dismisses. This skips the close-button setup and the 113 report.
    boolean isAuth = userData.isAuth();
    if (isAuth) {
      notifyResult(new RealNameInfo(userData.getBirthday()));
      return;
    } else {
      String sessionKey = userData.getSessionKey();
      // The tip shows the session key after StringUtils.maskText, not a fixed string.
      String tip = StringUtils.maskText(sessionKey);
      tipView.setText(tip);
    }

    // Forced verification hides the close button so that submitting is the only way out. (The
    // base helpers' names are inverted: hideView shows, setViewVisible(v, true) hides.)
    if (mustAuth) {
      //强实名认证，隐藏关闭按钮
      setViewVisible(closeButton, true);
    } else {
      //弱实名认证，显示关闭按钮
      hideView(closeButton);
    }

    // Sets the starting state: with both fields empty, the button starts with the forbidden look.
    updateSubmitState();

    ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_113);
  }

  @Override
  public void onClick(View v) {
    // Clicks that ClickUtils.isFastClick flags are dropped, so a quick double tap does not submit
    // twice.
    if (ClickUtils.isFastClick()) {
      return;
    }
    if (v.equals(submitButton)) {
      submit();
    } else if (v.equals(closeButton)) {
      // Closing passes null to the callback, and notifyResult then skips the 115 report.
      notifyResult(null);
    }
  }


  /**
   * 提交实名认证
   */
  private void submit() {
    // Passing true makes an empty field show a toast. A running countdown also blocks submitting,
    // but silently.
    if (!checkInput(true)) {
      return;
    }
    // The loading dialog stays up until one of the callbacks below calls hideLoading.
    showLoading();
    ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_114);
    GameApi.verifyIdentity(nameInput.getText().toString(), idInput.getText().toString(),
        new Callback<RealNameInfo>() {
          @Override
          public void onSuccess(RealNameInfo realNameInfo) {
            handleResult(realNameInfo);
          }

          @Override
          public void onError(ExError error) {
            hideLoading();
            // Disables submit for countdownSeconds seconds after a failure; checkInput also
            // returns false until the countdown ends.
            startCountDown(submitButton);
            // The reason is the error code and message joined by a colon: code 7 with message m
            // gives "7:m".
            ReportManager.getInstance().reportEventWithReason(ReportManager.EVENT_CODE_116, error.getCode() + ":" + error.getMsg());
            ErrorHelper.showError(getActivity(), error, null);
          }

          // On success the loading dialog is removed before notifyResult dismisses this dialog.
          public void handleResult(RealNameInfo realNameInfo) {
            hideLoading();
            notifyResult(realNameInfo);
          }
        });
  }

  /**
   * 根据输入框内容计算提交按钮是否可用
   */
  private void updateSubmitState() {
    // Example: name "A" with an empty ID gives false and the forbidden look. Both fields filled
    // with no countdown running gives true.
    setButtonEnabled(submitButton, checkInput(false));
  }



  /**
   * 检查用户输入
   *
   * @param alert 是否要提醒用户
   */
  private boolean checkInput(boolean alert) {
    // Both texts go to isAnyEmpty; if it reports either one as empty, the input is rejected.
    if (StringUtils.isAnyEmpty(nameInput.getText().toString(),idInput.getText().toString())) {
      if (alert) {
        showToast(getString("belbevo_error_auth_param_empty"));
      }
      return false;
    }
    // Filling both fields is not enough while the post-failure countdown is running.
    return !isCounting();
  }

  private void notifyResult(RealNameInfo result) {
    // Only a non-null result produces the success report, event 115.
    if (result != null) {
      ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_115);
    }
    if (callback != null) {
      // The callback runs before dismissDialog, so the dialog is still showing when it runs.
      callback.callback(result);
    }
    dismissDialog();
  }


}
