/*
 * Factory that answers every createClient call with ReportCore.getInstance(). Its public
 * no-argument constructor lets it be created by reflection.
 */
package com.ew.rpt.open;

import com.ew.rpt.report.ReportCore;

/**
 * Loaded by class name from the SDKs that report through this library.
 */
public class RptFactory implements IRptFactory {

    public RptFactory() {
    }

    @Override
    public IRptSDK createClient() {
        return ReportCore.getInstance();
    }
}
