/*
 * Base class for the SDK's dialogs. It resolves layouts, views, strings, colours and other
 * resources by name through ResourceUtil and the SDK-wide context, and it routes alert and confirm
 * prompts to SDKDialog. It also manages a lazily built loading dialog, and a countdown that
 * disables a button, shows the remaining seconds in its label and then restores it. The counting
 * flag is exposed through isCounting so subclasses can gate input. Button looks come from two
 * drawables resolved in onCreate plus colours picked by mode, so the button state helpers are
 * meant for use after onCreate.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ToastUtil;
import com.belbevo.sdk.util.WindowUtils;

/**
 * 对话框基类
 *
 */
public abstract class BaseDialog extends Dialog {



  /**
   * Static and not final, so a change affects every dialog's later countdowns. With 3, the timer
   * runs for 3000 ms and ticks every 1000 ms.
   */
  protected static int countdownSeconds = 3;//倒计时 秒

  /**
   * The button helpers handle any mode other than MODE_SPECIAL as MODE_NORMAL.
   */
  protected static final int MODE_NORMAL = 0;//正常模式
  protected static final int MODE_SPECIAL = 1;//特殊模式

  /**
   * Set in startCountDown and cleared only in the timer's onFinish; isCounting reads it.
   */
  private boolean counting;//是否正在倒计时中

  /**
   * Created on the first createCountDown call and reused after that.
   */
  private CountDownTimer countDownTimer;

  /**
   * Both stay 0 until onCreate resolves them, so button state applied before then passes 0 to
   * setBackgroundResource.
   */
  protected int selectorBg;//选中的背景
  protected int forbiddenBg;//禁用的背景
  private LoadingDialog loadingDialog;
  /**
   * When true, show() keeps the window unfocusable until it has been shown and adjusted.
   */
  protected boolean flagsEnabled;//显示时是否临时禁止窗口获取焦点

