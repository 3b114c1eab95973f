/*
 * Lays out floating-menu entries in one horizontal row of equal-width cells. Each entry inflates a
 * bubble layout showing the FloatItem's logo and name and stores the item id as the view's tag.
 * Clicks are debounced and the id is passed to an ItemSelectedListener.
 */
package com.belbevo.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevo.sdk.floating.FloatItem;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.DensityUtil;
import com.belbevo.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 气泡横向列表
public class FloatHorizontalListView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
public FloatHorizontalListView(Context context) {
    super(context);
}

public FloatHorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
}

public FloatHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
}

public FloatHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
}

private Map<Integer, FloatItem> itemsById;
private ItemSelectedListener listener;

/**
 * getContext() must be an Activity for the cast to succeed. Each call appends new views without
 * removing those already added.
 */
public void setItems(List<FloatItem> items, ItemSelectedListener listener) {
    activity = (Activity) getContext();
    this.listener = listener;
    itemsById = new HashMap<>();
    DensityUtil.dip2px(activity, 20.0f);
    int itemM = DensityUtil.dip2px(activity, 15.0f);
    int count = items.size();
    for (int i = 0; i < count; i++) {
      // Zero width with weight 1 splits the row equally; for example, three items in a 300 px row
      // with two 15 dp gaps share what remains after the margins.
      LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
      // The 15 dp gap goes to the right of every item except the last, so the row has no trailing
      // space.
      if (i == count - 1) {
        params.rightMargin = 0;
      } else {
        params.rightMargin = itemM;
      }
      FloatItem item = items.get(i);
      View itemView = ResourceUtil.inflateLayout((Context) activity, "belbevo_bubble_item", (ViewGroup) null);
      ImageView iconIv = (ImageView) ResourceUtil.findViewByName(itemView, "belbevo_logo_iv");
      TextView nameTv = (TextView) ResourceUtil.findViewByName(itemView, "belbevo_name_tv");
      iconIv.setImageDrawable(item.getLogo());
      nameTv.setText(item.getName());
      // The id stored here is what onClick reads back and hands to the listener.
      itemView.setTag(item.getItemId());
      itemView.setOnClickListener(this);
      addView(itemView, params);
    }
}

@Override
public void onClick(View v) {
    // A click that ClickUtils judges too fast after the previous one is dropped.
    if (ClickUtils.isFastClick()) {
      return;
    }
    Object tag = v.getTag();
    // Only an Integer tag is forwarded; views whose tag is anything else are ignored.
    if (tag instanceof Integer) {
      if (listener != null) {
        listener.onItemSelected((Integer) tag);
      }
    }
}

public interface ItemSelectedListener {
    void onItemSelected(int itemId);
}
}
