/*
 * Hosts HelpFragment and keeps an integer function type that callers holding this activity can
 * read through getFunType. The type comes from the saved bundle, otherwise from the intent,
 * otherwise 0, and is saved back for recreation.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.HelpFragment;
import com.mimeno.core.helper.ActivityHelper;

public class HelpActivity extends BaseFragmentActivity {

    public static final String FUN_TYPE_KEY = "FunType";

    private int funType;

    public static void launch(Context context) {
        // A plain launch uses function type 0.
        launchWithType(context, 0);
    }

    public static void launchWithType(Context context, int funType) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(FUN_TYPE_KEY, funType);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        if (bundle != null) {
            funType = bundle.getInt(FUN_TYPE_KEY, 0);
        } else if (getIntent() != null) {
            funType = getIntent().getIntExtra(FUN_TYPE_KEY, 0);
        } else {
            funType = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(FUN_TYPE_KEY, funType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_help";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getFragmentTag() {
        return "HelpFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        return new HelpFragment();
    }

    /**
     * createFragment gives HelpFragment no arguments, so the type is exposed through this getter
     * instead.
     */
    public int getFunType() {
        return funType;
    }

}
