/*
 * Base class for this library's activities. onCreate can first switch the window to fullscreen,
 * then restores shared global data from cache unless a subclass turns that off. adjustWindow
 * applies the immersive window on start, on resume and on each focus gain when a subclass asks for
 * it. The rest are helpers: resource lookups by name through ResUtils, toasts, one- and two-button
 * dialogs through SDKDialog, and one loading dialog that is built lazily and dropped once it is
 * hidden.
 */
package com.elnodex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnodex.action.AppHelper;
import com.elnodex.action.GlobalDataManager;
import com.elnodex.ui.LoadingDialog;
import com.elnodex.ui.SDKDialog;
import com.elnodex.utils.ScreenUtils;
import com.elnodex.utils.ToastUtils;
import com.elnodex.utils.ResUtils;
import com.elnodex.utils.WindowUtils;

 public abstract class BaseActivity extends Activity {

	private LoadingDialog loadingDialog;

	  @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before subclasses call setContentView, because Android requires
		// requestWindowFeature to be called before the content is set.
		applyWindowFlags();
		setupActivity();
	}

	private void setupActivity() {
		// Subclasses return false from isSetupEnabled to skip restoring cached global data for
		// this screen.
		if (isSetupEnabled()) {
			GlobalDataManager.getInstance().restoreFromCache(this);
		}
	}

	protected boolean isSetupEnabled() {
		return true;
	}

	protected void applyWindowFlags() {
		// With the default isFullscreen of false, this hook changes nothing.
		if (!isFullscreen()) {
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 是否隐藏标题栏和系统状态栏
	 */
	protected boolean isFullscreen() {
		return false;
	}

	/**
	 * 是否调节窗口状态
	 */
	protected boolean shouldAdjustWindow() {
		return false;
	}

	/**
	 * 恢复状态
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 保存状态
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The immersive state is applied here, in onResume and on each focus gain, so it comes
		// back after the window is shown again or regains focus.
		adjustWindow();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adjustWindow();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 窗口获得焦点时调节窗口状态
	 * 
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			adjustWindow();
		}
	}

	protected void showToast(String text) {
		ToastUtils.showToast(this, text);
	}

	protected void showToastFor(String text, boolean longDuration) {
		ToastUtils.showToastWithDuration(this, text, longDuration);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByName(String name) {
		// The cast is unchecked, so a view of another type fails with ClassCastException where the
		// caller assigns the result, not here.
		return (T) ResUtils.findViewInActivity(this, name);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findChildByName(View parent, String name) {
		return (T) ResUtils.findViewInView(parent, name);
	}

	protected View inflateByName(String name, ViewGroup root) {
		return ResUtils.inflate(this, name, root);
	}

	protected int getLayoutId(String name) {
		return ResUtils.getLayoutId(this, name);
	}

	/**
	 * Overloads Activity's getDrawable(int): this version takes a resource name and resolves it
	 * through ResUtils.
	 */
	protected Drawable getDrawable(String name) {
		return ResUtils.getDrawable(this, name);
	}

	protected int getAnimId(String name) {
		return ResUtils.getAnimId(this, name);
	}

	/**
	 * Overloads Context.getString(int) with a lookup by resource name; the dialog helpers below
	 * use it for the "sa_sure" and "sa_cancel" button texts.
	 */
	protected String getString(String name) {
		return ResUtils.getString(this, name);
	}

	protected String formatString(String name, Object... args) {
		return ResUtils.getString(this, name, args);
	}

	protected int getDrawableId(String name) {
		// Resolves a resource id from its name plus a resource type; the raw, dimen, color and id
		// lookups below differ only in the type string.
		return ResUtils.getResourceId(this, name, "drawable");
	}

	protected int getRawId(String name) {
		return ResUtils.getResourceId(this, name, "raw");
	}

	protected int getDimenId(String name) {
		return ResUtils.getResourceId(this, name, "dimen");
	}

	protected ColorStateList getColorStateList(String name) {
		return ResUtils.getColorStateList(this, name);
	}

	protected int getColorId(String name) {
		return ResUtils.getResourceId(this, name, "color");
	}

	protected int getMenuId(String name) {
		return ResUtils.getMenuId(this, name);
	}

	protected int getViewId(String name) {
		return ResUtils.getResourceId(this, name, "id");
	}

	protected void resetView(View view) {
		ResUtils.show(view);
	}

	protected void setViewGone(View v, boolean gone) {
		ResUtils.hide(v, gone);
	}

	protected String getTextValue(EditText editText) {
		// A null field yields an empty string, so callers can check the length without a null
		// check.
		if (editText == null)
			return "";
		return editText.getText().toString();
	}

	protected boolean isPortrait() {
		return ScreenUtils.isPortrait(this);
	}

	protected void finishSafely() {
		// Returns without doing anything once the activity is already finishing, so repeated calls
		// finish it only once.
		if (isFinishing()) {
			return;
		}
		// Posting through runOnUiThread lets this be called from background threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	protected Activity getActivity() {
		return this;
	}

	protected void showConfirmDialog(CharSequence msg, DialogInterface.OnClickListener listener) {
		showDialog(null, msg, getString("sa_sure"), listener);
	}

	protected void showTitledConfirmDialog(String title, CharSequence msg,
										   DialogInterface.OnClickListener listener) {
		showDialog(title, msg, getString("sa_sure"), listener);
	}

	protected void showCustomButtonDialog(CharSequence msg, String btnText,
										  DialogInterface.OnClickListener listener) {
		showDialog(null, msg, btnText, listener);
	}

	protected void showAlert(CharSequence msg) {
		showDialog(null, msg, getString("sa_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The button first dismisses the dialog, then closes the activity through finishSafely.
	 */
	protected void showAlertThenFinish(CharSequence msg) {
		showDialog(null, msg, getString("sa_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishSafely();
			}
		});
	}

	protected void showAlertWithButton(CharSequence msg, String btnText) {
		showDialog(null, msg, btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	protected void showDialog(String title, CharSequence msg, String btnText,
			DialogInterface.OnClickListener listener) {
		SDKDialog.showTitledConfirm(this, title, msg, btnText, listener);
	}

	protected void showChoiceDialog(CharSequence msg, DialogInterface.OnClickListener leftListener,
									DialogInterface.OnClickListener rightListener) {
		showChoiceDialogWithButtons(msg, getString("sa_cancel"), leftListener,
				getString("sa_sure"), rightListener);
	}

	protected void showChoiceDialogWithButtons(CharSequence msg, String leftText,
                                               DialogInterface.OnClickListener leftListener, String rightText,
                                               DialogInterface.OnClickListener rightListener) {
		showFullChoiceDialog(null, msg, leftText, leftListener, rightText, rightListener);
	}

	protected void showFullChoiceDialog(String title, CharSequence msg, String leftText,
                                        DialogInterface.OnClickListener leftListener, String rightText,
                                        DialogInterface.OnClickListener rightListener) {
		SDKDialog.showTitledTwoButtons(this, title, msg, leftText, leftListener, rightText, rightListener);
	}

	protected void showLoading() {
		showLoadingWithMessage(null);
	}

	protected void showLoadingWithMessage(String msg) {
		if (!AppHelper.isActivityAlive(this))
			return;
		// The message is used only when the dialog is built: showLoadingWithMessage("A") then
		// ("B") without hideLoading in between still shows "A".
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(msg).create();
		}
		loadingDialog.show();
	}

	protected void hideLoading() {
		if (!AppHelper.isActivityAlive(this))
			return;
		// The reference is cleared only when the dialog was showing, so the next showLoading
		// builds a new dialog with its own message.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	protected void adjustWindow() {
		// A no-op unless a subclass returns true from shouldAdjustWindow.
		if (!shouldAdjustWindow()) {
			return;
		}
		WindowUtils.applyImmersive(getWindow());
	}

}
