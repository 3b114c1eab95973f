/*
 * Holds the inputs of one top-up payment: price, server id, order and description from start. It
 * also holds state filled in later through setters: a need-pay flag, a voucher id and a list of
 * other pay types. Public getters and setters expose all of this. The container shows PayFragment
 * by default and OtherPayTypeFragment when that tag is requested. All seven values are written on
 * save and read back on recreation, and activity results are forwarded to PayApi.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mimeno.core.bean.PayType;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.OtherPayTypeFragment;
import com.mimeno.core.fragment.PayFragment;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 充值中心
 */
public class PayCenterActivity extends BaseFragmentActivity {

    private static final String TAG = Logger.makeTag("PayCenterActivity");

    /**
     * Bundle keys. Price, ServerId, Order and Desc are also intent extras; the last three appear
     * only in saved state.
     */
    private static final String PRICE_KEY = "Price";

    private static final String SERVER_ID_KEY = "ServerId";

    private static final String ORDER_KEY = "Order";

    private static final String DESC_KEY = "Desc";

    private static final String NEED_PAY_KEY = "NeedPay";

    private static final String VOUCHER_ID_KEY = "VoucherId";

    private static final String OTHER_LIST_KEY = "OtherList";

    /**
     * Amount from the launching intent; 0 when the extra is missing.
     */
    private int price;

    /**
     * Never empty after readArguments, because an empty or null value is replaced with "0".
     */
    private String serverId;

    private String order;

    private String desc;

    /**
     * 其他支付方式
     */
    private List<PayType> otherList;

    /**
     * 是否需要支付
     */
    private int needPay;

    /**
     * 优惠券ID
     */
    private String voucherId;

    /**
     * Only four values travel in the intent. needPay, voucherId and otherList stay at 0, null and
     * null until their setters are called.
     */
    public static void start(Context context, int price, String serverId, String order, String desc) {
        Intent intent = new Intent(context, PayCenterActivity.class);
        intent.putExtra(PRICE_KEY, price);
        intent.putExtra(SERVER_ID_KEY, serverId);
        intent.putExtra(ORDER_KEY, order);
        intent.putExtra(DESC_KEY, desc);
        ActivityHelper.startActivity(context, intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() { }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // On recreation all seven fields come back from onSaveInstanceState. On first launch only
        // the four intent values are read.
        if (savedInstanceState != null) {
            price = savedInstanceState.getInt(PRICE_KEY);
            serverId = savedInstanceState.getString(SERVER_ID_KEY);
            order = savedInstanceState.getString(ORDER_KEY);
            desc = savedInstanceState.getString(DESC_KEY);
            needPay = savedInstanceState.getInt(NEED_PAY_KEY);
            voucherId = savedInstanceState.getString(VOUCHER_ID_KEY);
            // Unchecked cast of the value stored with putSerializable in onSaveInstanceState; it
            // is null when otherList was null at save time.
            otherList = (List<PayType>) savedInstanceState.getSerializable(OTHER_LIST_KEY);
        } else {
            price = getIntent().getIntExtra(PRICE_KEY, 0);
            serverId = getIntent().getStringExtra(SERVER_ID_KEY);
            order = getIntent().getStringExtra(ORDER_KEY);
            desc = getIntent().getStringExtra(DESC_KEY);
        }

        // Runs after both branches, so an empty id from either source becomes "0"; for example,
        // start(context, 600, null, order, desc) leaves serverId as "0".
        if (TextUtils.isEmpty(serverId)) {
            serverId = "0";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(PRICE_KEY, price);
        outState.putString(SERVER_ID_KEY, serverId);
        outState.putString(ORDER_KEY, order);
        outState.putString(DESC_KEY, desc);
        outState.putInt(NEED_PAY_KEY, needPay);
        outState.putString(VOUCHER_ID_KEY, voucherId);
        // The cast requires the list passed to setOtherList to be Serializable; a null list is
        // saved and restored as null.
        outState.putSerializable(OTHER_LIST_KEY, (Serializable) otherList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_pay";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return PayFragment.class.getSimpleName();
    }

    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    /**
     * TextUtils.equals tolerates null, so any tag other than OtherPayTypeFragment's simple name,
     * null included, yields a new PayFragment.
     */
    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        if (TextUtils.equals(OtherPayTypeFragment.class.getSimpleName(), fragmentTag)) {
            return OtherPayTypeFragment.createInstance();
        } else {
            return PayFragment.newInstance();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayApi.onActivityResult(this, requestCode, resultCode, data);
    }

    public int getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getOrder() {
        return order;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Integer flag that stays 0 until setNeedPay is called; it survives recreation through saved
     * state.
     */
    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public List<PayType> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<PayType> otherList) {
        this.otherList = otherList;
    }
}
