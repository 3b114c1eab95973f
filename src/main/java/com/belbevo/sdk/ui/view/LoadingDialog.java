/*
 * A modal loading dialog whose content is the "belbevo_loading" layout drawn with the
 * "belbevo_style_loading" theme. The builder creates it, so neither a touch outside nor the back
 * key closes it, and the caller must dismiss it.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.belbevo.sdk.util.ResourceUtil;

public class LoadingDialog extends Dialog {
  /**
   * Passed to setCancelable in build(), so the back key never cancels a dialog made by the
   * builder.
   */
  private static final boolean CANCELABLE = false;

  public static class LoadingDialogBuilder {
    private Activity activity;

    public LoadingDialogBuilder(Activity activity) {
      this.activity = activity;
    }

    public LoadingDialogBuilder setMessage(String message) {

      return this;
    }

    public LoadingDialog build() {
      // The theme id is looked up by name at build time, and the layout is inflated with the same
      // Activity.
      LoadingDialog dialog = new LoadingDialog(activity, ResourceUtil.getStyleId(activity, "belbevo_style_loading"));

      View view = ResourceUtil.inflateLayout((Context) activity, "belbevo_loading", (ViewGroup) null);
      dialog.setContentView(view);

      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(CANCELABLE);
      return dialog;
    }
  }

  public LoadingDialog(Activity activity) {
    super(activity);
  }

  public LoadingDialog(Activity activity, int themeResId) {
    super(activity, themeResId);
  }

  protected LoadingDialog(Activity activity, boolean cancelable,
      DialogInterface.OnCancelListener cancelListener) {
    super(activity, cancelable, cancelListener);
  }

  @Override
  public void show() {
    super.show();
  }
}
