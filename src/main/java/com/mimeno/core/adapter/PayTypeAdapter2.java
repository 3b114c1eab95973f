/*
 * Shows the same pay channel list with the my_pay_type_item row layout, under index-named methods.
 */
package com.mimeno.core.adapter;

import android.app.Activity;

import com.mimeno.core.bean.PayType;

import java.util.List;

/**
 * The pay channels of the pay page (rows my_pay_type_item).
 */
public class PayTypeAdapter2 extends PayTypeAdapter {

    public PayTypeAdapter2(Activity activity, List<PayType> payTypes, int selectedIndex) {
        super(activity, payTypes, selectedIndex, "my_pay_type_item");
    }

    /**
     * Sets the selection and redraws the list, just as setSelectedPosition does.
     */
    public void setSelectedIndex(int selectedIndex) {
        setSelectedPosition(selectedIndex);
    }
}
