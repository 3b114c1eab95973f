/*
 * Base for the SDK's fragments: it inflates a layout found by resource name, requires the host
 * Activity to implement BackHandledHost and uses it as a FragmentCallback for navigation when it
 * implements that too. onCreateView runs setupFragment, readArguments, inflation and initViews in
 * that order, then onViewCreated calls onViewReady, so arguments are read before views are bound
 * and views are bound before use. It restores its hidden state after recreation, reports itself as
 * selected when started or shown, and wraps resource lookups, toasts, dialogs and a lazily built
 * loading dialog around the host Activity.
 */
package com.belbevo.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.ui.view.LoadingDialog;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ScreenUtil;
import com.belbevo.sdk.util.ToastUtil;

public abstract class BaseFragment extends Fragment {


    /**
     * Bundle key under which onSaveInstanceState stores isHidden() and setupFragment reads it
     * back.
     */
    private static final String HIDDEN_STATE_KEY = "hidden_state";
    /**
     * Set only when the host implements FragmentCallback, left null otherwise; the showFragment
     * and findFragment helpers go through it.
     */
    protected FragmentCallback navigator;
    /**
     * Built on the first showLoading and cleared by hideLoading; read and written only inside
     * runOnUiThread blocks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Host captured in setupFragment; every resource, toast and dialog helper below resolves
     * through it.
     */
    protected Activity activity;
    protected BackHandledHost backHost;
    /**
     * Bound to the main looper, created anew on each setupFragment call.
     */
    protected Handler handler ;


    /**
     * Called from onCreateView with the freshly inflated root, after readArguments.
     */
    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    /**
     * Called before inflation; savedInstanceState is non-null only on recreation, so subclasses
     * can prefer it over getArguments().
     */
    protected abstract void readArguments(Bundle savedInstanceState);

    /**
     * A resource name, not an id; onCreateView resolves it through getLayoutId.
     */
    protected abstract String getLayoutResName();

    /**
     * Called from onViewCreated, after initViews has bound the views.
     */
    protected abstract void onViewReady(Bundle savedInstanceState);

    public abstract String getFragmentName();

    public boolean isBackHandled() {
        return true;
    }

