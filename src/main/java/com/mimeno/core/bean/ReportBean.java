/*
 * Holds one birthday string as given; no date parsing happens here.
 */
package com.mimeno.core.bean;

/**
 * The real-name result.
 */
public class ReportBean {

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
