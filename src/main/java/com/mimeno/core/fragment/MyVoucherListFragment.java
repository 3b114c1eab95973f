/*
 * Lists the vouchers held by the hosting QueryVoucherActivity, or switches to the no-voucher
 * fragment when there are none. The list is rebuilt each time the fragment is shown again.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.adapter.VoucherAdapter;
import com.mimeno.core.bean.Voucher;

import java.util.List;

/**
 * 查询代金券Fragment
 * @see #FRAGMENT_NAME
 * @see BaseFragment 继承自BaseFragment
 */
public class MyVoucherListFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "MyVoucherListFragment";

    private ListView voucherList;

    @Override
    protected void initArguments(Bundle savedState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_voucher";
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {
        voucherList = (ListView) findView(contentView, "my_list_view");
    }

    @Override
    protected void loadData(Bundle it) {
        // The list is read from the host on every call, so a QueryVoucherActivity host is
        // required; null and empty lists are treated the same.
        List<Voucher> vouchers = ((QueryVoucherActivity) mAppContext).getVouchers();
        if (null == vouchers || vouchers.isEmpty()) {
            showFragment(NoVoucherFragment.FRAGMENT_NAME);
        } else {
            VoucherAdapter adapter = new VoucherAdapter(mAppContext, vouchers);
            voucherList.setAdapter(adapter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Passing null is fine because loadData ignores its bundle; a fresh adapter is set, so
            // changes to the host's list show up on reshow.
            loadData(null);
        }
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
