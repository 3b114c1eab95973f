/*
 * Shares one loading dialog across the SDK; show replaces it and hide dismisses it, both through
 * SdkGlobals.runOnUiThread.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;

import com.belbevo.sdk.core2.SdkGlobals;

public class LoadingHelper {
  /**
   * Volatile so the double-checked lazy creation in getInstance publishes a fully built object to
   * other threads.
   */
  private static volatile LoadingHelper instance;
  private LoadingDialog loadingDialog;

  private LoadingHelper() {
  }

  public static LoadingHelper getInstance() {
    if (instance == null) {
      synchronized (LoadingHelper.class) {
        if (instance == null) {
          instance = new LoadingHelper();
        }
      }
    }
    return instance;
  }

  public void show(final Activity activity) {
    // Requests dismissal of any current dialog first, so it is not left showing once the field is
    // replaced.
    hide();
    // A null or finishing activity gets no new dialog.
    if (activity == null || activity.isFinishing()) return;
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override public void run() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setMessage(null).build();
        loadingDialog.show();
      }
    });
  }

  public void hide() {
    SdkGlobals.runOnUiThread(new Runnable() {
      @Override public void run() {
        try {
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          loadingDialog = null;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