    public abstract void onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupFragment(savedInstanceState);
        readArguments(savedInstanceState);
        // Inflated with a null parent, so layout params declared on the layout's root are not
        // applied against the container.
        View view = inflater.inflate(getLayoutId(getLayoutResName()), null, false);
        initViews(view, savedInstanceState);
        return view;
    }

    /**
     * Must run first in onCreateView because getLayoutId and the other resource helpers read
     * activity.
     */
    protected void setupFragment(Bundle savedInstanceState) {
        activity = getActivity();
        handler = new Handler(Looper.getMainLooper());
        // Fails fast with ClassCastException when the host lacks BackHandledHost, since onStart
        // and onHiddenChanged call backHost without a null check.
        if (!(activity instanceof BackHandledHost)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHost = (BackHandledHost) activity;
        }
        if (activity instanceof FragmentCallback) {
            navigator = (FragmentCallback) activity;
        }

        // Restore the hidden state saved in onSaveInstanceState
        if (savedInstanceState != null) {
            // Re-applies the saved visibility, e.g. a fragment saved while hidden is hidden again
            // after recreation; a missing key reads as false and the fragment is shown.
            boolean isSupportHidden = savedInstanceState.getBoolean(HIDDEN_STATE_KEY);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible tells the host this is the selected fragment; becoming hidden
        // changes nothing.
        if (!hidden) {
            backHost.setSelectedFragment(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so setupFragment can re-apply it on recreation.
        outState.putBoolean(HIDDEN_STATE_KEY, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the host on every start, in addition to onHiddenChanged.
        backHost.setSelectedFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Default exit closes the host Activity; CommonWebFragment overrides it to ask for
     * confirmation first.
     */
    protected void exit() {
        finishActivity();
    }

    /**
     * Looks the fragment up by name through navigator and shows it without finishing this one.
     */
    protected void showFragmentByName(String fragmentName) {
        showFragment(navigator.findFragment(fragmentName));
    }

    protected void showFragmentByName(String fragmentName, boolean needFinishThis) {
        showFragment(navigator.findFragment(fragmentName), needFinishThis);
    }

    protected void showFragment(BaseFragment fragment) {
        showFragment(fragment, false, false);
    }

    protected void showFragment(BaseFragment fragment, boolean needFinishThis) {
        showFragment(fragment, needFinishThis, false);
    }

    /**
     * All showFragment overloads end here; needFinishThis and popUpTo go unchanged to the host's
     * FragmentCallback, and the shorter overloads pass false for each one they omit.
     */
    protected void showFragment(BaseFragment fragment, boolean needFinishThis, boolean popUpTo) {
        navigator.showFragment(fragment, needFinishThis, popUpTo);
    }

    protected BaseFragment findFragment(String fragmentName) {
        return navigator.findFragment(fragmentName);
    }

    protected void showToast(String content) {
        ToastUtil.show(activity, content);
    }


    protected void showToast(String text, boolean shortDuration) {
        ToastUtil.show(activity, text, shortDuration);
    }

    /**
     * These lookups turn resource names into ids through ResourceUtil; the View overload searches
     * inside the given view, the others start from the Activity.
     */
    protected <T extends View> T findViewByName(String name) {
        return ResourceUtil.findViewByName(activity, name);
    }

    protected <T extends View> T findViewByName(View view, String name) {
        return ResourceUtil.findViewByName(view, name);
    }

    protected <T extends View> T findViewByName(String name, ViewGroup viewGroup) {
        return ResourceUtil.findViewByName(activity, name, viewGroup);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(activity, name);
    }

    protected Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(activity, name);
    }

    protected int getColorId(String name) {
        return ResourceUtil.getColorId(activity, name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(activity, name);
    }

    protected int getColor(String name) {
        return ResourceUtil.getColor(activity, name);
    }

    protected String getString(String name) {
        return ResourceUtil.getString(activity, name);
    }

    protected String getFormattedString(String name, Object... args) {
        return ResourceUtil.getFormattedString(activity, name, args);
    }

    protected int getDimenId(String name) {
        return ResourceUtil.getDimenId(activity, name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(activity, name);
    }

    protected int getAnimId(String name) {
        return ResourceUtil.getAnimId(activity, name);
    }

    protected ColorStateList getColorStateList(String name) {
        return ResourceUtil.getColorStateList(activity, name);
    }

    protected int getIdResId(String name) {
        return ResourceUtil.getIdResId(activity, name);
    }

    protected int getRawId(String name) {
        return ResourceUtil.getRawId(activity, name);
    }

    /**
     * A null view is ignored.
     */
    protected void showView(View v) {
        if (v == null) {
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    /**
     * gone true uses GONE, removing the view from layout; false uses INVISIBLE, keeping its space.
     */
    protected void setViewHidden(View v, boolean gone) {
        if (v == null) {
            return;
        }
        v.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }

    /**
     * Returns an empty string for a null EditText.
     */
    protected String getTextString(EditText editText) {
        return editText == null ? "" : editText.getText().toString();
    }

    protected boolean isPortrait() {
        return ScreenUtil.isPortrait(activity);
    }

    /**
     * Returns early if the Activity is already finishing, so repeated exit calls do not finish it
     * again; the finish runs on the UI thread through runOnUiThread.
     */
    protected void finishActivity() {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    protected void showAlert(CharSequence message) {
        // One-button alert labelled with belbevo_sure that only dismisses.
        showTitledAlertWithButton(null, message, getString("belbevo_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void showAlertAndExit(CharSequence message) {
        // Like showAlert, but the button also calls exit after dismissing.
        showTitledAlertWithButton(null, message, getString("belbevo_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exit();
            }
        });
    }


    protected void showTitledAlert(String title, CharSequence message, DialogInterface.OnClickListener cancelListener) {
        showTitledAlertWithButton(title, message, getString("belbevo_sure"), cancelListener);
    }

    protected void showAlert(CharSequence message, DialogInterface.OnClickListener cancelListener) {
        showTitledAlertWithButton(null, message, getString("belbevo_sure"), cancelListener);
    }

    protected void showAlert(CharSequence message, String cancel, DialogInterface.OnClickListener cancelListener) {
        showTitledAlertWithButton(null, message, cancel, cancelListener);
    }

    /**
     * Every single-button alert funnels here into SDKDialog.showTitledDialog; a null title is
     * passed through as is.
     */
    protected void showTitledAlertWithButton(String title, CharSequence message, String cancel, DialogInterface.OnClickListener cancelListener) {
        SDKDialog.showTitledDialog(activity, title, message, cancel, cancelListener);
    }

    protected void showConfirm(CharSequence message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener sureListener) {
        // Uses the belbevo_cancel and belbevo_sure labels; every confirm overload reaches
        // SDKDialog.showFullDialog through showTitledConfirm.
        showConfirm(message, getString("belbevo_cancel"), cancelListener, getString("belbevo_sure"), sureListener);
    }

    protected void showConfirm(CharSequence message,
                               String cancel, DialogInterface.OnClickListener cancelListener,
                               String sure, DialogInterface.OnClickListener sureListener) {
        showTitledConfirm(null, message, cancel, cancelListener, sure, sureListener);
    }

    protected void showTitledConfirm(String title, CharSequence message,
                                     String cancel, DialogInterface.OnClickListener cancelListener,
                                     String sure, DialogInterface.OnClickListener sureListener) {
        SDKDialog.showFullDialog(activity, title, message, cancel, cancelListener, sure, sureListener);
    }


    protected void showLoading() {
        showLoading(null);
    }


    protected void showLoading(final String message) {
        // Does nothing once the Activity is no longer alive.
        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == loadingDialog) {
                    // The message is used only when the dialog is built, so a later call while a
                    // dialog exists keeps the first message.
                    loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setMessage(message).build();
                }
                // Prevents showing the same dialog twice.
                if (loadingDialog.isShowing()) {
                    return;
                }
                loadingDialog.show();
            }
        });
    }


    protected void hideLoading() {
        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Clearing the reference makes the next showLoading build a new dialog with
                    // its own message; a dialog that exists but is not showing is kept.
                    loadingDialog = null;
                }
            }
        });
    }


}
