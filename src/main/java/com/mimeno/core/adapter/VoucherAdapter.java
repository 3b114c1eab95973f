/*
 * Fills a list of vouchers, one row each, with description, expiry, title, a state label and a
 * highlighted amount. getView gives states 1 and 2 a disabled look and every other state an
 * available look, then picks which value to show from the voucher's type and state. Type 2 values
 * appear as a discount and other types as a price. buildHighlightSpannable bolds and resizes the
 * figure inside that text, and the small helpers at the end resolve resources by name through
 * ResourceUtils with the adapter's context.
 */
package com.mimeno.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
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

public class VoucherAdapter extends BaseAdapter {

    private Context context;
    private List<Voucher> voucherList;

    public VoucherAdapter(Context context, List<Voucher> voucherList) {
        this.context = context;
        this.voucherList = voucherList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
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
        // Returns null only when there is no list; an out-of-range position is not checked here.
        return voucherList == null ? null : voucherList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows may be recycled, so both branches below set every visibility, color and alpha;
        // leaving one out would carry the previous row's look over.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "my_item_voucher_list");
        View view = holder.getRootView();
        ImageView iv_logo = (ImageView) holder.findView("my_logo_iv");
        TextView tv_desc = (TextView) holder.findView("my_desc_tv");
        TextView tv_expire = (TextView) holder.findView("my_expire_tv");
        TextView tv_balance = (TextView) holder.findView("my_balance_tv");
        TextView tv_origin = (TextView) holder.findView("my_origin_tv");
        TextView tv_title = (TextView) holder.findView("my_title_tv");
        TextView tv_state = (TextView) holder.findView("my_state_tv");

        boolean isPortrait = ActivityHelper.isPortrait(context);
        Voucher voucher = getVoucher(position);
        int type = voucher.getType();
        String value;
        boolean hasOriginal = false;
        if (!StringUtils.isEmpty(voucher.getDescription())) {
            tv_desc.setText(voucher.getDescription());
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        tv_expire.setText(voucher.getExpireText());
        tv_title.setText(voucher.getTitle());

        // Only type 0 marks an original value, and only when the current value differs from it as
        // a string, e.g. current "30" against original "50".
        if (type == 0 && !voucher.getCurrentValue().equals(voucher.getOriginalValue())) {
            hasOriginal = true;
        }
        // State 1 is labelled used and state 2 expired; every other state counts as available.
        boolean enable = voucher.getState() != 1 && voucher.getState() != 2;
        if (!enable) {
            view.setBackgroundResource(getDrawableId(isPortrait ? "my_voucher_bg_normal_port" : "my_voucher_bg_normal_land"));
            iv_logo.setAlpha(0.5f);
            tv_desc.setTextColor(getColorValue("my_white_7f"));
            tv_balance.setTextColor(getColorValue("my_white_7f"));
            tv_state.setTextColor(getColorValue("my_white_7f"));
            tv_state.setText(getString(voucher.getState() == 1 ? "my_voucher_used" : "my_voucher_expired"));
            tv_origin.setVisibility(View.GONE);
            // Disabled rows show the current value for type 2 and the original value for every
            // other type.
            value = type == 2 ? voucher.getCurrentValue() : voucher.getOriginalValue();
        } else {
            view.setBackgroundResource(getDrawableId(isPortrait ? "my_voucher_bg_selected_port" : "my_voucher_bg_selected_land"));
            iv_logo.setAlpha(1.0f);
            tv_desc.setTextColor(getColorValue("my_white"));
            tv_balance.setTextColor(getColorValue("my_white"));
            tv_state.setTextColor(getColorValue("my_color_main"));
            tv_state.setText(getString("my_voucher_available"));
            if (hasOriginal) {
                tv_origin.setText(formatString("my_origin", voucher.getOriginalValue()));
                tv_origin.setVisibility(View.VISIBLE);
            } else {
                tv_origin.setVisibility(View.GONE);
            }
            // Enabled rows show the original value for type 1 and the current value for every
            // other type.
            value = type == 1 ? voucher.getOriginalValue() : voucher.getCurrentValue();
        }
        if (type == 2) {
            // discount with one decimal, a trailing ".0" is dropped
            String discount = String.format("%.1f", Float.parseFloat(value) / 10.0f);
            // Example: value "85" gives 8.5 and stays "8.5"; value "80" gives "8.0", which the
            // split cuts to "8".
            if (discount.endsWith(".0")) discount = discount.split("\\.")[0];
            String text = formatString("my_voucher_discount_tip", discount);
            // Only the discount figure, not the whole text, is drawn at size 48.
            Spannable str = buildHighlightSpannable(text, discount, 48);
            tv_balance.setText(str);
        } else if (type == 1) {
            String text = formatString("my_price_tip", value);
            // Integer.parseInt means type 1 values must be whole numbers; above 999, e.g. "1200",
            // the figure shrinks to 28.
            Spannable str = buildHighlightSpannable(text, value, Integer.parseInt(value) > 999 ? 28 : 48);
            tv_balance.setText(str);
        } else {
            String text = formatString("my_price_tip", value);
            // && binds before ||, so the size is 28 when an enabled row shows an original value or
            // the value exceeds 999, and 48 otherwise.
            Spannable str = buildHighlightSpannable(text, value, hasOriginal && enable || Integer.parseInt(value) > 999 ? 28 : 48);
            tv_balance.setText(str);
        }
        return holder.getRootView();
    }

    /**
     * StringUtils.highlightText applies the size, then bold is added over the first occurrence of
     * highlightText; highlightText must appear in text, because indexOf would otherwise return -1
     * as the span start.
     */
    private Spannable buildHighlightSpannable(String text, String highlightText, int textSize) {
        Spannable str = StringUtils.highlightText(context, text, highlightText, textSize);
        str.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(highlightText), text.indexOf(highlightText) + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Resources are looked up by name through ResourceUtils, not by generated ids.
     */
    private int getDrawableId(String name) {
        return ResourceUtils.getDrawableId(context, name);
    }

    private int getColorValue(String name) {
        return ResourceUtils.getColor(context, name);
    }

    private String getString(String name) {
        return ResourceUtils.getString(context, name);
    }

    private String formatString(String key, Object... args) {
        return ResourceUtils.getFormattedString(context, key, args);
    }
}
