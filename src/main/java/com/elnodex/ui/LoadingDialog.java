/*
 * Builds a loading indicator dialog from a named loading style and a named layout. The nested
 * builder's create applies the style as the dialog theme, sets the inflated layout as the content
 * and turns off both back-key and outside-touch cancelling, so the dialog goes away only when code
 * dismisses it.
 */
package com.elnodex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elnodex.ui.ResourceNames.LayoutIds;
import com.elnodex.ui.ResourceNames.StyleIds;
import com.elnodex.utils.ResUtils;

public class LoadingDialog extends Dialog {

    private static final boolean DEBUG = false;

    public LoadingDialog(Activity act) {
        super(act);
    }

    public LoadingDialog(Activity act, int themeResId) {
        super(act, themeResId);
    }

    protected LoadingDialog(Activity act, boolean cancelable, OnCancelListener cancelListener) {
        super(act, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
    }

    public static class LoadingDialogBuilder {

        private Activity activity;

        public LoadingDialogBuilder(Activity act) {
            activity = act;
        }

        /**
         * The message argument is dropped and the builder comes back unchanged, so text passed
         * here never reaches the dialog.
         */
        public LoadingDialogBuilder setMessage(String message) {
            // 不支持显示文字介绍
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(activity, ResUtils.getStyleId(activity, StyleIds.STYLE_LOADING));
            View view = ResUtils.inflate(activity, LayoutIds.LOADING_LAYOUT, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }

}
