/*
 * Static placeholder shown when a query has no records. It inflates its layout, binds no views,
 * loads no data, and calls exit() on a back press. Other fragments refer to it by FRAGMENT_NAME.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 无记录
 * @see #FRAGMENT_NAME
 * @see BaseFragment 继承自BaseFragment
 */
public class NoRecordFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "NoRecordFragment";

    @Override
    protected void initArguments(Bundle savedState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_no_record";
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
