/*
 * Opens the conversion screen and turns fragment tags into new fragment instances for the base
 * activity. The base activity places each fragment in the "belbevo_container" view, and the flow
 * opens on the notice step.
 */
package com.belbevo.sdk.convert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbevo.sdk.activity.BaseFragmentActivity;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.fragment.BaseFragment;

/**
 * Hosts the account conversion flow. Each step is a fragment that is created by tag and shown
 * inside "belbevo_container".
 */
public class ConvertActivity extends BaseFragmentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, ConvertActivity.class);
        // Started through SdkGlobals.startActivity with an explicit intent for this class and no
        // extras.
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected String getDefaultFragmentTag() {
        return ConvertNoticeFragment.TAG;
    }

    @Override
    protected String getContainerResName() {
        return "belbevo_container";
    }

    @Override
    protected String getLayoutResName() {

        return "belbevo_activity_convert";
    }

    @Override
    protected void readArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Each call builds a new fragment with no arguments. Any tag not listed here falls back to
        // the notice step.
        switch (tag) {
            case ConvertNoticeFragment.TAG:
                return new ConvertNoticeFragment();
            case ConvertChooseFragment.TAG:
                return new ConvertChooseFragment();
            case ConvertPhoneRegisterFragment.TAG:
                return new ConvertPhoneRegisterFragment();
            case ConvertAccountRegisterFragment.TAG:
                return new ConvertAccountRegisterFragment();
            case ConvertSetPswFragment.TAG:
                return new ConvertSetPswFragment();
            case ConvertBindPhoneFragment.TAG:
                return new ConvertBindPhoneFragment();
            default:
                return new ConvertNoticeFragment();
        }
    }
}
