/*
 * Opens a web page in a hosted fragment, choosing WebFragment or CommonWebFragment from a theme
 * value. The start overloads fill in defaults (showExit false, THEME_DEFAULT) and pass title, url,
 * showExit and theme as extras. readArguments takes these from saved state when the activity is
 * recreated and from the intent otherwise, and onSaveInstanceState writes them back. The theme
 * picks the default fragment tag, and createFragment builds the fragment for that tag with the
 * same arguments. It also turns on the transparent status bar through shouldApplyWindowFlags.
 */
package com.belbevo.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.fragment.CommonWebFragment;
import com.belbevo.sdk.fragment.WebFragment;

public class CommonWebActivity extends BaseFragmentActivity {
    /**
     * Only THEME_WEB changes anything: it selects WebFragment, while every other int value gets
     * CommonWebFragment.
     */
    public final static int THEME_DEFAULT = 0;
    public final static int THEME_WEB = 1;

    private static final String KEY_TITLE = "Title";
    private static final String KEY_URL = "Url";
    private static final String KEY_SHOW_EXIT = "ShowExit";
    private static final String KEY_THEME = "Theme";

    protected String title;
    protected String url;
    protected boolean showExit;
    protected int theme;

    /**
     * 使用默认样式开启网页
     *
     * @param context 上下文
     * @param title   网页窗口标题
     * @param url     网页地址
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    /**
     * 使用默认样式开启网页
     *
     * @param context  上下文
     * @param title    网页窗口标题
     * @param url      网页地址
     * @param showExit 是否显示退出按钮
     */
    public static void start(Context context, String title, String url, boolean showExit) {
        start(context, title, url, showExit, THEME_DEFAULT);
    }

    /**
     * 使用指定样式开启网页
     *
     * @param context  上下文
     * @param title    网页窗口标题
     * @param url      网页地址
     * @param showExit 是否显示退出按钮
     * @param theme    应用样式
     */
    public static void start(Context context, String title, String url, boolean showExit, int theme) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_EXIT, showExit);
        intent.putExtra(KEY_THEME, theme);
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            url = savedInstanceState.getString(KEY_URL);
            showExit = savedInstanceState.getBoolean(KEY_SHOW_EXIT);
            // A missing theme falls back to THEME_DEFAULT, which gives CommonWebFragment.
            theme = savedInstanceState.getInt(KEY_THEME, THEME_DEFAULT);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
            url = getIntent().getStringExtra(KEY_URL);
            showExit = getIntent().getBooleanExtra(KEY_SHOW_EXIT, false);
            theme = getIntent().getIntExtra(KEY_THEME, THEME_DEFAULT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_URL, url);
        outState.putBoolean(KEY_SHOW_EXIT, showExit);
        outState.putInt(KEY_THEME, theme);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutResName() {
        // The two pieces join into "belbevo_activity_common_web", the layout name looked up at
        // runtime.
        return "belbevo_activity"+ "_common_web";
    }

    @Override
    protected boolean shouldApplyWindowFlags() {
        return true;
    }

    @Override
    protected String getDefaultFragmentTag() {
        // theme is read in readArguments before initFragments asks for this tag.
        if (theme == THEME_WEB) return "WebFragment";
        else return "CommonWebFragment";
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        // Any tag other than "WebFragment" falls through to a CommonWebFragment.
        if (TextUtils.equals(fragmentTag, "WebFragment")) {
            return WebFragment.newInstance(this, title, url, showExit);
        }
        return CommonWebFragment.newInstance(this, title, url, showExit);
    }

    @Override
    protected String getContainerResName() {
        return "belbevo_container";
    }


}
