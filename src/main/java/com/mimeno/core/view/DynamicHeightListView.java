/*
 * A ListView that, once given a nonzero maximum height, sizes itself to the total height of its
 * items, capped at that maximum. onLayout calls updateHeight after each layout pass, and
 * updateHeight can also be called directly when the adapter's data changes.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DynamicHeightListView extends ListView {

    private int maxHeight;

    public DynamicHeightListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = 0;
    }

    public DynamicHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = 0;
    }

    public DynamicHeightListView(Context context) {
        super(context);
        maxHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 0 is the default and turns resizing off, leaving the height from the layout params.
        if (maxHeight == 0) {
            return;
        }
        updateHeight();
    }

    public void updateHeight() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each item is created anew, without a convertView, and measured with unspecified
            // specs to get its natural height. For example, three 120-pixel items sum to 360,
            // which a maximum of 300 caps at 300.
            View listitem = listAdapter.getView(i, null, this);
            listitem.measure(0, 0);
            totalHeight += listitem.getMeasuredHeight();
        }

        if (totalHeight > maxHeight) {
            totalHeight = maxHeight;
        }

        ViewGroup.LayoutParams par = getLayoutParams();
        // The params are reset only when the height changes. setLayoutParams requests another
        // layout, which runs onLayout and this method again, and the check stops that loop once
        // the height settles.
        if (par.height != totalHeight) {
            par.height = totalHeight;
            setLayoutParams(par);
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
