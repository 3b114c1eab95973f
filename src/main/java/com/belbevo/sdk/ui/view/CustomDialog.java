/*
 * Builds and shows an alert-style dialog with a title, an optional message whose links can be
 * tapped, and up to two buttons. The static helpers return early unless the Activity is alive,
 * then post to the UI thread. There the private DialogBuilder inflates the layout, fills the views
 * and hands back a CustomDialog to show. A right-button click reaches the caller's listener as
 * BUTTON_POSITIVE and a left-button click as BUTTON_NEGATIVE. When adjustSoftInput is set, show()
 * keeps the window unfocusable while it first appears and lets WindowUtils configure it.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.WindowUtils;

public class CustomDialog extends Dialog {
  /**
   * Read only by show(); build() copies the builder's own flag into it.
   */
  private boolean adjustSoftInput;

  public void setAdjustSoftInput(boolean adjustSoftInput) {
    this.adjustSoftInput = adjustSoftInput;
  }

  public CustomDialog(Context context) {
    super(context);
  }

  public CustomDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  protected CustomDialog(Context context, boolean cancelable,
      OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  @Override
  public void show() {
    if (adjustSoftInput) {
      // The window is fetched before showing; if it is null the flag steps are skipped but the
      // dialog is still shown.
      Window window = getWindow();
      // 显示之前先设为不可获取焦点
      if (window != null) {
        // Added before super.show() so the window is not focusable when it is first displayed; it
        // is cleared only after WindowUtils.setupWindow has run on the shown window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
      super.show();
      WindowUtils.setupWindow(getWindow());
      // 显示之后清掉FLAG_NOT_FOCUSABLE标志
      if (window != null) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
    } else {
      super.show();
    }
  }

  /**
   * Only collects settings into fields; build() reads them all at once, so setters called after
   * build() have no effect on that dialog. Strings left null count as empty and hide the matching
   * button.
   */
  private static class DialogBuilder {
    private Context context;
    private String title;
    private CharSequence message;
    private boolean cancelable;
    private boolean adjustSoftInput;
    private DialogInterface.OnClickListener rightListener;
    private String rightText;
    private String leftText;
    private DialogInterface.OnClickListener leftListener;

    public DialogBuilder(Context context) {
      this.context = context;
    }

    public DialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
      this.message = message;
      return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public DialogBuilder setAdjustSoftInput(boolean adjustSoftInput) {
      this.adjustSoftInput = adjustSoftInput;
      return this;
    }

    public DialogBuilder setRightButton(String rightText,
        DialogInterface.OnClickListener listener) {
      this.rightText = rightText;
      this.rightListener = listener;
      return this;
    }

    public DialogBuilder setLeftButton(String leftText,
        DialogInterface.OnClickListener listener) {
      this.leftText = leftText;
      this.leftListener = listener;
      return this;
    }

    public CustomDialog build() {
      final CustomDialog dialog = new CustomDialog(context, ResourceUtil.getStyleId(context, "belbevo_style_dialog"));

      View view = ResourceUtil.inflateLayout(context, "belbevo_dialog_2", (ViewGroup) null);
      dialog.setContentView(view);

      // The belbevo_dialog_2 layout must provide these four named views, each usable as a
      // TextView.
      TextView titleTv = (TextView) ResourceUtil.findViewByName(view, "belbevo_title_tv");
      TextView contentTv = (TextView) ResourceUtil.findViewByName(view, "belbevo_content_tv");
      TextView leftBtn = (TextView) ResourceUtil.findViewByName(view, "belbevo_left_btn");
      TextView rightBtn = (TextView) ResourceUtil.findViewByName(view, "belbevo_right_btn");

      // An empty title falls back to the "belbevo_warm_tips" string, so the title view is never
      // blank.
      titleTv.setText(TextUtils.isEmpty(title) ?
          ResourceUtil.getString(context, "belbevo_warm_tips") : title);
      // A null or empty rightText removes the button with GONE; text with a null listener shows a
      // button whose click does nothing in this code.
      if (!TextUtils.isEmpty(rightText)) {
        rightBtn.setText(rightText);
        if (rightListener != null) {
          rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Nothing here dismisses the dialog on click, so the listener has to dismiss it if
              // that is wanted.
              rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
          });
        }
      } else {
        rightBtn.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(leftText)) {
        leftBtn.setText(leftText);
        if (leftListener != null) {
          leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
          });
        }
      } else {
        leftBtn.setVisibility(View.GONE);
      }
      // With an empty message the content view keeps whatever text the layout gives it.
      if (!TextUtils.isEmpty(message)) {
        contentTv.setText(message);
        // LinkMovementMethod makes clickable spans in a Spanned message respond to taps, and the
        // translucent highlight colours a link while it is pressed.
        contentTv.setHighlightColor(ResourceUtil.getColor(context, "belbevo_translucent"));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
      }

      // Touches outside never close the dialog; whether the back key can close it depends only on
      // the cancelable flag set next.
      dialog.setCanceledOnTouchOutside(false);

      dialog.setCancelable(cancelable);
      dialog.setAdjustSoftInput(adjustSoftInput);
      return dialog;
    }
  }

  /**
   * A single right button labelled with the "belbevo_sure" string, reported to the listener as
   * BUTTON_POSITIVE.
   */
  public static void showMessage(Context context, CharSequence message,
      DialogInterface.OnClickListener listener) {
    showMessageWithButton(context, message,
        ResourceUtil.getString(context, "belbevo_sure"), listener);
  }

  public static void showMessageWithButton(Context context, CharSequence message,
      String buttonText, DialogInterface.OnClickListener listener) {
    showDialog(context, null, message, buttonText, listener);
  }

  public static void showDialog(final Context context, final String title,
      final CharSequence message, final String buttonText,
      final DialogInterface.OnClickListener listener) {
    // context must be an Activity, or the cast throws ClassCastException; if the Activity is not
    // alive the method returns without showing anything, and the listener is never called.
    if (!SdkGlobals.isActivityAlive((Activity) context)) return;
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Dialogs from these helpers are never cancelable, so only a button can lead to closing
        // them.
        CustomDialog dialog = new DialogBuilder(context)
            .setTitle(StringUtils.isEmpty(title) ?
                ResourceUtil.getString(context, "belbevo_warm_tips") : title)
            .setMessage(message)
            .setCancelable(false)
            .setRightButton(buttonText, listener)
            .build();
        dialog.show();
      }
    });
  }

  public static void showTwoButtonMessageWithText(Context context,
      CharSequence message, String leftText, DialogInterface.OnClickListener leftListener,
      String rightText, DialogInterface.OnClickListener rightListener) {
    showTwoButtons(context, null, message, leftText, leftListener, rightText, rightListener);
  }

  /**
   * The left button is labelled "belbevo_cancel" (BUTTON_NEGATIVE) and the right one
   * "belbevo_sure" (BUTTON_POSITIVE).
   */
  public static void showTwoButtonMessage(Context context, CharSequence message,
      DialogInterface.OnClickListener leftListener,
      DialogInterface.OnClickListener rightListener) {
    showTwoButtons(context, null, message, ResourceUtil.getString(context, "belbevo_cancel"), leftListener,
        ResourceUtil.getString(context, "belbevo_sure"), rightListener);
  }

  public static void showTwoButtons(final Context context, final String title,
      final CharSequence message, final String leftText,
      final DialogInterface.OnClickListener leftListener, final String rightText,
      final DialogInterface.OnClickListener rightListener) {
    if (!SdkGlobals.isActivityAlive((Activity) context)) return;
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DialogBuilder builder = new DialogBuilder(context)
                                    .setTitle(StringUtils.isEmpty(title) ?
                                        ResourceUtil.getString(context, "belbevo_warm_tips")
                                        : title)
                                    .setMessage(message)
                                    .setCancelable(false);
        // The left button is only configured when its text is non-empty; otherwise build() leaves
        // it GONE.
        if (!TextUtils.isEmpty(leftText)) {
          builder.setLeftButton(leftText, leftListener);
        }
        // The right button is always passed on, and build() hides it when rightText is empty.
        builder.setRightButton(rightText, rightListener)
            .build()
            .show();
      }
    });
  }

}
