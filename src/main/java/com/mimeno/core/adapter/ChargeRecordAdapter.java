/*
 * Fills each row of the payment record list from one PayRecord. A null list shows no rows.
 */
package com.mimeno.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimeno.core.bean.PayRecord;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ViewHolder;

import java.util.List;

/**
 * The user's payments: date, amount, order and state (1 paid).
 */
public class ChargeRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<PayRecord> records;

    public ChargeRecordAdapter(Context context, List<PayRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem is never asked for a position.
        return records == null ? 0 : records.size();
    }

    @Override
    public PayRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "my_query_item");
        // A state of 1 reads my_state_success; any other value, such as 0 or 2, reads
        // my_state_fail.
        PayRecord record = getItem(position);
        ((TextView) holder.findView("my_date_tv")).setText(record.getTime());
        ((TextView) holder.findView("my_amount_tv")).setText(record.getAmount());
        ((TextView) holder.findView("my_order_tv")).setText(record.getOrderId());
        ((TextView) holder.findView("my_state_tv")).setText(ResourceUtils.getString(context,
                record.getState() == 1 ? "my_state_success" : "my_state_fail"));
        return holder.getRootView();
    }
}
