/*
 * Runnable that completes the callback returned by ReportManager.getPendingCallback with a null
 * result.
 */
package com.belbevo.sdk.core2;

class PendingCallbackRunnable implements Runnable {
    
    final ReportManager reportManager;

    PendingCallbackRunnable(ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public void run() {
        ReportManager.getPendingCallback().callback(null);
    }
}
