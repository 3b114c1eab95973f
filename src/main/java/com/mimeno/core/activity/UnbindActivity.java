/*
 * Hosts the unbind flow as fragments on top of BaseFragmentActivity. The screen opens on the
 * fragment tagged "UnBindFragment", and createFragment turns each tag into a fragment instance.
 * The layout and container are given by resource name rather than id, and the init hooks are empty
 * because the fragments do the work.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.UnBindFragment;
import com.mimeno.core.fragment.UnbindSuccessFragment;
import com.mimeno.core.helper.ActivityHelper;

/**
 * 解绑界面
 */
public class UnbindActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        ActivityHelper.startActivity(context, UnbindActivity.class);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected String getFirstFragmentTag() {
        return "UnBindFragment";
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        BaseFragment fragment;

        // Only the exact tag "UnbindSuccessFragment" gives the success fragment; any other tag,
        // including unknown ones, gives an UnBindFragment.
        if ("UnbindSuccessFragment".equals(fragmentTag)) {
            fragment = new UnbindSuccessFragment();
        } else {
            fragment = new UnBindFragment();
        }

        return fragment;
    }


    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_unbind";
    }

}
