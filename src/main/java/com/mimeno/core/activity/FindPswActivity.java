/*
 * Hosts the password recovery flow in a fragment container, and the base class is given
 * FindPswFragment as the starting tag. createFragment returns ResetPswFragment only for the tag
 * "ResetPswFragment" and returns FindPswFragment for any other tag.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.FindPswFragment;
import com.mimeno.core.fragment.ResetPswFragment;
import com.mimeno.core.helper.ActivityHelper;

public class FindPswActivity extends BaseFragmentActivity {

    public static void launch(Context context) {
        ActivityHelper.startActivity(context, FindPswActivity.class);
    }

    @Override
    protected void readArguments(Bundle bundle) {
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_find_psw";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getFragmentTag() {
        return "FindPswFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Calling equals on the constant keeps a null tag from throwing; a null tag falls through
        // to FindPswFragment.
        if ("ResetPswFragment".equals(tag)) {
            return new ResetPswFragment();
        }
        return new FindPswFragment();
    }
}
