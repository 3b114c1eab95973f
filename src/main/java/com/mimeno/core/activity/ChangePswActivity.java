/*
 * Hosts ChangeLoginPswFragment in the base fragment activity and adds a title bar. Both the bar's
 * back arrow and the system back key close the page. The base class receives the layout, container
 * and fragment tag names, and createFragment ignores the tag and always returns a new
 * ChangeLoginPswFragment.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.ChangeLoginPswFragment;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.view.TitleBar;

public class ChangePswActivity extends BaseFragmentActivity implements TitleBar.TitleBarListener {

    private TitleBar titleBar;

    public static void launch(Context context) {
        ActivityHelper.startActivity(context, ChangePswActivity.class);
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_change_password";
    }

    @Override
    protected void initViews() {

        titleBar = (TitleBar) findViewByName("my_title_bar");
        titleBar.setup(this, this);
        // The close button is hidden, so the back arrow is the only title-bar exit, and
        // onTitleRight does nothing.
        titleBar.setBackVisible(true).setTitle(getString("my_change_login_psw")).setCloseVisible(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getFragmentTag() {
        return "ChangeLoginPswFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        return new ChangeLoginPswFragment();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Single exit path shared by the back key and the title bar's back arrow.
     */
    private void exit() {
        finishPage();
    }

    @Override
    public void onTitleBack() {
        exit();
    }

    @Override
    public void onTitleRight() {

    }
}
