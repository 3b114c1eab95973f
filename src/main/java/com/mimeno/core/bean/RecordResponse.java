/*
 * Wraps the list of payment records, which stays null until setRecords runs.
 */
package com.mimeno.core.bean;

import java.util.List;

public class RecordResponse {

    private List<PayRecord> records;

    public List<PayRecord> getRecords() {
        return records;
    }

    public void setRecords(List<PayRecord> records) {
        this.records = records;
    }
}
