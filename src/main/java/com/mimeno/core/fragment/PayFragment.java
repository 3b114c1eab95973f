/*
 * Shows a payment screen for one order and sends the payment. Price, server id, subject and
 * description come from the shared pay info. Pay types come from cached global data, or are
 * fetched when that list is empty. bindPayInfo then shows the price and an optional tip, queries
 * the vouchers usable for this price when vouchers are enabled, and fills the pay type list.
 * Choosing a voucher in the dialog changes the deduction, and refreshPayAmount writes the
 * remaining amount to the pay info and the submit button. Submitting calls payByThirdParty, or
 * calls PayApi.pay directly when a type 0 voucher covers the whole price.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.adapter.PayTypeAdapter2;
import com.mimeno.core.bean.PayListData;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayResult;
import com.mimeno.core.bean.PayType;
import com.mimeno.core.bean.Voucher;
import com.mimeno.core.bean.VoucherListResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.view.SmallTitleBar;
import com.mimeno.core.view.VoucherListDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付中心Fragment
 */
public class PayFragment extends BasePayFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SmallTitleBar.TitleBarListener {

    /**
     * FRAGMENT_NAME is a compile-time constant, so this initializer gets its value even though it
     * is declared on the next line.
     */
    private static final String TAG = Logger.makeTag(PayFragment.FRAGMENT_NAME);
    public static final String FRAGMENT_NAME = "PayFragment";

    private SmallTitleBar titleBar;
    private TextView tipText;
    private TextView priceText;
    private View voucherBg;
    private TextView voucherTipText;
    private TextView moreVoucherButton;
    private TextView switchPayTypeButton;
    private ListView payTypeListView;
    private Button submitButton;

    /**
     * Index into payTypes. It starts at 0 and changes only through onItemClick.
     */
    private int selectedPayTypeIndex;
    private PayTypeAdapter2 payTypeAdapter;
    private List<PayType> payTypes;

    /**
     * Every deduction and remaining amount is computed against this value. A value of zero or less
     * stops bindPayInfo with an error dialog.
     */
    private int price;                          // 总价
    private String orderSubject;
    private String desc;
    private String serverId;

    private List<Voucher> vouchers;             // 此订单可用的代金券
    /**
     * Set only by the voucher dialog callback. Each voucher helper treats -1 as no voucher.
     */
    private int selectedVoucherIndex;           // -1代表不使用代金券，0代表选择了第一张代金券……
    private boolean voucherQuerying;            // 是否正在查询此订单可用的代金券，如果正在查询则对代金券的点击不响应

