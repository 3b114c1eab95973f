/*
 * Backs a single-choice voucher list in which each row shows a description, expiry, an optional
 * original value, a bold amount and a checkbox icon. selectedIndex decides which row shows the
 * checked icon, and setSelectedIndex changes it and asks the list to redraw. Unlike
 * VoucherAdapter, these rows have no used or expired look, and the value shown depends on type
 * alone. buildVoucherSpannable styles the figure with bold, size and a fixed color.
 */
package com.mimeno.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.Voucher;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ViewHolder;

import java.util.List;

public class VoucherSelectAdapter extends BaseAdapter {

    private Context  context;
    /**
     * Position of the checked row; a value that no position equals, such as -1, leaves every row
     * unchecked.
     */
    private int      selectedIndex;
    private int      checkedIconId;
    private int      uncheckedIconId;
    private List<Voucher> voucherList;

    public VoucherSelectAdapter(Context context, int selectedIndex, List<Voucher> voucherList) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.voucherList = voucherList;

        // Icon ids are resolved once here, so getView does not look them up by name for every row.
        checkedIconId = ResourceUtils.getDrawableId(context, "my_checkbox_checked");
        uncheckedIconId = ResourceUtils.getDrawableId(context, "my_checkbox_unchecked");
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws the visible rows so the old row loses its check and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voucherList == null ? 0 : voucherList.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Voucher getVoucher(int position) {
        return voucherList == null ? null : voucherList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "my_pay_voucher_list_item");
        View bg = holder.findView("my_voucher_list_item_bg");
        // The background is chosen by orientation on each bind, so a rotated screen gets the
        // matching drawable.
        bg.setBackgroundResource(ResourceUtils.getDrawableId(context, ActivityHelper.isPortrait(context) ?
                "my_voucher_bg_white_port" : "my_voucher_bg_white_land"));
        ImageView iv_check = (ImageView) holder.findView("my_check_iv");
        TextView tv_desc = (TextView) holder.findView("my_desc_tv");
        TextView tv_expire = (TextView) holder.findView("my_expire_tv");
        TextView tv_balance = (TextView) holder.findView("my_balance_tv");
        TextView tv_origin = (TextView) holder.findView("my_origin_tv");

        Voucher voucher = voucherList.get(position);
        if (!StringUtils.isEmpty(voucher.getDescription())) {
            tv_desc.setText(voucher.getDescription());
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        tv_expire.setText(voucher.getExpireText());
        int type = voucher.getType();
        // An original value is shown only for a type 0 voucher whose current value differs from it
        // when compared as strings.
        boolean hasOriginalValue = !voucher.getCurrentValue().equals(voucher.getOriginalValue()) && type == 0;
        if (hasOriginalValue) {
            tv_origin.setText(ResourceUtils.getFormattedString(context, "my_origin", voucher.getOriginalValue()));
            tv_origin.setVisibility(View.VISIBLE);
        } else {
            tv_origin.setVisibility(View.GONE);
        }
        if (type == 2) {
            // discount with one decimal, a trailing ".0" is dropped
            String discount = String.format("%.1f", Float.parseFloat(voucher.getCurrentValue()) / 10.0f);
            // Example: current value "75" becomes "7.5"; "90" becomes "9.0" and is cut to "9".
            if (discount.endsWith(".0")) discount = discount.split("\\.")[0];
            String text = ResourceUtils.getFormattedString(context, "my_voucher_discount_tip", discount);
            tv_balance.setText(buildVoucherSpannable(text, discount, 36));
        } else if (type == 1) {
            // Type 1 shows the original value, while every other type shows the current one.
            String text = ResourceUtils.getFormattedString(context, "my_price_tip", voucher.getOriginalValue());
            tv_balance.setText(buildVoucherSpannable(text, voucher.getOriginalValue(), 36));
        } else {
            String text = ResourceUtils.getFormattedString(context, "my_price_tip", voucher.getCurrentValue());
            // A row that also shows an original value draws the figure at the smaller size 24;
            // others use 36.
            tv_balance.setText(buildVoucherSpannable(text, voucher.getCurrentValue(), hasOriginalValue ? 24 : 36));
        }
        // Set on every bind, so a recycled row never keeps a stale check.
        iv_check.setImageResource(selectedIndex == position ? checkedIconId : uncheckedIconId);
        return holder.getRootView();
    }

    /**
     * All three spans cover the first occurrence of highlightText, which must be present in text;
     * the rest of the text keeps the TextView's own style.
     */
    private Spannable buildVoucherSpannable(String text, String highlightText, int textSize) {
        Spannable str = new SpannableString(text);
        str.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(highlightText), text.indexOf(highlightText) + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Passing true makes the size be read as dip, so the size given here is passed as dip
        // without converting it to pixels.
        str.setSpan(new AbsoluteSizeSpan(textSize, true), text.indexOf(highlightText), text.indexOf(highlightText) + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The highlighted figure gets a fixed color resource, whatever color the TextView itself
        // uses.
        str.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, "my_black_48464c")), text.indexOf(highlightText), text.indexOf(highlightText) + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
