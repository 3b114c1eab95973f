/*
 * Gives the SDK's fragment pages one shared setup and set of helpers. onCreateView runs a fixed
 * chain of empty hooks around inflating the layout named by getLayoutResName, so subclasses
 * override only the hooks they need. The helpers wrap resource lookups by name, toasts, alert
 * dialogs, one reused loading dialog and navigation, and many are aliases that run the same code.
 * Navigation goes through the host activity when it implements FragmentNavigator, and every
 * exit-style helper finishes the whole activity.
 */
package com.mimeno.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnodex.utils.ResUtils;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.LoadingDialog;

/**
 * Base of the SDK's pages inside a screen (BaseFragmentActivity). The page's hooks run in this
 * order: initArguments, initData, (the layout of getLayoutResName), bindViews, initView,
 * initViews, initViewData, initUi, bindData, loadData; the screens use the ones of their family.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * All three point to the same host activity after onAttach and are null before it; only some
     * helpers, such as showToast and the dialogs, check for null.
     */
    protected Activity activity;
    protected Activity context;
    protected Activity mAppContext;
    /**
     * Posts work to the main thread whatever thread the subclass calls from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private String fragmentTag;
    /**
     * Created on the first showLoading and reused afterwards; hideLoading only dismisses it.
     */
    private Dialog loadingDialog;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The cast needs the host to be an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) ctx;
        context = activity;
        mAppContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArguments and initData run before inflation, so they can't reach views; every later
        // hook gets root.
        initArguments(savedInstanceState);
        initData(savedInstanceState);
        String layout = getLayoutResName();
        // A null layout name gives an empty View, so a page without a layout still returns a view.
        View root = layout == null ? new View(activity)
                : inflater.inflate(ResUtils.getLayoutId(activity, layout), container, false);
        bindViews(root, savedInstanceState);
        initView(root, savedInstanceState);
        initViews(root, savedInstanceState);
        initViewData(savedInstanceState);
        initUi(savedInstanceState);
        bindData(savedInstanceState);
        // loadData runs last, after all views are bound, so a request started there can update
        // them.
        loadData(savedInstanceState);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a running loading dialog from staying on screen after the page's
        // views are gone.
        hideLoading();
        super.onDestroyView();
    }

    /**
     * Return a layout resource name for ResUtils.getLayoutId, or null for no layout.
     */
    protected abstract String getLayoutResName();

    protected void initArguments(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void bindViews(View root, Bundle savedInstanceState) {
    }

    protected void initView(View root, Bundle savedInstanceState) {
    }

    protected void initViews(View root, Bundle savedInstanceState) {
    }

    protected void initViewData(Bundle savedInstanceState) {
    }

    protected void initUi(Bundle savedInstanceState) {
    }

    protected void bindData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    public String getFragmentName() {
        // Returns the simple class name unless a subclass overrides getPageName.
        return getPageName();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The tag the page was shown with.
     */
    public String getFragmentTag() {
        // Without a set tag it falls back to the simple class name, so two untagged pages of one
        // class share a tag.
        return fragmentTag != null ? fragmentTag : getClass().getSimpleName();
    }

    public void setFragmentTag(String tag) {
        fragmentTag = tag;
    }

    /**
     * Back pressed on the screen while this page shows.
     */
    public void onBackPressed() {
        // Overriding onExitRequested changes both this path and direct calls; by default it ends
        // in exit, which finishes the activity.
        onExitRequested();
    }

    public void onExitRequested() {
        exit();
    }

    // ---- views and resources ----

    protected <T extends View> T findView(View root, String idName) {
        return ResUtils.findViewInView(root, idName);
    }

    protected View findViewByName(View root, String idName) {
        return ResourceUtils.findView(root, idName);
    }

    protected View findActivityView(String idName) {
        return ResUtils.findViewInActivity(activity, idName);
    }

    /**
     * Same name as Fragment.getString(int), but this overload takes a resource name and looks it
     * up through ResourceUtils.
     */
    protected String getString(String name) {
        return ResourceUtils.getString(activity, name);
    }

    protected String getFormattedString(String name, Object... args) {
        return ResourceUtils.getFormattedString(activity, name, args);
    }

    protected String formatString(String name, Object... args) {
        // formatString is the same as getFormattedString.
        return getFormattedString(name, args);
    }

    protected int getColorByName(String name) {
        return ResourceUtils.getColor(activity, name);
    }

    protected int getColorValue(String name) {
        return getColorByName(name);
    }

    /**
     * getColor, getColorValue and getColorByName all return the same lookup.
     */
    protected int getColor(String name) {
        return getColorByName(name);
    }

    protected ColorStateList getColorStateListByName(String name) {
        return ResUtils.getColorStateList(activity, name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(activity, name);
    }

    protected int getResId(String name) {
        // Looks up a drawable id only, the same as getDrawableId.
        return getDrawableId(name);
    }

    protected Drawable getDrawable(String name) {
        Drawable drawable = ResourceUtils.getDrawable(activity, name);
        // mutate gives this caller its own drawable state, so changes to tint or alpha don't
        // spread to other users of the same resource; null passes through unchanged.
        return drawable == null ? null : drawable.mutate();
    }

    protected void showView(View view) {
        ResourceUtils.show(view);
    }

    protected void hideView(View view, boolean gone) {
        ResourceUtils.hide(view, gone);
    }

    protected void setViewState(View view, boolean enabled) {
        // setViewState, setButtonEnabled and disableView all go through setViewEnabled.
        setViewEnabled(view, enabled);
    }

    protected void setViewEnabled(View view, boolean enabled) {
        // A null view is ignored, so callers may pass views that were never found.
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    protected void setButtonEnabled(Button button, boolean enabled) {
        setViewEnabled(button, enabled);
    }

    protected void disableView(View view) {
        setViewEnabled(view, false);
    }

    /**
     * After a failed request the submit button stays off until the input changes.
     */
    protected void lockView(Button button) {
        setViewEnabled(button, false);
    }

    /**
     * After a failed request the submit button can be pressed again.
     */
    protected void resetButton(Button button) {
        setViewEnabled(button, true);
    }

    protected void handleSubmitError(Button button) {
        // handleSubmitError and shakeView both just enable the button again.
        resetButton(button);
    }

    protected void shakeView(Button button) {
        resetButton(button);
    }

    protected void showInputError(EditText field, String msg) {
        if (field != null) {
            // Focus comes first because TextView shows the error popup on the focused field.
            field.requestFocus();
            field.setError(msg);
        }
    }

    protected void showFieldError(EditText field, String msg) {
        showInputError(field, msg);
    }

    protected void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, since there is then no window token to hide
        // from.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True while a request of this page runs (its loading dialog shows).
     */
    protected boolean isLoading() {
        // False both before the first showLoading and after the dialog is dismissed.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    protected boolean isSubmitBlocked() {
        // isSubmitBlocked and hasPendingRequest are aliases of isLoading.
        return isLoading();
    }

    protected boolean hasPendingRequest() {
        return isLoading();
    }

    /**
     * True makes the typed code unusable for now: a request is still running.
     */
    protected boolean checkCodeFormat() {
        return isLoading();
    }

    // ---- messages and dialogs ----

    protected void showToast(String msg) {
        // Skips a null activity and any message StringUtils.isEmpty rejects, so callers can pass
        // server text without checking it.
        if (activity != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showTip(String msg) {
        // showTip, showError and showMessage all show a short toast the same way.
        showToast(msg);
    }

    protected void showTip(String msg, boolean longTime) {
        if (activity != null && !StringUtils.isEmpty(msg)) {
            // longTime picks LENGTH_LONG; otherwise the toast works as in showToast.
            Toast.makeText(activity, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    protected void showError(String msg) {
        showToast(msg);
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * A dialog with a positive button and, when it has a listener, a negative one.
     */
    private void dialog(String title, CharSequence msg, String pos, DialogInterface.OnClickListener posListener,
                        String neg, DialogInterface.OnClickListener negListener) {
        // No dialog is built for a missing or finishing activity, which could no longer host its
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // setCancelable(false) means the back key and outside taps don't close it; only a button
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(pos, posListener);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The negative button appears only with a listener, and a label passed without one is
        // dropped.
        if (negListener != null) {
            builder.setNegativeButton(neg, negListener);
        }
        builder.show();
    }

    protected void showDialog(CharSequence msg, String pos, DialogInterface.OnClickListener posListener,
                              String neg, DialogInterface.OnClickListener negListener) {
        // Every showDialog variant and the named dialogs below go through dialog; only the title,
        // labels and listeners differ.
        dialog(null, msg, pos, posListener, neg, negListener);
    }

    protected void showDialog(String title, CharSequence msg, String pos, DialogInterface.OnClickListener posListener,
                              String neg, DialogInterface.OnClickListener negListener) {
        dialog(title, msg, pos, posListener, neg, negListener);
    }

    protected void showDialog(String title, CharSequence content, DialogInterface.OnClickListener listener) {
        // Uses the my_sure string as the only button.
        dialog(title, content, getString("my_sure"), listener, null, null);
    }

    protected void showDialog(String msg, String button, DialogInterface.OnClickListener listener) {
        dialog(null, msg, button, listener, null, null);
    }

    protected void showDialog(String msg, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        // Note the argument order: cancel comes before confirm, but confirm gets the positive
        // button.
        dialog(null, msg, getString("my_sure"), confirm, getString("my_cancel"), cancel);
    }

    protected void showConfirmDialog(String msg, String button, DialogInterface.OnClickListener listener) {
        dialog(null, msg, button, listener, null, null);
    }

    protected void showExitDialog(String msg, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        showDialog(msg, cancel, confirm);
    }

    protected void showMessageDialog(String msg, DialogInterface.OnClickListener listener) {
        dialog(null, msg, getString("my_sure"), listener, null, null);
    }

    protected void showChoiceDialog(String msg, String neg, DialogInterface.OnClickListener negListener,
                                    String pos, DialogInterface.OnClickListener posListener) {
        // Arguments go negative then positive, the reverse of dialog's order.
        dialog(null, msg, pos, posListener, neg, negListener);
    }

    // ---- loading ----

    protected void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once, so later calls show the same dialog again and stacked calls never open two.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(activity).create();
        }
        loadingDialog.show();
    }

    protected void showLoading(String msg) {
        showLoading();
    }

    protected void showLoadingText(String msg) {
        showLoading();
    }

    protected void hideLoading() {
        // Does nothing when the dialog was never made or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---- navigation (through the screen) ----

    private FragmentNavigator navigator() {
        // Null when the host doesn't implement FragmentNavigator, and then every navigation helper
        // does nothing.
        return activity instanceof FragmentNavigator ? (FragmentNavigator) activity : null;
    }

    /**
     * Shows the screen's page of this tag in place of this one.
     */
    protected void switchFragment(String tag) {
        FragmentNavigator navigator = navigator();
        if (navigator != null) {
            // Passes whatever findFragment returns for the tag, with both flags false, while
            // addFragment passes true as the first flag.
            navigator.showFragment(navigator.findFragment(tag), false, false);
        }
    }

    protected void showFragment(String tag) {
        // showFragment, showFragmentByName, switchToFragment and openFragment all just call
        // switchFragment.
        switchFragment(tag);
    }

    protected void showFragmentByName(String tag) {
        switchFragment(tag);
    }

    protected void switchToFragment(String tag) {
        switchFragment(tag);
    }

    protected void openFragment(String tag) {
        switchFragment(tag);
    }

    /**
     * Shows a page made by the caller (with its own arguments) in place of the screen's pages.
     */
    protected void addFragment(BaseFragment fragment) {
        FragmentNavigator navigator = navigator();
        if (navigator != null) {
            navigator.showFragment(fragment, true, false);
        }
    }

    /**
     * Closes the screen of this page.
     */
    protected void exit() {
        if (activity != null) {
            // Finishes the whole activity, not only this page, so every other page it hosts closes
            // too.
            activity.finish();
        }
    }

    protected void close() {
        // close, goBack, finishActivity, dismissFragment and finishFragment are all exit under
        // other names.
        exit();
    }

    protected void goBack() {
        exit();
    }

    protected void finishActivity() {
        exit();
    }

    protected void dismissFragment() {
        exit();
    }

    protected void finishFragment() {
        exit();
    }

    /**
     * Opens a page in the browser.
     */
    protected void openUrl(String url) {
        // URLs that StringUtils.isEmpty rejects are ignored; any other string is parsed as given
        // and sent with ACTION_VIEW.
        if (!StringUtils.isEmpty(url)) {
            ActivityHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
