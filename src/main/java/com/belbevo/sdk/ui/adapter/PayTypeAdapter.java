/*
 * Backs a list of payment channels, each row showing a channel logo and name, with one row drawn
 * as selected. The constructor copies only the recognised channels into its own list and records a
 * pair of logo drawable names for each channel. getView then picks the row layout from the screen
 * orientation, and the selected or unselected look from the row position. selectIndex moves the
 * highlight and redraws the rows.
 */
package com.belbevo.sdk.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.sdk.bean.PayType;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付渠道适配器
 *
 */
public class PayTypeAdapter extends BaseAdapter{

  private Context context;
  private List<PayType> payTypes;
  /**
   * Position in the filtered list, not in the list given to the constructor. There is no range
   * check, so an index that matches no row simply highlights nothing.
   */
  private int selectedIndex;
  /**
   * Keyed by channel value. populate fills it together with payTypes, so every kept row has an
   * entry here.
   */
  private SparseArray<ChannelStyle> channelStyles;//支付样式

  public PayTypeAdapter(Context context, List<PayType> payTypes, int selectedIndex) {
    this.context = context;
    this.selectedIndex = selectedIndex;
    populate(payTypes);
  }

  @Override
  public int getCount() {
    if (payTypes == null) {
      return 0;
    } else {
      return payTypes.size();
    }
  }
  @Override
  public Object getItem(int position) {
    return getPayType(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Throws from ArrayList.get when position is outside 0..size-1.
   */
  public PayType getPayType(int position) {
    if (payTypes == null) {
      return null;
    }
    return payTypes.get(position);
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    // An orientation value of 2 picks belbevo_pay_type_list_item; any other value picks the _land
    // layout. The value is read again on every call.
    int direction = DataManager.getInstance().getGlobalData(context).getScreenOrientation();
    String resId = direction == 2 ? "belbevo_pay_type_list_item"
        : "belbevo_pay_type_list_item_land";
    ViewHolder holder = ViewHolder.obtain(context, convertView, parent, resId);
    View view = holder.getRootView();
    ImageView logoView = (ImageView) holder.findView("belbevo_logo_iv");
    TextView nameView = (TextView) holder.findView("belbevo_name_tv");
    PayType type = payTypes.get(position);
    ChannelStyle style = channelStyles.get(type.getChannel());
    // Example: with selectedIndex 1, row 1 gets the tab_bg_selected background, the style's
    // selected logo and white text. Every other row gets the unselected versions.
    boolean isSelected = selectedIndex==position;
    // Holds the colour value returned by ResourceUtil.getColor, which is passed straight to
    // setTextColor.
    int textColorRes;
    if (isSelected) {
      view.setBackgroundResource(ResourceUtil.getDrawableId(context, "belbevo_tab_bg_selected"));
      logoView.setImageResource(ResourceUtil.getDrawableId(context, style.selectedRes));
      textColorRes = ResourceUtil.getColor(context, "belbevo_white");
    } else {
      view.setBackgroundResource(ResourceUtil.getDrawableId(context, "belbevo_tab_bg_unselected"));
      logoView.setImageResource(ResourceUtil.getDrawableId(context, style.normalRes));
      textColorRes = ResourceUtil.getColor(context, "belbevo_black_7f48464c");
    }
    nameView.setText(type.getTypeName());
    nameView.setTextColor(textColorRes);
    return holder.getRootView();
  }

  /**
   * Builds a fresh list rather than keeping the caller's, so later changes to that list do not
   * reach the adapter. Types whose channel matches none of the four cases are dropped, which
   * shifts the positions of the rest: input [A(TYPE_DEFAULT), X(other), B(TYPE_ALT_34)] becomes
   * rows [A, B].
   */
  private void populate(List<PayType> types) {
    this.payTypes = new ArrayList<>();
    channelStyles = new SparseArray<>();
    if (types == null || types.isEmpty()) {
      return;
    }
    for (PayType type : types) {
      switch (type.getChannel()) {
        // The three TYPE_ALT channels share the belbevo_wx_* logo pair; TYPE_DEFAULT uses the
        // belbevo_alipay_* pair.
        case PayType.TYPE_ALT_34:
        case PayType.TYPE_ALT_36:
        case PayType.TYPE_ALT_38:
          payTypes.add(type);
          channelStyles.put(type.getChannel(),
              new ChannelStyle("belbevo_wx_selected","belbevo_wx_normal"));
          break;
        case PayType.TYPE_DEFAULT:
          payTypes.add(type);
          channelStyles.put(type.getChannel(),
              new ChannelStyle("belbevo_alipay_selected","belbevo_alipay_normal"));
          break;
      }
    }
  }

  /**
   * Unlike the value set in the constructor, this also calls notifyDataSetChanged, so the list
   * redraws with the new highlight.
   */
  public void selectIndex(int index) {
    this.selectedIndex = index;
    notifyDataSetChanged();
  }


  /**
   * Pair of drawable resource names, resolved by name in getView for the selected and unselected
   * states.
   */
  private static class ChannelStyle {
    String selectedRes;
    String normalRes;

    ChannelStyle(String selectedRes, String normalRes) {
      this.selectedRes = selectedRes;
      this.normalRes = normalRes;
    }
  }

}
