/*
 * Lets the user pick one of the other payment types from the pay info and start payment with it.
 * initArguments restores the selected index and copies the pay info into fields. loadData builds
 * the adapter and re-selects that index, and onItemClick keeps the field and the adapter's
 * highlight in step. Submitting calls startPay. buildPayParams packages the chosen type with the
 * stored amount and order fields. Back and the title bar's cancel both show PayFragment.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mimeno.core.adapter.PayTypeAdapter;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayType;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.SmallTitleBar;

import java.util.List;

/**
 * 其他充值方式
 * @see #FRAGMENT_NAME
 * @see BasePayFragment 继承自BasePayFragment
 */
public class OtherPayTypeFragment extends BasePayFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SmallTitleBar.TitleBarListener {

    public static final String FRAGMENT_NAME = "OtherPayTypeFragment";
    private static final String POSITION_KEY = "PayTypePosition";


    /**
     * Index into payTypes of the chosen type; it is kept across recreation under POSITION_KEY and
     * defaults to 0.
     */
    private int selectedPosition;


    private Button submitButton;
    private SmallTitleBar titleBar;
    private ListView payTypeList;
    private TextView tipView;

    private int amount, appId;
    private String serverId, desc, currency, orderName;
    private List<PayType> payTypes;
    private PayTypeAdapter payTypeAdapter;

    public static BaseFragment createInstance() {
        return new OtherPayTypeFragment();
    }

    @Override
    protected void initArguments(Bundle savedState) {

        if (savedState != null) {
            selectedPosition = savedState.getInt(POSITION_KEY, 0);
        } else {
            selectedPosition = 0;
        }

        // Pay info is copied into fields here and again on each reshow, so buildPayParams uses the
        // values read most recently.
        loadPayInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(POSITION_KEY, selectedPosition);
        super.onSaveInstanceState(outState);
    }

    private void loadPayInfo() {
        appId = getPayInfo().getAppId();
        amount = getPayInfo().getAmount();
        orderName = getPayInfo().getOrderName();
        desc = getPayInfo().getDesc();
        serverId = getPayInfo().getServerId();
        currency = getPayInfo().getCurrency();
        payTypes = getPayInfo().getPayTypes();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (!hasPayTypes()) {
            close();
        }

        // The adapter starts with selectedPosition highlighted; performItemClick then goes through
        // onItemClick, which sets the same index on the field and the adapter.
        payTypeAdapter = new PayTypeAdapter(mAppContext, payTypes, selectedPosition);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.performItemClick(null, selectedPosition, 0);
        // The amount is turned into text with String.valueOf, so for example 600 is inserted as
        // "600" into my_sure_to_pay_with_symbol.
        submitButton.setText(getFormattedString("my_sure_to_pay_with_symbol", String.valueOf(amount)));
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_other_pay_type";
    }

    @Override
    protected void bindViews(View contentView, Bundle savedState) {


        titleBar = (SmallTitleBar) findView(contentView, "my_title_bar");
        titleBar.init(mAppContext, this);
        // The left button is hidden and the right one shown; the title bar reports cancel through
        // onCancel, which calls close().
        titleBar.showLeftButton(false).setTitle(getString("my_pay_center")).showRightButton(true);

        payTypeList = (ListView) findView(contentView, "my_list_view");
        payTypeList.setOnItemClickListener(this);
        submitButton = (Button) findView(contentView, "my_submit_btn");
        submitButton.setOnClickListener(this);

        tipView = (TextView) findView(contentView, "my_tip_tv");
        // An empty pay tip in init data hides the tip view; otherwise the tip text is shown.
        String tip = DataManager.getInstance().getInitData(mAppContext).getPayTip();
        if (TextUtils.isEmpty(tip)) {
            hideView(tipView, true);
        } else {
            tipView.setText(tip);
            showView(tipView);
        }
    }

    private boolean hasPayTypes() {
        return null != payTypes && !payTypes.isEmpty();
    }

    @Override
    protected PayParams buildPayParams() {
        PayParams params = new PayParams();
        // selectedPosition indexes payTypes; a reshow puts it back to 0 when the reloaded list is
        // shorter.
        params.setPayType(payTypes.get(selectedPosition));
        // Method 3 is set for every pay type chosen on this screen.
        params.setMethod(3);
        params.setAppId(appId);
        params.setAmount(amount);
        params.setOrderName(orderName);
        params.setDesc(desc);
        params.setCurrency(currency);
        params.setServerId(serverId);
        return params;
    }

    private void submitPay() {
        startPay();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored, so payment is not started
        // twice by a quick double tap.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitButton)) {
            submitPay();
        }
    }

    @Override
    public void onCancel() {
        close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called both for user taps and for the performItemClick in loadData; keeps
        // selectedPosition and the adapter's highlight equal.
        selectedPosition = position;
        payTypeAdapter.setSelectedPosition(selectedPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On reshow the pay info is read again before reloading, so changed amounts or types
            // are picked up; the kept selectedPosition is reused while it is still in range.
            loadPayInfo();
            if (hasPayTypes() && selectedPosition >= payTypes.size()) {
                selectedPosition = 0;
            }
            loadData(null);
        }
    }

    /**
     * Switches to the fragment registered as "PayFragment"; used by back, cancel and the pay-type
     * check in loadData.
     */
    protected void close() {
        showFragment("PayFragment");
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void onPayDone() {

    }
}
