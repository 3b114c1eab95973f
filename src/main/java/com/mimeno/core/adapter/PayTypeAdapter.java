/*
 * Lists pay channels with a logo, a name and a check mark. Exactly the row whose position equals
 * selectedPosition is checked, and changing the selection redraws the list. Subclasses choose the
 * row layout through the protected constructor.
 */
package com.mimeno.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.bean.PayType;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ViewHolder;

import java.util.List;

/**
 * The pay channels of the other-pay-types page; the chosen one is checked.
 */
public class PayTypeAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PayType> payTypes;
    private final String rowLayout;
    /**
     * Index of the checked row. A value outside 0 to count minus 1, such as -1, checks no row.
     */
    private int selectedPosition;

    public PayTypeAdapter(Activity activity, List<PayType> payTypes, int selectedPosition) {
        // Rows default to the my_pay_type_item_other layout.
        this(activity, payTypes, selectedPosition, "my_pay_type_item_other");
    }

    protected PayTypeAdapter(Activity activity, List<PayType> payTypes, int selectedPosition, String rowLayout) {
        this.activity = activity;
        this.payTypes = payTypes;
        this.selectedPosition = selectedPosition;
        this.rowLayout = rowLayout;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The list is redrawn so the check mark moves to the new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public PayType getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, rowLayout);
        // The channel's icon is a drawable name, resolved to an id by name before it is set.
        PayType type = getItem(position);
        ((ImageView) holder.findView("my_logo_iv")).setImageResource(ResourceUtils.getDrawableId(activity, type.getIcon()));
        ((TextView) holder.findView("my_name_tv")).setText(type.getName());
        // The selected state of the check view is what shows it as checked. Every other row is
        // cleared, which matters because rows are reused.
        holder.findView("my_check_iv").setSelected(position == selectedPosition);
        return holder.getRootView();
    }
}
