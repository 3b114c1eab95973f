/*
 * Common base for the SDK's activities: it hooks window setup into the lifecycle and wraps
 * ResourceUtil, ToastUtil, SDKDialog and LoadingDialog, so subclasses reach layouts, views,
 * strings and other resources by name instead of by generated ids. Subclasses adjust behaviour
 * through three hooks. needsStatusBar (default true) loads DataManager global data at creation.
 * hasNoTitleBar (default false) requests an untitled full-screen window. shouldApplyWindowFlags
 * (default false) turns on the transparent status bar on start, resume and focus gain. The loading
 * dialog is the only state it keeps: it is built lazily and dropped on hide.
 */
package com.belbevo.sdk.activity;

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

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.ui.view.LoadingDialog;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ScreenUtil;
import com.belbevo.sdk.util.ToastUtil;
import com.belbevo.sdk.util.WindowUtils;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends Activity {
    /**
     * Only touched inside runOnUiThread runnables. It is built by showLoadingWithMessage and set
     * to null by hideLoading, so the next show builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate before a subclass calls setContentView; requestWindowFeature must be
        // called before content is set, or the platform throws.
        setupWindowFeatures();
        applyStatusBar();
    }

    private void applyStatusBar() {
        // Unless a subclass returns false from needsStatusBar, every activity loads DataManager
        // global data on each creation.
        if (needsStatusBar()) DataManager.getInstance().loadGlobalData(this);
    }

    protected void setupWindowFeatures() {
        // Does nothing unless a subclass overrides hasNoTitleBar to return true.
        if (!hasNoTitleBar()) return;  // 根据需要加载Activity是否无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags are reapplied on start, on resume and whenever focus comes back, not just once
        // at creation.
        applyWindowFlags();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyWindowFlags();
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only focus gain triggers the flags; losing focus changes nothing.
        if (hasFocus) applyWindowFlags();
    }

    // *******************************************************************************************************************************
    // * Toast相关
    // *******************************************************************************************************************************
    protected void showToast(String toast) {
        ToastUtil.showToast(this, toast);
    }

    protected void showToastWithFlag(String toast, boolean isShortDuration) {
        ToastUtil.showToast(this, toast, isShortDuration);
    }

    // *******************************************************************************************************************************
    // * 资源相关
    // *******************************************************************************************************************************
    protected <T extends View> T findViewByResName(String resName) {
        // The view type T is chosen by the caller's assignment; this method does not check it.
        return ResourceUtil.findViewByResName(this, resName);
    }

    protected <T extends View> T findChildViewByResName(View parent, String resIdName) {
        return ResourceUtil.findChildViewByResName(parent, resIdName);
    }

    protected View inflateLayoutByResName(String layoutName, ViewGroup root) {
        return ResourceUtil.inflateLayoutByResName(this, layoutName, root);
    }

    protected int getLayoutIdByName(String layoutName) {
        return ResourceUtil.getLayoutId(this, layoutName);
    }

    /**
     * Overloads the platform getDrawable(int) with a lookup by resource name.
     */
    protected Drawable getDrawable(String drawableName) {
        return ResourceUtil.getDrawable(this, drawableName);
    }

    protected int getColorIdByName(String colorName) {
        return ResourceUtil.getColorId(this, colorName);
    }

    protected int getColorByName(String colorName) {
        return ResourceUtil.getColor(this, colorName);
    }

    /**
     * Overloads Activity.getString(int): a String argument is resolved by name through
     * ResourceUtil, while an int id still goes to the platform.
     */
    protected String getString(String stringName) {
        return ResourceUtil.getString(this, stringName);
    }

    protected String getStringWithArgs(String stringName, Object... formatArgs) {
        return ResourceUtil.getStringWithArgs(this, stringName, formatArgs);
    }

    protected int getStyleIdByName(String styleName) {
        return ResourceUtil.getStyleId(this, styleName);
    }

    protected int getAnimIdByName(String animName) {
        return ResourceUtil.getAnimId(this, animName);
    }

    protected int getDimenIdByName(String dimenName) {
        return ResourceUtil.getDimenId(this, dimenName);
    }

    protected ColorStateList getColorStateListByName(String colorName) {
        return ResourceUtil.getColorStateList(this, colorName);
    }

    protected int getStyleableIdByName(String name) {
        return ResourceUtil.getStyleableId(this, name);
    }

    protected int getDrawableIdByName(String name) {
        return ResourceUtil.getDrawableId(this, name);
    }

    /**
     * Resolves names under the "id" resource type; BaseFragmentActivity uses it to find its
     * fragment container.
     */
    protected int getViewIdByName(String name) {
        return ResourceUtil.getResourceId(this, name, "id");
    }

    protected void hideView(View view) {
        ResourceUtil.hideView(view);
    }

    protected void setViewVisible(View view, boolean isVisible) {
        ResourceUtil.setViewVisible(view, isVisible);
    }

    protected String getTextOrEmpty(EditText editText) {
        // A null EditText gives an empty string instead of a NullPointerException.
        if (editText == null) return "";
        return editText.getText().toString();
    }

    protected boolean isPortrait() {
        return ScreenUtil.isPortrait(this);
    }

    // *******************************************************************************************************************************
    // * Dialog相关
    // *******************************************************************************************************************************
    protected void finishSafely() {
        // Returns early if the activity is already finishing. Otherwise finish is posted through
        // runOnUiThread, which runs at once on the UI thread, so this can be called from
        // background callbacks.
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    protected void showAlert(CharSequence message, DialogInterface.OnClickListener listener) {
        // Like the other single-button helpers, this fills in a null title and/or the default
        // "belbevo_sure" label and goes through showDialog, so overriding showDialog changes all
        // of them.
        showDialog(null, message, getString("belbevo_sure"), listener);
    }

    protected void showAlertWithTitle(String title, CharSequence message, DialogInterface.OnClickListener listener) {
        showDialog(title, message, getString("belbevo_sure"), listener);
    }

    protected void showAlertWithButton(CharSequence message, String buttonText, DialogInterface.OnClickListener listener) {
        showDialog(null, message, buttonText, listener);
    }

    protected void showMessage(CharSequence allMessage) {
        showDialog(null, allMessage, getString("belbevo_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void showMessageThenFinish(CharSequence allMessage) {
        showDialog(null, allMessage, getString("belbevo_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishSafely();
            }
        });
    }

    protected void showMessageWithButton(CharSequence allMessage, String confirmText) {
        showDialog(null, allMessage, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void showDialog(String title, CharSequence message, String confirmText, DialogInterface.OnClickListener listener) {
        SDKDialog.showTitledDialog(this, title, message, confirmText, listener);
    }

    protected void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
        // Goes through showConfirmDialogWithButtons and showFullDialog to SDKDialog, filling in
        // the default cancel and confirm labels on the way.
        showConfirmDialogWithButtons(message, getString("belbevo_cancel"), cancelListener, getString("belbevo_sure"), confirmListener);
    }

    protected void showConfirmDialogWithButtons(CharSequence message, String cancelText, DialogInterface.OnClickListener cancelListener, String confirmText, DialogInterface.OnClickListener confirmListener) {
        showFullDialog(null, message, cancelText, cancelListener, confirmText, confirmListener);
    }

    protected void showFullDialog(String title, CharSequence message, String cancelText, DialogInterface.OnClickListener cancelListener, String confirmText, DialogInterface.OnClickListener confirmListener) {
        SDKDialog.showFullDialog(this, title, message, cancelText, cancelListener, confirmText, confirmListener);
    }

    protected void showLoading() {
        showLoadingWithMessage(null);
    }

    protected void showLoadingWithMessage(final String message) {
        // Skipped when the activity is not alive, so no dialog is attached to a dead window.
        if (!SdkGlobals.isActivityAlive(this)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 新建或更新加载中对话框
                if (loadingDialog == null) {
                    // An existing dialog is reused, so a later message is ignored until hide
                    // clears it. For example, show("A") then show("B") with no hide in between
                    // keeps showing "A".
                    LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(getActivity());
                    loadingDialog = builder.setMessage(message).build();
                }
                // 显示加载中
                loadingDialog.show();
            }
        });
    }

    protected void hideLoading() {
        if (!SdkGlobals.isActivityAlive(this)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭加载中
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // The reference is cleared only when the dialog is showing; a dialog that was
                    // built but is not showing stays cached.
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    // *******************************************************************************************************************************
    // * 杂项
    // *******************************************************************************************************************************
    protected void applyWindowFlags() {
        // Off by default; CommonWebActivity is one subclass that turns it on.
        if (!shouldApplyWindowFlags()) return;
        WindowUtils.setTransparentStatusBar(getWindow());
    }

    /**
     * 获取当前的activity
     */
    protected Activity getActivity() {
        // Lets anonymous inner classes, where this is the inner object, reach the activity.
        return this;
    }

    protected boolean needsStatusBar() {
        return true;
    }

    /* 是否需要无标题栏 */
    protected boolean hasNoTitleBar() {
        return false;
    }

    protected boolean shouldApplyWindowFlags() {
        return false;
    }

}
