/*
 * Static placeholder for an empty voucher list; MyVoucherListFragment switches to it by
 * FRAGMENT_NAME when the host's list is null or empty. It binds no views, loads no data, and calls
 * exit() on a back press.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 无代金券
 * @see #FRAGMENT_NAME
 * @see BaseFragment 继承自BaseFragment
 */
public class NoVoucherFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "NoVoucherFragment";

    @Override
    protected void initArguments(Bundle savedState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_no_voucher";
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {

    }

    @Override
    protected void loadData(Bundle it) {

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }
}
