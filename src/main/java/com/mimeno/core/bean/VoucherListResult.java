/*
 * Wraps one list of vouchers, which stays null until setVouchers stores the caller's list itself.
 */
package com.mimeno.core.bean;

import java.util.List;

public class VoucherListResult {

    private List<Voucher> vouchers;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
