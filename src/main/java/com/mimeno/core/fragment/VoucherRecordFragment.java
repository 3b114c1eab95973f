/*
 * Lists the voucher records held by the host activity, or hands over to the empty-state fragment
 * when there are none, and reloads each time it becomes visible again.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mimeno.core.adapter.VoucherAdapter;
import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.bean.Voucher;

import java.util.List;

/**
 * 代金券记录列表
 */
public class VoucherRecordFragment extends BaseFragment {

    public static final String FRAGMENT_NAME = "VoucherRecordFragment";

    private ListView listView;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_voucher";
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        listView = (ListView) findViewByName(view, "my_list_view");
    }

    @Override
    protected void loadData(Bundle arguments) {
        // The host must be a QueryVoucherActivity; the records come from it, not from a request
        // made here.
        final List<Voucher> records = ((QueryVoucherActivity)activity).getVoucherRecords();
        if (records == null || records.isEmpty()) {
            // Null and empty lists both go to NoVoucherFragment.
            switchToFragment("NoVoucherFragment");
        } else {
            listView.setAdapter(new VoucherAdapter(activity, records));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment re-shown by hide and show is not re-created, so the list is rebuilt here with
        // a fresh adapter.
        if (!hidden) {
            loadData(null);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }
}
