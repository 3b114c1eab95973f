/*
 * Opens the bound-phone center for a user whose phone is bound, and otherwise opens the bind page.
 * The center shows a single page, BoundCenterFragment.
 */
package com.mimeno.core.activity;

import android.content.Context;

import com.mimeno.core.data.DataManager;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.BoundCenterFragment;
import com.mimeno.core.helper.ActivityHelper;

/**
 * The bound phone of the user (with unbinding); a user without a bound phone gets the bind page.
 */
public class BindCenterActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        // The bound flag comes from the cached user data.
        if (DataManager.getInstance().getUserData(context).isPhoneBound()) {
            ActivityHelper.startActivity(context, BindCenterActivity.class);
        } else {
            BindPhoneActivity.launch(context, 1, true, false);
        }
    }

    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_bind_center";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "BoundCenterFragment";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Every tag gets a new BoundCenterFragment, since this screen has only the one page.
        return new BoundCenterFragment();
    }
}
