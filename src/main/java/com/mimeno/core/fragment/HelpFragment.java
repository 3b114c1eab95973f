/*
 * Loads the help page into the title-bar web fragment. Once the base class reports the web view
 * ready, it passes the help type read from the hosting HelpActivity to WebSyncHelper. It also asks
 * the base class to log URL paths.
 */
package com.mimeno.core.fragment;

import com.mimeno.core.activity.HelpActivity;
import com.mimeno.core.login.WebSyncHelper;

/**
 * 帮助中心
 * @see #FRAGMENT_NAME
 * @see BaseCommonWebWithTitleBarFragment 继承自BaseCommonWebWithTitleBarFragment
 */
public class HelpFragment extends BaseCommonWebWithTitleBarFragment {

    public static final String FRAGMENT_NAME = "HelpFragment";

    @Override
    protected String getTitle() {
        return getString("my_center_help");
    }

    @Override
    protected void onWebViewReady() {
        WebSyncHelper.loadHelpPage(mAppContext, webView, getHelpTypeFromActivity());
    }

    @Override
    protected int getWebViewStyle() {
        return 5;
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected boolean shouldLogUrlPath() {
        return true;
    }

    private int getHelpTypeFromActivity() {
        // The host must be a HelpActivity, otherwise this cast throws.
        HelpActivity activity = (HelpActivity) mAppContext;
        return activity.getFunType();
    }

}
