/*
 * Lists the payment records held by the hosting QueryPayActivity, or switches to NoRecordFragment
 * when there are none. loadData runs on the first show and again each time the fragment becomes
 * visible, so the list follows the activity's current records. A long press on a row copies that
 * record's order id and shows a confirmation text.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimeno.core.adapter.ChargeRecordAdapter;
import com.mimeno.core.activity.QueryPayActivity;
import com.mimeno.core.bean.PayRecord;
import com.mimeno.core.helper.ActivityHelper;

import java.util.List;

public class ChargeRecordFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {

    public static final String TAG = "ChargeRecordFragment";

    private ListView listView;

    @Override
    protected void initArguments(Bundle arguments) {
        // Nothing to do
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        listView = (ListView) findView(contentView, "my_list_view");
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The fragment relies on its context being a QueryPayActivity; with any other host this
        // cast throws.
        List<PayRecord> recordList = ((QueryPayActivity) context).getRecords();
        // Both a null list and an empty list lead to the empty-state fragment.
        if (recordList == null || recordList.isEmpty()) {
            showFragmentByName("NoRecordFragment");
        } else {
            // A fresh adapter is built on every load rather than updating the old one.
            listView.setAdapter(new ChargeRecordAdapter(context, recordList));
        }
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_record";
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read back from the adapter, so the position maps to the same record list
        // that loadData supplied.
        PayRecord payRecord = (PayRecord) listView.getAdapter().getItem(position);
        if (payRecord != null) {
            ActivityHelper.copyText(context, payRecord.getOrderId(), getString("my_copy_order_success"));
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads whenever the fragment is shown again; null is passed because loadData does
            // not read the saved state.
            loadData(null);
        }
    }
}
