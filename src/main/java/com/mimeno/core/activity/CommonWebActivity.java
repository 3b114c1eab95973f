/*
 * Shows a web page inside CommonWebFragment, passing on the title, the URL and whether an exit
 * control is shown. These values come from the saved bundle when the activity is recreated,
 * otherwise from the launching intent, and are saved again in onSaveInstanceState. createFragment
 * copies them into the fragment's arguments under the same public keys, so both sides use the same
 * names.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.CommonWebFragment;
import com.mimeno.core.helper.ActivityHelper;

public class CommonWebActivity extends BaseFragmentActivity {

    /**
     * 页面参数及状态保存用的key
     */
    public static final String URL_KEY = "url";
    public static final String SHOW_EXIT_KEY = "show_exit";
    public static final String TITLE_KEY = "title";

    protected String title;
    protected String url;
    protected boolean showExit;

    /**
     * Plain launch without the exit control.
     */
    public static void launch(Context context, String title, String url) {
        launchWithExit(context, title, url, false);
    }

    public static void launchWithExit(Context context, String title, String url, boolean showExit) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(SHOW_EXIT_KEY, showExit);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // The bundle path applies no defaults: title and url become null and showExit becomes
        // false when a key is missing.
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY);
            url = bundle.getString(URL_KEY);
            showExit = bundle.getBoolean(SHOW_EXIT_KEY);
        } else {
            title = getIntent().getStringExtra(TITLE_KEY);
            url = getIntent().getStringExtra(URL_KEY);
            showExit = getIntent().getBooleanExtra(SHOW_EXIT_KEY, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TITLE_KEY, title);
        outState.putString(URL_KEY, url);
        outState.putBoolean(SHOW_EXIT_KEY, showExit);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_common_web";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getFragmentTag() {
        return "CommonWebFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // The tag is ignored. Each call builds a fresh fragment from the current field values.
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(URL_KEY, url);
        args.putBoolean(SHOW_EXIT_KEY, showExit);
        CommonWebFragment webFragment = new CommonWebFragment();
        webFragment.setArguments(args);
        return webFragment;
    }

    /**
     * Returns true so the base class is asked to show a back button.
     */
    @Override
    protected boolean showBackButton() {
        return true;
    }
}
