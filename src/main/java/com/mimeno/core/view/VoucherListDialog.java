/*
 * Lists the vouchers for a purchase, lets the user tap one, and reports the choice when the dialog
 * is closed by submit or pay directly. A tap only moves the selection, which is kept both here and
 * in the adapter that draws it. Submit reports the selected index, pay directly reports -1, and
 * the close button reports nothing. The report also says whether the chosen voucher has type 0.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimeno.core.adapter.VoucherSelectAdapter;
import com.mimeno.core.bean.Voucher;
import com.mimeno.core.util.ResourceUtils;

import java.util.List;

/**
 * The vouchers of the pay page to choose from; "pay directly" chooses none (-1). A full voucher
 * (type 0) pays the whole price.
 */
public class VoucherListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final List<Voucher> vouchers;
    private final VoucherSelectListener listener;
    private final VoucherSelectAdapter adapter;
    private final View closeBtn;
    private final View payDirectlyBtn;
    /**
     * Starts at the index passed in, which may be -1 for none, and then follows the last tapped
     * row.
     */
    private int selectedIndex;

    private VoucherListDialog(Activity activity, int selectedIndex, List<Voucher> vouchers,
                              VoucherSelectListener listener) {
        super(activity, ResourceUtils.getStyleId(activity, "my_style_voucher_dialog"));
        this.vouchers = vouchers;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        View view = ResourceUtils.inflate(activity, "my_voucher_list_dialog", null);
        setContentView(view);
        adapter = new VoucherSelectAdapter(activity, selectedIndex, vouchers);
        ListView listView = (ListView) ResourceUtils.findView(view, "my_list_view");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        closeBtn = ResourceUtils.findView(view, "my_close_btn");
        payDirectlyBtn = ResourceUtils.findView(view, "my_pay_directly_btn");
        ResourceUtils.findView(view, "my_submit_btn").setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        payDirectlyBtn.setOnClickListener(this);
    }

    public static VoucherListDialog create(Activity activity, int price, int selectedIndex, List<Voucher> vouchers,
                                           VoucherSelectListener listener) {
        return new VoucherListDialog(activity, selectedIndex, vouchers, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // The adapter keeps its own copy of the index to mark the row, so both must be updated
        // together.
        adapter.setSelectedIndex(position);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for all three buttons, close included, before any report is sent.
        dismiss();
        if (v == closeBtn) {
            return;
        }
        // With vouchers of types 0 and 1, row 0 selected gives (0, true) and row 1 gives (1,
        // false). Pay directly, or submit with nothing selected, gives (-1, false) without reading
        // the list.
        int index = v == payDirectlyBtn ? -1 : selectedIndex;
        listener.onVoucherSelected(index, index >= 0 && vouchers.get(index).getType() == 0);
    }

    public interface VoucherSelectListener {
        void onVoucherSelected(int selectedIndex, boolean isFullPay);
    }
}
