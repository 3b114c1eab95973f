/*
 * Declares a fragment registered under the name WithdrawWxFragment; it returns a null layout name,
 * and its binding, loading, argument and back-press hooks have empty bodies.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;

public class WithdrawWxFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "WithdrawWxFragment";

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return null;
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle arguments) {

    }

    @Override
    public void onBackPressed() {

    }
}
