/*
 * Builds and shows modal message dialogs with a title, a scrollable message and up to two buttons.
 * Static helpers fill in default title and button texts, check the activity through AppHelper,
 * then post to the UI thread, where a private builder inflates the dialog layout, binds its views
 * by name and wires the buttons to the caller's listeners. Every dialog ignores outside touches,
 * the helpers also turn off back-key cancelling, and button clicks only forward to the listener,
 * so the listener decides whether the dialog closes. An optional mode shows the window without the
 * navigation bar.
 */
package com.elnodex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnodex.action.AppHelper;
import com.elnodex.ui.ResourceNames.LayoutIds;
import com.elnodex.ui.ResourceNames.StringIds;
import com.elnodex.ui.ResourceNames.StyleIds;
import com.elnodex.ui.ResourceNames.ViewIds;
import com.elnodex.utils.StringUtils;
import com.elnodex.utils.WindowUtils;
import com.elnodex.utils.ResUtils;

public class SDKDialog extends Dialog {

    /**
     * Read only by show; the static helpers never set it on the builder, so their dialogs take the
     * plain show branch.
     */
    private boolean hideNavigationBar;

    public SDKDialog(Context context) {
        super(context);
    }

    public SDKDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SDKDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    @Override
    public void show() {
        // FLAG_NOT_FOCUSABLE is set before super.show so the window does not take input focus
        // while it first appears, the navigation bar is hidden on the now-shown window, and the
        // flag is cleared afterwards so the buttons can get focus again; without the clear the
        // dialog would stay non-focusable.
        if (hideNavigationBar) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            WindowUtils.hideNavigationBar(getWindow());
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    /**
     * Single-button shortcut whose button text is the SURE string and whose title falls back to
     * TIPS.
     */
    public static void showConfirm(Context ctx, final CharSequence msg, OnClickListener listener) {
        showConfirmButton(ctx, msg, ResUtils.getString(ctx, StringIds.SURE), listener);
    }

    public static void showConfirmButton(Context ctx, final CharSequence msg, String btnText, final OnClickListener listener) {
        showTitledConfirm(ctx, null, msg, btnText, listener);
    }

    /**
     * ctx must be an Activity, because it is cast before anything else; when
     * AppHelper.isActivityAlive returns false nothing is posted and no dialog appears.
     */
    public static void showTitledConfirm(final Context ctx, final String title, final CharSequence msg, final String btnText, final OnClickListener listener) {
        if (AppHelper.isActivityAlive((Activity) ctx)) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKDialogBuilder builder = new SDKDialogBuilder(ctx);
                    // An empty or null title becomes the TIPS string; create applies the same
                    // fallback, so a builder used without this step still gets a title.
                    builder.setTitle(StringUtils.isEmpty(title) ? ResUtils.getString(ctx, StringIds.TIPS) : title);
                    builder.setMessage(msg);
                    // With back-key cancelling off and outside touches ignored, only the listener
                    // can close this dialog, and a null listener leaves a visible button that does
                    // nothing.
                    builder.setCancelable(false);
                    builder.setRightButton(btnText, listener);
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Same as showTitledTwoButtons with a null title, which resolves to the TIPS string.
     */
    public static void showTwoButtons(final Context ctx, final CharSequence msg, final String leftBtnText,
                                      final OnClickListener left, final String rightBtnText, final OnClickListener right) {
        showTitledTwoButtons(ctx, null, msg, leftBtnText, left, rightBtnText, right);
    }

    /**
     * Example: showDefaultTwoButtons(ctx, msg, l, r) shows the CANCEL text on the left wired to l
     * and the SURE text on the right wired to r.
     */
    public static void showDefaultTwoButtons(Context ctx, final CharSequence msg, final OnClickListener left,
                                             final OnClickListener right) {
        showTitledTwoButtons(ctx, null, msg, ResUtils.getString(ctx, StringIds.CANCEL),
                left, ResUtils.getString(ctx, StringIds.SURE), right);
    }

    public static void showTitledTwoButtons(final Context ctx, final String title, final CharSequence msg, final String leftBtnText,
                                            final OnClickListener left, final String rightBtnText, final OnClickListener right) {
        // Same precondition as showTitledConfirm: ctx is cast to Activity, and nothing happens
        // when the activity check fails.
        if (AppHelper.isActivityAlive((Activity) ctx)) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKDialogBuilder builder = new SDKDialogBuilder(ctx);
                    builder.setTitle(StringUtils.isEmpty(title) ? ResUtils.getString(ctx, StringIds.TIPS) : title);
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    // An empty left text skips setLeftButton, leaving the builder's left text
                    // null, so create hides the left button and only the right one shows.
                    if (!TextUtils.isEmpty(leftBtnText)) {
                        builder.setLeftButton(leftBtnText, left);
                    }
                    builder.setRightButton(rightBtnText, right);
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Gathers the settings on the calling thread and applies them all in create; fields left unset
     * keep Java defaults, so cancelable and hideNavigationBar start false and texts and listeners
     * start null.
     */
    private static class SDKDialogBuilder {

        private Context context;
        private String title;
        private CharSequence message;
        private String leftBtnText;
        private String rightBtnText;
        private boolean cancelable;
        private boolean hideNavigationBar;
        private OnClickListener leftListener;
        private OnClickListener rightListener;

        public SDKDialogBuilder(Context context) {
            this.context = context;
        }

        public SDKDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SDKDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public SDKDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SDKDialogBuilder setHideNavigationBar(boolean hideNavigationBar) {
            this.hideNavigationBar = hideNavigationBar;
            return this;
        }

        public SDKDialogBuilder setRightButton(String rightBtnText, OnClickListener listener) {
            this.rightBtnText = rightBtnText;
            rightListener = listener;
            return this;
        }

        public SDKDialogBuilder setLeftButton(String leftBtnText, OnClickListener listener) {
            this.leftBtnText = leftBtnText;
            leftListener = listener;
            return this;
        }

        public SDKDialog create() {
            // The dialog is final so the click callbacks below can pass it to the caller's
            // listener as the DialogInterface.
            final SDKDialog dialog = new SDKDialog(context, ResUtils.getStyleId(context, StyleIds.STYLE_DIALOG));
            View view = ResUtils.inflate(context, LayoutIds.DIALOG_LAYOUT, null);
            dialog.setContentView(view);
            TextView contentTv = (TextView) ResUtils.findViewInView(view, ViewIds.CONTENT_TV);
            TextView titleTv = (TextView) ResUtils.findViewInView(view, ViewIds.TITLE_TV);
            titleTv.setText(TextUtils.isEmpty(title) ? ResUtils.getString(context, StringIds.TIPS) : title);
            TextView leftButton = (TextView) ResUtils.findViewInView(view, ViewIds.LEFT_BTN);
            TextView rightButton = (TextView) ResUtils.findViewInView(view, ViewIds.RIGHT_BTN);

            // A right button with empty text is removed with GONE rather than shown blank; with
            // text but no listener it stays visible and clicks do nothing.
            if (!TextUtils.isEmpty(rightBtnText)) {
                rightButton.setText(rightBtnText);
                if (rightListener != null) {
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is only forwarded; nothing here dismisses the dialog, so
                            // the listener must call dismiss if it should close.
                            rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                rightButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(leftBtnText)) {
                leftButton.setText(leftBtnText);
                if (leftListener != null) {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button reports BUTTON_NEGATIVE, matching the CANCEL default
                            // that showDefaultTwoButtons puts on this side.
                            leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                leftButton.setVisibility(View.GONE);
            }

            // With an empty message the content view keeps whatever the layout gives it; otherwise
            // ScrollingMovementMethod lets a long message scroll inside the TextView instead of
            // growing the dialog.
            if (!TextUtils.isEmpty(message)) {
                contentTv.setText(message);
                contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // Outside touches never close the dialog, whatever the cancelable setting; only the
            // back key follows the cancelable field.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            dialog.setHideNavigationBar(hideNavigationBar);
            return dialog;
        }
    }
}
