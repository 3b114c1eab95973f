/*
 * Concrete titled web screen that loads one URL passed in arguments. newInstance packs title, URL
 * and the showExit flag into arguments; readArguments restores them, preferring saved state, and
 * onSaveInstanceState writes them back under the same keys. loadContent loads the URL once the
 * clients are attached, and exit either closes the Activity directly or, when showExit is set,
 * asks for confirmation first.
 */
package com.belbevo.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * @Description 基础WebFragment
 */
public class CommonWebFragment extends BaseCommonWebWithTitleBarFragment {

    protected static final String TITLE_KEY = "Title";
    protected static final String URL_KEY = "Url";
    protected static final String SHOW_EXIT_KEY = "ShowExit";
    protected String title;
    protected String url;
    protected boolean showExit;


    public static final String TAG = "CommonWebFragment";

    /**
     * Stores the values as arguments, which readArguments reads when there is no saved state.
     */
    public static BaseFragment newInstance(Context context, String title, String url, boolean showExit) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(SHOW_EXIT_KEY, showExit);
        CommonWebFragment commonWebFragment = new CommonWebFragment();
        commonWebFragment.setArguments(bundle);
        return commonWebFragment;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        super.readArguments(savedInstanceState);
        // Saved state wins over arguments; on both paths a missing showExit reads as false.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE_KEY);
            url = savedInstanceState.getString(URL_KEY);
            showExit = savedInstanceState.getBoolean(SHOW_EXIT_KEY, false);
        } else {
            title = getArguments().getString(TITLE_KEY);
            url = getArguments().getString(URL_KEY);
            showExit = getArguments().getBoolean(SHOW_EXIT_KEY, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields so readArguments can restore them on recreation.
        outState.putString(TITLE_KEY, title);
        outState.putString(URL_KEY, url);
        outState.putBoolean(SHOW_EXIT_KEY, showExit);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void loadContent() {
        webView.loadUrl(url);
    }


    @Override
    protected void exit() {
        // Reached from the back key when web history is empty and from the title bar's right icon;
        // with showExit, cancel only dismisses and confirm finishes the Activity.
        if (!showExit) {
            finishActivity();
        } else {
            showConfirm(getString("belbevo_exit_tip"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    });
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected boolean shouldForceReload() {
        // True is passed on to StatusBarUtil.setStatusBar in BaseCommonWebFragment.onViewCreated.
        return true;
    }

}
