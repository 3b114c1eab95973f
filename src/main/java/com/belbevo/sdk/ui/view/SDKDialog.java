/*
 * Shows modal message dialogs built from the "belbevo_dialog" layout, with a title, a scrollable
 * message and up to two buttons. The static helpers chain down to showTitledDialog or
 * showFullDialog, which check that the activity is alive and then post the work through
 * SdkGlobals.runOnUiThread. Inside that Runnable a DialogBuilder collects the settings and
 * create() inflates the layout and wires the views. Every helper makes the dialog non-cancelable,
 * so back presses and outside touches do not close it and closing is left to the button listeners.
 * show() can optionally add the window without taking focus.
 */
package com.belbevo.sdk.ui.view;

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

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.WindowUtils;

public class SDKDialog extends Dialog {
	/**
	 * When true, show() adds the window with FLAG_NOT_FOCUSABLE set and clears the flag
	 * afterwards; DialogBuilder passes it in before the dialog is shown.
	 */
	private boolean notFocusable;

	public SDKDialog(Context context) {
		super(context);
	}

	public SDKDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SDKDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * One-button dialog whose right button reads the "belbevo_sure" string and whose title falls
	 * back to the default tips string.
	 */
	public static void showSimpleDialog(Context context, CharSequence message, android.content.DialogInterface.OnClickListener listener) {
		showDialog(context, message, ResourceUtil.getString(context, "belbevo_sure"), listener);
	}

	/**
	 * Passing a null title makes showTitledDialog use the "belbevo_tips" string as the title.
	 */
	public static void showDialog(Context context, CharSequence message, String rightText,
			android.content.DialogInterface.OnClickListener listener) {
		showTitledDialog(context, null, message, rightText, listener);
	}