  public BaseDialog(Context context) {
    super(context);
  }

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }


  public void setFlagsEnabled(boolean flagsEnabled) {
    this.flagsEnabled = flagsEnabled;
  }

  @Override protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    selectorBg = getDrawableId("belbevo_selector_btn");
    forbiddenBg = getDrawableId("belbevo_shape_btn_forbidden");
  }

  @Override
  public void show() {
    // The window is fetched once. If it is null, the flag steps are skipped, but the dialog is
    // still shown and passed to adjustWindow.
    if (flagsEnabled) {
      Window window = getWindow();
      // 显示期间暂不获取焦点，显示后再恢复
      if (window != null) {
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
      super.show();
      WindowUtils.adjustWindow(getWindow());
      if (window != null) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
    } else {
      super.show();
    }
  }

  protected Activity getActivity() {
    // Falls back to the owner activity when the dialog was built with a non-Activity context; the
    // result is null if neither applies.
    return getContext() instanceof Activity ? (Activity) getContext() : getOwnerActivity();
  }

  protected void dismissDialog() {
    dismiss();
  }

  protected void showAlert(CharSequence content, OnClickListener okListener) {
    showAlert(null,content, getString("belbevo_sure"), okListener);
  }

  protected void showAlert(String title,CharSequence content, OnClickListener okListener) {
    showAlert(title, content, getString("belbevo_sure"), okListener);
  }

  protected void showAlert(CharSequence content, String okText, OnClickListener okListener) {
    showAlert(null, content, okText, okListener);
  }

  /**
   * The default listener closes only the alert and leaves this dialog open.
   */
  protected void showAlert(CharSequence content) {
    showAlert(null,content, getString("belbevo_sure"), new OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Here the OK button closes both the alert and this dialog.
   */
  protected void showAlertAndDismiss(CharSequence content) {
    showAlert(null,content, getString("belbevo_sure"), new OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissDialog();
      }
    });
  }

  protected void showAlert(CharSequence content, String okText) {
    showAlert(null,content, okText, new OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Every showAlert overload ends here. The title, null in most overloads, is passed through to
   * SDKDialog.showTitledDialog unchanged, and the alert is attached to the same activity that
   * getActivity would return.
   */
  protected void showAlert(String title,CharSequence content, final String okText, OnClickListener okListener) {
    Activity activity = getContext() instanceof Activity
        ? (Activity) getContext() : getOwnerActivity();
    SDKDialog.showTitledDialog(activity, title,content, okText, okListener);
  }

  protected void showConfirm(CharSequence content, OnClickListener cancelListener,
                             OnClickListener okListener) {
    // Uses the belbevo_cancel and belbevo_sure strings as button labels, then goes through the
    // title-less overload to SDKDialog.showFullDialog.
    showConfirm(content, getString("belbevo_cancel"), cancelListener,
        getString("belbevo_sure"), okListener);
  }

  protected void showConfirm(CharSequence content,
                             final String cancelText, OnClickListener cancelListener,
                             final String okText, OnClickListener okListener) {
    showConfirm(null, content ,cancelText, cancelListener, okText, okListener );
  }

  protected void showConfirm(String title, CharSequence content,
                             final String cancelText, OnClickListener cancelListener,
                             final String okText, OnClickListener okListener) {
    Activity activity = getContext() instanceof Activity
        ? (Activity) getContext() : getOwnerActivity();
    SDKDialog.showFullDialog(activity, title,content, cancelText, cancelListener, okText, okListener);
  }

  /**
   * Uses the SDK-wide context from SdkGlobals rather than the dialog's own context, as every
   * resource helper below does.
   */
  protected void showToast(String msg) {
    Context context = SdkGlobals.getContext();
    ToastUtil.showToast(context, msg);
  }

  protected void showToast(String msg, boolean longToast) {
    Context context = SdkGlobals.getContext();
    ToastUtil.showToast(context, msg, longToast);
  }

  /**
   * Resolves the id by name and casts to whatever type the caller assigns. Because of erasure, a
   * wrong type surfaces as a ClassCastException at the call site, not here.
   */
  @SuppressWarnings("unchecked")
  protected <T extends View> T findViewByName(String idName) {
    Context context = SdkGlobals.getContext();
    int id = ResourceUtil.getResourceId(context, idName, "id");
    return (T) findViewById(id);
  }

  @SuppressWarnings("unchecked")
  protected <T extends View> T findViewIn(View parent, String idName) {
    return (T) ResourceUtil.findChildView(parent, idName);
  }

  protected View inflateLayout(String layoutName, ViewGroup parent) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.inflate(context, layoutName, parent);
  }

  protected int getLayoutId(String idName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getLayoutId(context, idName);

  }

  protected Drawable getDrawable(String resName){
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getDrawable(context, resName);
  }

  protected int getDrawableId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getDrawableId(context, resName);
  }

  protected String getString(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getString(context, resName);
  }

  protected String getFormattedString(String resName, Object... args) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.formatString(context, resName, args);
  }

  protected int getDimenId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getDimenId(context, resName);
  }

  protected int getAnimId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getAnimId(context, resName);
  }

  protected int getColor(String resName) {
    return ResourceUtil.getColor(SdkGlobals.getContext(), resName);
  }

  protected int getColorId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getColorId(context, resName);
  }

  protected ColorStateList getColorStateList(String resName) {
    return ResourceUtil.getColorStateList(SdkGlobals.getContext(), resName);
  }

  protected int getStyleId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getStyleId(context, resName);
  }

  protected int getMipmapId(String resName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getMipmapId(context, resName);
  }

  protected int getViewId(String viewName) {
    Context context = SdkGlobals.getContext();
    return ResourceUtil.getResourceId(context, viewName, "id");
  }

  protected void hideView(View view) {
    ResourceUtil.hide(view);
  }

  protected void setViewVisible(View view, boolean visible) {
    ResourceUtil.setVisible(view, visible);
  }

  protected String getText(EditText editText) {
    // A null field reads as an empty string instead of throwing.
    return editText == null ? "" : editText.getText().toString();
  }

  protected void showLoading(){
    showLoadingWithMessage(null);
  }

  /**
   * Does nothing unless the owner activity is alive. The LoadingDialog is built lazily with msg
   * and reused while it exists, so a later call with a different message keeps the old one until
   * hideLoading clears the field.
   */
  protected void showLoadingWithMessage(String msg){

    if(!SdkGlobals.isActivityAlive(getOwnerActivity())){
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.LoadingDialogBuilder(getOwnerActivity())
          .setMessage(msg).build();
    }
    // Prevents showing the same loading dialog twice.
    if (loadingDialog.isShowing()) {
      return;
    }
    loadingDialog.show();
  }

  protected void hideLoading(){
    // Returns early if the owner activity is gone. On API 17 and up, Activity.isDestroyed is also
    // checked, since that method only exists from that level.
    if(!SdkGlobals.isActivityAlive(getOwnerActivity())){
      return;
    }
    // 判断该activity是否已经被销毁
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        && getOwnerActivity().isDestroyed()) {
      return;
    }
    if (loadingDialog == null) {
      return;
    }
    if (!loadingDialog.isShowing()) {
      return;
    }
    loadingDialog.dismiss();
    // Clearing the field makes the next showLoading build a new dialog with its own message.
    loadingDialog = null;
  }



  /**
   * The button label at the first call is captured as the base text. The timer, bound to that
   * button, is cached in countDownTimer, and later calls return the same timer even when given
   * another button.
   */
  protected CountDownTimer createCountDown(final Button button){

    final String text = button.getText().toString();
    if(countDownTimer == null){
      countDownTimer = new CountDownTimer(countdownSeconds* 1000,1000) {
        @Override public void onTick(long millisUntilFinished) {
          if(!SdkGlobals.isActivityAlive(getOwnerActivity()) || button == null){
            return;
          }

          // Rounds to the nearest second: with 2987 ms left, round(2.987) = 3, so a base text "OK"
          // reads "OK(3)". A result of 0 or less is shown as 1.
          int seconds = Math.round(millisUntilFinished/1000.0f);
          if(seconds <= 0){
            seconds = 1;
          }


          // At 2 seconds, a change to "(1)" is posted one second later. It stands in for a final
          // tick that CountDownTimer may not deliver before onFinish.
          if(seconds == 2){//延时一秒补显示(1)
            String content = text + "(" + seconds + ")";
            button.setText(content);

            // new Handler() binds to the looper of the thread that runs onTick.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                String content = text + "(" + 1 + ")";
                button.setText(content);
              }
            },1000);

          }else {
            String content = text + "(" + seconds + ")";
            button.setText(content);
          }
        }

        // The counting flag is cleared even when the activity is gone, so isCounting stops
        // blocking input. The label and the enabled look are restored only while the activity is
        // alive.
        @Override public void onFinish() {
          counting = false;
          if(SdkGlobals.isActivityAlive(getOwnerActivity())){
            if(button != null){
              button.setText(text);
              setButtonEnabled(button, true);
            }
          }
        }
      };
    }
    return countDownTimer;
  }

  /**
   * The flag is set and the button disabled before the timer starts, so input checks see the
   * countdown at once. A null button starts nothing and leaves counting unchanged.
   */
  protected void startCountDown(Button buttonUse) {
    if(buttonUse == null){
      return;
    }
    counting = true;//正在倒计时中
    setButtonEnabled(buttonUse,false);//设置禁止点击

    CountDownTimer countDownTimer = createCountDown(buttonUse);
    countDownTimer.start();
  }

  protected boolean isCounting() {
    return counting;
  }

  /**
   * Always uses MODE_NORMAL: white text on selectorBg when enabled, grey text on forbiddenBg when
   * not.
   */
  protected void setButtonEnabled(Button button,boolean enabled) {
    applyButtonState(button,enabled,MODE_NORMAL);
  }

  /**
   * 设置按钮状态
   *
   * @param button [Button]
   * @param enabled [boolean]
   * @param mode 0-normal 1-special
   */
  protected void setButtonState(Button button,boolean enabled,int mode) {
    applyButtonState(button, enabled,mode);
  }

  // 显示按钮
  private void applyButtonState(Button button, boolean enabled,int mode) {
    if (button == null) {
      return;
    }
    // Changes only the look, text colour first and then background. View.setEnabled is not called,
    // so the button still receives clicks.
    int color = getButtonTextColor(mode,enabled);
    button.setTextColor(color);//字体颜色
    int bg = getButtonBg(mode, enabled);
    button.setBackgroundResource(bg);//背景
  }

  // 获取背景
  private int getButtonBg(int mode,boolean enabled) {
    // MODE_SPECIAL returns 0, which setBackgroundResource treats as removing the background.
    int res;
    switch (mode) {
      case MODE_SPECIAL:
        res = 0;
        break;
      default:
        res = enabled ? selectorBg : forbiddenBg;
        break;
    }
    return res;
  }

  // 获取字体颜色
  private int getButtonTextColor(int mode,boolean enabled){
    int res;
    String colorName;
    // Disabled text is belbevo_gray_737373 in both modes; only the enabled colour differs.
    switch (mode) {
      case MODE_SPECIAL:
        colorName = enabled ? "belbevo_color_main" : "belbevo_gray_737373";
        res = getColor(colorName);
        break;
      default:
        colorName = enabled ? "belbevo_white" : "belbevo_gray_737373";
        res = getColor(colorName);
        break;
    }
    return res;
  }


}
