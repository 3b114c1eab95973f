/*
 * Binds a list of FloatItem objects to the rows of a list view. For each position it obtains a row
 * through ViewHolder, finds its views by resource name, and fills the name, logo and marker from
 * the item at that position. The list is held by reference; setItems only swaps the reference, so
 * the caller must call notifyDataSetChanged to redraw.
 */
package com.mimeno.core.floating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.util.ViewHolder;

import java.util.List;

public class FloatItemAdapter extends BaseAdapter {
    private Context context;
    private List<FloatItem> items;

    public FloatItemAdapter(Context context, List<FloatItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "my_host_layout_float_item");
        TextView nameView = (TextView) holder.findView("my_host_item_tv");
        ImageView logo = (ImageView) holder.findView("my_host_item_iv");
        View markView = holder.findView("my_host_item_mark_iv");
        FloatItem item = items.get(position);
        nameView.setText(item.getName());
        logo.setImageDrawable(item.getLogo());
        // Set on every bind, in both directions, because a reused convertView may still show the
        // marker of the item it displayed before.
        markView.setVisibility(item.isShowRedPoint() ? View.VISIBLE : View.GONE);
        return holder.getConvertView();
    }

    public void setItems(List<FloatItem> items) {
        this.items = items;
    }

}