	/**
	 * The context must be an Activity, since it is cast before the alive check; if the activity is
	 * not alive the call returns without showing anything. The button listener is called with the
	 * dialog and BUTTON_POSITIVE.
	 */
	public static void showTitledDialog(final Context context, final String title, final CharSequence message,
			final String rightText, final android.content.DialogInterface.OnClickListener listener) {
		if (!SdkGlobals.isActivityAlive((Activity) context)) {
			return;
		}
		SdkGlobals.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogBuilder builder = new DialogBuilder(context);
				// A null or empty title falls back to the "belbevo_tips" string.
				builder.setTitle(StringUtils.isEmpty(title) ? ResourceUtil.getString(context, "belbevo_tips") : title);
				builder.setMessage(message);
				// Back presses do not close this dialog, and create() also turns off closing on
				// outside touches, so dismissing it is up to the button listener.
				builder.setCancelable(false);
				builder.setRightButton(rightText, listener);
				builder.create().show();
			}
		});
	}

	/**
	 * Untitled two-button dialog; an empty leftText drops the left button, which leaves a
	 * one-button dialog.
	 */
	public static void showTwoButtonDialog(Context context, CharSequence message, String leftText,
	                                       DialogInterface.OnClickListener leftListener, String rightText,
	                                       DialogInterface.OnClickListener rightListener) {
		showFullDialog(context, null, message, leftText, leftListener, rightText, rightListener);
	}

	/**
	 * The left button reads "belbevo_cancel" and reports BUTTON_NEGATIVE; the right button reads
	 * "belbevo_sure" and reports BUTTON_POSITIVE.
	 */
	public static void showCancelSureDialog(Context context, CharSequence message,
	                                        DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener sureListener) {
		showFullDialog(context, null, message, ResourceUtil.getString(context, "belbevo_cancel"),
				cancelListener, ResourceUtil.getString(context, "belbevo_sure"), sureListener);
	}

	/**
	 * Uses the same Activity cast, alive check and UI-thread posting as showTitledDialog, but can
	 * also set a left button.
	 */
	public static void showFullDialog(final Context context, final String title, final CharSequence message, final String leftText,
			final android.content.DialogInterface.OnClickListener leftListener, final String rightText,
			final android.content.DialogInterface.OnClickListener rightListener) {
		if (!SdkGlobals.isActivityAlive((Activity) context)) {
			return;
		}

		SdkGlobals.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogBuilder builder = new DialogBuilder(context);
				builder.setTitle(StringUtils.isEmpty(title) ? ResourceUtil.getString(context, "belbevo_tips") : title);
				builder.setMessage(message);
				builder.setCancelable(false);
				// The left button is only set for non-empty text; create() also hides an empty
				// left button, so it stays off screen either way.
				if (!TextUtils.isEmpty(leftText)) {
					builder.setLeftButton(leftText, leftListener);
				}
				builder.setRightButton(rightText, rightListener);
				builder.create().show();
			}
		});
	}

	public void setNotFocusable(boolean notFocusable) {
		this.notFocusable = notFocusable;
	}

	@Override
	public void show() {
		if (notFocusable) {
			// Show without taking focus, then make the window focusable again
			Window window = getWindow();
			if (window != null) {
				// The flag is set before super.show() so that the window is added already
				// unfocusable.
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			super.show();
			// adjustWindow runs while the flag is still set, after super.show() has attached the
			// window.
			WindowUtils.adjustWindow(getWindow());
			if (window != null) {
				// Clearing the flag once the dialog is showing lets it take key input again.
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		} else {
			super.show();
		}
	}

	/**
	 * Collects settings and builds an SDKDialog from the "belbevo_dialog" layout; cancelable
	 * defaults to false and notFocusable to false.
	 */
	private static class DialogBuilder {
		private Context context;
		private String title;
		private CharSequence message;
		private boolean cancelable;
		private android.content.DialogInterface.OnClickListener rightListener;
		private android.content.DialogInterface.OnClickListener leftListener;
		private String rightText;
		private String leftText;
		private boolean notFocusable;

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

		public DialogBuilder setNotFocusable(boolean notFocusable) {
			this.notFocusable = notFocusable;
			return this;
		}

		public DialogBuilder setRightButton(String rightText, android.content.DialogInterface.OnClickListener listener) {
			this.rightText = rightText;
			this.rightListener = listener;
			return this;
		}

		public DialogBuilder setLeftButton(String leftText, android.content.DialogInterface.OnClickListener listener) {
			this.leftText = leftText;
			this.leftListener = listener;
			return this;
		}

		public SDKDialog create() {
			// The theme and the layout are both looked up by resource name, and the layout is
			// inflated with no parent.
			final SDKDialog dialog = new SDKDialog(context, ResourceUtil.getStyleId(context, "belbevo_style_dialog"));
			View contentView = ResourceUtil.inflateLayout(context, "belbevo_dialog", null);
			dialog.setContentView(contentView);

			// Each view is looked up by its id name and used without a null check, so the layout
			// must contain all four ids.
			TextView contentTv = (TextView) ResourceUtil.findView(contentView, "belbevo_content_tv");
			((TextView) ResourceUtil.findView(contentView, "belbevo_title_tv"))
					.setText(TextUtils.isEmpty(title) ? ResourceUtil.getString(context, "belbevo_tips") : title);
			TextView leftBtn = (TextView) ResourceUtil.findView(contentView, "belbevo_left_btn");
			TextView rightBtn = (TextView) ResourceUtil.findView(contentView, "belbevo_right_btn");

			// A button with empty text is hidden (GONE). A click only forwards to the listener
			// with the dialog and BUTTON_POSITIVE; nothing here dismisses the dialog. Example:
			// showCancelSureDialog with a null sureListener still shows the sure button, but
			// tapping it does nothing.
			if (!TextUtils.isEmpty(rightText)) {
				rightBtn.setText(rightText);
				if (rightListener != null) {
					rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				rightBtn.setVisibility(View.GONE);
			}
			// Mirrors the right button, but reports BUTTON_NEGATIVE to the left listener.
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

			// An empty message leaves the layout's own text in place. The scrolling movement
			// method lets a message taller than the view be scrolled inside it.
			if (!TextUtils.isEmpty(message)) {
				contentTv.setText(message);
				contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			}

			// Outside touches never close the dialog; whether back cancels it follows the
			// builder's cancelable flag, which is false unless it is set.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(cancelable);
			dialog.setNotFocusable(notFocusable);
			return dialog;
		}
	}
}
