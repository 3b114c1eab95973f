/*
 * Carries two separate voucher lists, vouchers and records; each setter stores the given list
 * itself, and either one may stay null, so readers must check both.
 */
package com.mimeno.core.bean;

import java.util.List;

public class VoucherResponse {

    private List<Voucher> vouchers;
    private List<Voucher> records;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public List<Voucher> getRecords() {
        return records;
    }

    public void setRecords(List<Voucher> records) {
        this.records = records;
    }
}
