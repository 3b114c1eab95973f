/*
 * Shared base for the SDK's screens. Resources and views are looked up by name, and toasts and
 * dialogs are shown only while the screen is not finishing. Each screen keeps one lazily made
 * loading dialog, which also marks input as blocked. A static list holds every screen between
 * onCreate and onDestroy, which is what finishAll walks.
 */
package com.mimeno.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnodex.utils.ResUtils;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: resources by name, messages, dialogs, the loading dialog and
 * closing. Every open SDK screen is kept so that {@link #finishAll} can close them all.
 */
public abstract class BaseActivity extends Activity {

    /**
     * The list is filled in onCreate and emptied in onDestroy. Those lifecycle calls run on the
     * main thread, and the list itself is not synchronized.
     */
    private static final List<BaseActivity> OPEN_PAGES = new ArrayList<BaseActivity>();

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set. That is why this call
        // comes before super.onCreate and before any setContentView a subclass makes afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        OPEN_PAGES.add(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its screen is destroyed would leak its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        OPEN_PAGES.remove(this);
        super.onDestroy();
    }

    // ---- resources by name ----

    protected int getLayoutId(String layoutName) {
        return ResUtils.getLayoutId(this, layoutName);
    }

    protected <T extends View> T findViewByName(String idName) {
        return ResUtils.findViewInActivity(this, idName);
    }

    protected <T extends View> T findView(String idName) {
        return findViewByName(idName);
    }

    protected String getString(String name) {
        return ResourceUtils.getString(this, name);
    }

    protected String getFormattedString(String name, Object... args) {
        return ResourceUtils.getFormattedString(this, name, args);
    }

    protected String getFormatString(String name, Object[] args) {
        return getFormattedString(name, args);
    }

    protected String formatString(String name, Object... args) {
        return getFormattedString(name, args);
    }

    protected int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(this, name);
    }

    protected int getColorByName(String name) {
        return ResourceUtils.getColor(this, name);
    }

    protected int getColorValue(String name) {
        return getColorByName(name);
    }

    protected int getColorId(String name) {
        return ResUtils.getColorId(this, name);
    }

    protected int getStringId(String name) {
        return ResUtils.getStringId(this, name);
    }

    // ---- views ----

    protected void setViewVisible(View view, boolean visible) {
        // Hiding always passes gone as true here; callers that need the other mode call hideView
        // directly.
        if (visible) {
            showView(view);
        } else {
            hideView(view, true);
        }
    }

    protected void showView(View view) {
        ResourceUtils.show(view);
    }

    protected void hideView(View view, boolean gone) {
        ResourceUtils.hide(view, gone);
    }

    protected void setButtonEnabled(Button button, boolean enabled) {
        // A null button is ignored, so callers may pass views that a layout does not have.
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    protected void showInputError(TextView field, String msg) {
        if (field != null) {
            // Focus is moved first so the error popup appears at the field that failed.
            field.requestFocus();
            field.setError(msg);
        }
    }

    /**
     * True while a request of this screen runs (its loading dialog shows).
     */
    protected boolean isInputBlocked() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * After a failed submit the button can be pressed again.
     */
    protected void markError(Button button) {
        setButtonEnabled(button, true);
    }

    // ---- messages and dialogs ----

    protected void showToast(String msg) {
        // A null or empty message shows no toast at all.
        if (!StringUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showError(String msg) {
        showToast(msg);
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }

    protected void showDialog(String msg, String leftText, DialogInterface.OnClickListener left,
                              String rightText, DialogInterface.OnClickListener right) {
        showMessageDialog(null, msg, leftText, left, rightText, right);
    }

    protected void showConfirmDialog(String msg, DialogInterface.OnClickListener cancel,
                                     DialogInterface.OnClickListener confirm) {
        // The cancel listener is the left button. If it is null, only the confirm button appears,
        // because showMessageDialog drops a left button that has no listener.
        showMessageDialog(null, msg, getString("my_cancel"), cancel, getString("my_sure"), confirm);
    }

    /**
     * A dialog with the right button and, when it has a listener, the left one.
     */
    protected void showMessageDialog(String title, String msg, String leftText, DialogInterface.OnClickListener left,
                                     String rightText, DialogInterface.OnClickListener right) {
        // Showing a dialog on a finishing screen can fail with a bad window token, so the request
        // is dropped.
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the back key and outside touches do not close it and
        // the user must press a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton(rightText, right);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (left != null) {
            builder.setNegativeButton(leftText, left);
        }
        builder.show();
    }

    // ---- loading ----

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        // The dialog is made on first use and reused for every later request of this screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void dismissLoading() {
        hideLoading();
    }

    // ---- closing ----

    protected void finishPage() {
        finish();
    }

    protected void closePage() {
        finish();
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Closes every open SDK screen.
     */
    protected void finishAll() {
        // The loop runs over a copy, so removals made by onDestroy cannot disturb it. The calling
        // screen is finished as well.
        for (BaseActivity page : new ArrayList<BaseActivity>(OPEN_PAGES)) {
            page.finish();
        }
    }
}