    public static BaseFragment newInstance() {
        return new PayFragment();
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_pay";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All order fields are copied once here. Later steps read these copies, not the pay info.
        price = getPayInfo().getPrice();
        serverId = getPayInfo().getServerId();
        orderSubject = getPayInfo().getSubject();
        desc = getPayInfo().getDesc();
        selectedPayTypeIndex = 0;
        vouchers = null;
        selectedVoucherIndex = -1;

        // A null list becomes an empty one, so hasPayTypes in loadData sends the flow to
        // loadPayList instead of failing.
        payTypes = DataManager.getInstance().getGlobalData(activity).getPayListData().getPayTypes();
        if (payTypes == null) {
            payTypes = new ArrayList<>();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findViewByName(rootView, "my_title_bar");
        titleBar.init(activity, this);
        titleBar.setLeftVisible(false)
                .setCenterTitle(getString("my_pay_center"))
                .setCloseVisible(true);
        tipText = (TextView) findViewByName(rootView, "my_tip_tv");
        priceText = (TextView) findViewByName(rootView, "my_price_tv");
        voucherBg = findViewByName(rootView, "my_voucher_bg");
        voucherBg.setOnClickListener(this);
        voucherTipText = (TextView) findViewByName(rootView, "my_voucher_tip");
        moreVoucherButton = (TextView) findViewByName(rootView, "my_more_voucher_btn");
        switchPayTypeButton = (TextView) findViewByName(rootView, "my_switch_pay_type_btn");
        switchPayTypeButton.setOnClickListener(this);
        payTypeListView = (ListView) findViewByName(rootView, "my_list_view");
        payTypeListView.setOnItemClickListener(this);
        submitButton = (Button) findViewByName(rootView, "my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // bindPayInfo indexes payTypes at selectedPayTypeIndex, so it runs only once the list is
        // known to be non-empty. Otherwise the list is fetched first and bound in that callback.
        if (!hasPayTypes()) {
            loadPayList();
        } else {
            bindPayInfo();
        }
    }

    /**
     * 注意：必须确保支付列表不为空
     */
    private void bindPayInfo() {
        // 1.显示价格
        if (price <= 0) {
            // The dialog reports a cancel and closes the flow. The return below skips the voucher
            // query and the pay type binding.
            showMessageDialog(getString("my_price_error"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PayApi.notifyPayCancel(activity.getApplicationContext());
                    exit();
                }
            });
            return;
        }
        priceText.setText(formatString("my_price_symbol", String.valueOf(price)));
        // 显示提示
        String tip = DataManager.getInstance().getInitData(activity).getPayTip();
        if (TextUtils.isEmpty(tip)) {
            // An empty or null tip hides the tip view. Otherwise the text is set and the view
            // shown.
            hideView(tipText, true);
        } else {
            tipText.setText(tip);
            showView(tipText);
        }

        // 3.显示代金券
        if (isVoucherEnabled()) {
            showView(voucherBg);
            // Starts the asynchronous voucher query. The tip shows a "querying" text until
            // updateVoucherTip or showVoucherQueryError replaces it.
            queryVouchers();
        } else {
            hideView(voucherBg, true);
        }

        // 4.显示支付方式
        List<PayType> moreTypes;
        // The other pay types are the full list minus its first two entries. For example, [A, B,
        // C, D] gives [C, D] and shows the switch button, while a list of two or fewer gives an
        // empty list and hides it.
        if (payTypes.size() > 2) {
            showView(switchPayTypeButton);
            moreTypes = new ArrayList<>(payTypes);
            moreTypes.remove(0);
            moreTypes.remove(0);
        } else {
            hideView(switchPayTypeButton, true);
            moreTypes = new ArrayList<>();
        }
        // openOtherPayTypes reads this list to decide whether the other pay type fragment may
        // open.
        getPayInfo().setOtherPayTypes(moreTypes);
        payTypeAdapter = new PayTypeAdapter2(activity, payTypes, selectedPayTypeIndex);
        payTypeListView.setAdapter(payTypeAdapter);
        // Must follow setAdapter, because onItemClick calls payTypeAdapter. The simulated click
        // marks the current index as selected in the adapter.
        payTypeListView.performItemClick(null, selectedPayTypeIndex, 0);

        // 5.显示需要支付的金额
        refreshPayAmount();
    }

    private void refreshPayAmount() {
        // Example: price 100 with a deduction of 30 stores 70 and shows the label with 70. With no
        // voucher, amount equals price and the plain label is shown.
        int amount = calcRemainingPrice();
        getPayInfo().setAmount(amount);
        submitButton.setText(price == amount ? getString("my_sure_to_pay")
                : formatString("my_sure_to_pay_with_symbol", String.valueOf(amount)));
    }

    /**
     * 查询此订单可用的代金券
     */
    private void queryVouchers() {
        // Stops overlapping queries. Both callbacks clear the flag.
        if (voucherQuerying) {
            return;
        }
        voucherQuerying = true;
        // 显示“正在获取代金券信息...”
        hideView(moreVoucherButton, true);
        voucherTipText.setText(getString("my_querying_voucher"));
        PayApi.queryVouchers(activity, price, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                onVouchersLoaded((VoucherListResult) t);
            }

            public void onVouchersLoaded(VoucherListResult result) {
                voucherQuerying = false;
                // Replaces any earlier list. selectedVoucherIndex is left unchanged, so it still
                // refers to a position in the new list.
                vouchers = result.getVouchers();
                updateVoucherTip();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // vouchers is not set on error. If it is still null, the next tap on the voucher
                // area retries the query through onVoucherClick.
                voucherQuerying = false;
                showVoucherQueryError();
            }
        });
    }

    private void showVoucherQueryError() {
        hideView(moreVoucherButton, true);
        voucherTipText.setText(getString("my_query_voucher_fail"));
    }

    @Override
    public void onBackButtonClick() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils treats as too fast are ignored for all three views.
        if (ClickUtils.isFastClick()) return;
        if (view.equals(voucherBg)) {
            onVoucherClick();
        } else if (view.equals(switchPayTypeButton)) {
            openOtherPayTypes();
        } else if (view.equals(submitButton)) {
            onSubmitClick();
        }
    }

    /**
     * 点击“切换支付方式”
     */
    private void openOtherPayTypes() {
        List<PayType> otherPayTypes = getPayInfo().getOtherPayTypes();
        // Returns without switching when the list from bindPayInfo is missing or empty.
        if (otherPayTypes == null || otherPayTypes.isEmpty()) {
            return;
        }
        switchFragment("OtherPayTypeFragment");
    }


    private void onSubmitClick() {
        int voucherDeduction = getVoucherDeduction();
        // Payment goes straight to PayApi.pay only when the deduction reaches the price and the
        // voucher is of type 0. Example: price 50 and a type 0 voucher worth 50 submits directly.
        // The same voucher worth 30, or any type 1 or 2 voucher, goes to payByThirdParty.
        if (voucherDeduction < price || !isVoucherFullDeduction()) {
            // 第三方支付
            payByThirdParty();
        } else {
            // 如果是用代金券全额抵扣订单，直接请求支付
            submitPayment();
        }
    }

    /**
     * 点击“使用代金券”或使用当前代金券
     */
    private void onVoucherClick() {
        // 1.初始化代金券
        if (isVoucherEnabled() && vouchers == null && !voucherQuerying) {
            queryVouchers();
            return;
        }
        // 2.打开代金券列表
        if (!hasUsableVouchers()) {
            return;
        }
        // The dialog gets the price, the current selection and the voucher list. It reports the
        // chosen index back to the callback below.
        VoucherListDialog.create(activity, price, selectedVoucherIndex, vouchers,
                new VoucherListDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(int selectedIndex, boolean isFullPay) {
                selectedVoucherIndex = selectedIndex;
                // A full type 0 deduction submits at once without refreshing the tip. Any other
                // choice stores the voucher id, which is "0" for no voucher, and updates the tip
                // and the amount.
                if (getVoucherDeduction() >= price && isVoucherFullDeduction()) {
                    // 全额抵扣，直接发起支付
                    submitPayment();
                } else {
                    // 非全额抵扣，更新代金券提示与待付金额
                    getPayInfo().setVoucherId(getSelectedVoucherId());
                    updateVoucherTip();
                    refreshPayAmount();
                }
            }
        }).show();
    }

    @Override
    public void onRightButtonClick() {
        // The right button and the back button both call goBack.
        goBack();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPayTypeIndex = position;
        // The adapter keeps its own copy of the selected index, so both are updated together.
        payTypeAdapter.setSelectedIndex(selectedPayTypeIndex);
    }

    protected PayType getSelectedPayType() {
        // Relies on payTypes being non-empty and on the index staying inside the list.
        return payTypes.get(selectedPayTypeIndex);
    }

    /**
     * 获取支付列表
     */
    private void loadPayList() {
        // The loading state is cleared on both success and error before the result is handled.
        showLoading();
        PayApi.getPayList(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                onPayListLoaded((PayListData) t);
            }

            public void onPayListLoaded(PayListData data) {
                hideLoading();
                // The cached list is replaced by the fetched one. An empty or null result leads to
                // the error dialog, not to bindPayInfo.
                payTypes = data.getPayTypes();
                if (hasPayTypes()) {
                    bindPayInfo();
                } else {
                    showPayListError();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
                showPayListError();
            }
        });
    }

    private boolean hasUsableVouchers() {
        if (isVoucherEnabled() && vouchers != null && !vouchers.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启代金券，开启则我们进行代金券列表查询
     */
    private boolean isVoucherEnabled() {
        return DataManager.getInstance().getInitData(activity).isVoucherEnabled();
    }

    private boolean hasPayTypes() {
        if (payTypes == null || payTypes.isEmpty()) {
            return false;
        }
        return true;
    }

    private void showPayListError() {
        // Exit reports a cancel and closes the flow. Retry runs loadPayList again, so the fetch
        // can repeat any number of times.
        showChoiceDialog(getString("my_get_pay_list_error_tip"), getString("my_exit"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayApi.notifyPayCancel(activity);
                        exit();
                    }
                },
                getString("my_retry"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPayList();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 更新代金券提示语
     */
    protected void updateVoucherTip() {
        // Three cases: vouchers disabled hides the area, usable vouchers show the chosen voucher
        // or a "has voucher" hint, and otherwise a "no voucher" text is shown with the more button
        // hidden.
        if (!isVoucherEnabled()) {
            hideView(voucherBg, true);
        } else if (hasUsableVouchers()) {
            int deduction = getVoucherDeduction();
            // With no voucher chosen, index -1 gives a deduction of 0 and the id "0", so this
            // branch shows the generic hint.
            if (deduction == 0 && getSelectedVoucherId().equals("0")) {
                // 当前选中"不使用代金券"
                voucherTipText.setText(getString("my_has_voucher"));
            } else {
                Voucher voucher = getSelectedVoucher();
                int voucherType = voucher.getType();
                if (voucherType == 1) {             // 代金券类型为“减款类”
                    voucherTipText.setText(formatString("my_voucher_coupon_tip", voucher.getValue(),
                            voucher.getAmount()));
                } else if (voucherType == 2) {      // 代金券类型是“折扣类”
                    voucherTipText.setText(formatString("my_voucher_discount_with_max_tip",
                            formatDiscount(voucher.getValue()), voucher.getAmount()));
                } else {
                    // Types other than 1 and 2, including the full-deduction type 0, show the
                    // deduction that getVoucherDeduction parsed from the voucher value.
                    voucherTipText.setText(formatString("my_price_tip", deduction));
                }
            }
            showView(moreVoucherButton);
        } else {
            voucherTipText.setText(getString("my_no_voucher"));
            hideView(moreVoucherButton, true);
        }
    }

    private String formatDiscount(String discount) {
        // Turns a percentage into a tenths figure with one decimal. For example, "85" gives "8.5",
        // and "80" gives "8.0", which the check below trims to "8".
        String str = String.format("%.1f", Float.parseFloat(discount) / 10);
        if (str.endsWith(".0")) {
            str = str.split("\\.")[0];
        }
        return str;
    }

    /**
     * 计算代金券抵扣额度：折扣类按折扣计算后的金额（不超过上限），减款类返回减款额
     */
    protected int getVoucherDeduction() {
        // Returns 0 when vouchers are disabled, nothing is chosen or no list is loaded.
        if (!isVoucherEnabled() || selectedVoucherIndex == -1 || vouchers == null) {
            return 0;
        }
        int deduction;
        Voucher voucher = getSelectedVoucher();
        int voucherType = voucher.getType();
        if (voucherType == 1) {                        // 减款类代金券
            // For type 1, the deduction is the voucher's amount field.
            deduction = Integer.parseInt(voucher.getAmount());
        } else if (voucherType == 2) {              // 折扣类代金券
            // For type 2, value is the percentage still paid. Example: value "85" gives 1 − 0.85 =
            // 0.15, and at price 200 that floors to a deduction of 30. With an amount of "20", the
            // cap below lowers it to 20.
            BigDecimal discount = new BigDecimal("1").subtract(new BigDecimal(voucher.getValue())
                    .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
            deduction = discount.multiply(new BigDecimal(price)).setScale(0, BigDecimal.ROUND_FLOOR).intValue();
            int maxDeduction = Integer.parseInt(voucher.getAmount());
            if (deduction > maxDeduction) {
                deduction = maxDeduction;
            }
        } else {
            // For every other type, including type 0, the value field is the deduction.
            deduction = Integer.parseInt(voucher.getValue());
        }
        return deduction;
    }

    // 当前选中的代金券(可能为null， 若selectedVoucherIndex为-1 或 Vouchers为空 或 未开启代金券时）
    protected Voucher getSelectedVoucher() {
        // Returns null when vouchers are disabled, the list is null or empty, or nothing is
        // chosen.
        if (isVoucherEnabled() && vouchers != null &&
                !vouchers.isEmpty() && selectedVoucherIndex != -1) {
            return vouchers.get(selectedVoucherIndex);
        }
        return null;
    }

    protected String getSelectedVoucherId() {
        if (!isVoucherEnabled() || selectedVoucherIndex == -1 || vouchers == null) {
            // "0" stands for no voucher, both in the request and in updateVoucherTip.
            return "0";
        }
        return getSelectedVoucher().getVoucherId();
    }

    /**
     * 代金券是否全额抵扣，当前选中的券的类型是否直接免付费
     * @return true: 全额抵扣，false: 不是全额抵扣或者当前未选中代金券
     */
    protected boolean isVoucherFullDeduction() {
        if (!isVoucherEnabled()) {
            return false;
        }
        Voucher voucher = getSelectedVoucher();
        // Only type 0 counts as full deduction, whatever its value. onSubmitClick also checks the
        // value against the price.
        if (voucher != null && voucher.getType() == 0) {
            return true;
        }
        return false;
    }

    protected void submitPayment() {
        // On success, a pay success is reported and the flow closes. On error, the loading state
        // is cleared and the server message is shown.
        showLoading();
        PayParams request = buildPayRequest();
        PayApi.pay(activity, request, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                onPaySuccess((PayResult) t);
            }

            public void onPaySuccess(PayResult result) {
                hideLoading();
                PayApi.notifyPaySuccess(activity);
                exit();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
                showPayError(errMsg);
            }
        });
    }

    @Override
    protected PayParams buildPayRequest() {
        PayParams request = new PayParams();
        request.setPayType(getSelectedPayType());
        request.setMethod(3);
        request.setPrice(price);
        // The amount is recomputed from the current voucher rather than read back from the pay
        // info.
        request.setAmount(calcRemainingPrice());
        request.setSubject(orderSubject);
        request.setDesc(desc);
        request.setServerId(serverId);
        request.setVoucherId(getSelectedVoucherId());
        return request;
    }

    /**
     * 计算扣除代金券后还需支付的金额，最小为0
     */
    private int calcRemainingPrice() {
        // The result is never below 0. For example, a price of 50 with a deduction of 80 gives 0.
        int amount = price - getVoucherDeduction();
        if (amount < 0) {
            amount = 0;
        }
        return amount;
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }
}
