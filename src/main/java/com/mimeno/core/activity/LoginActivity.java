/*
 * Hosts the login screens and starts with AccountLoginFragment. createFragment returns
 * PhoneLoginFragment for the "PhoneLoginFragment" tag and AccountLoginFragment for any other tag.
 * The page has no arguments, title bar or data of its own.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.mimeno.core.fragment.AccountLoginFragment;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.PhoneLoginFragment;
import com.mimeno.core.helper.ActivityHelper;

public class LoginActivity extends BaseFragmentActivity {

    public static void launch(Context context) {
        ActivityHelper.startActivity(context, LoginActivity.class);
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_login";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getFragmentTag() {
        return "AccountLoginFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // The comparison is null-safe, so an unknown or null tag yields the account login
        // fragment.
        if ("PhoneLoginFragment".equals(tag)) {
            return new PhoneLoginFragment();
        }
        return new AccountLoginFragment();
    }
}
