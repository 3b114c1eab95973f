/*
 * Holds a listener and, when run, passes it to the callback method of the val$em field on the
 * stored outer object.
 */
package com.belbevo.sdk.util;

class NotifyRunnable implements Runnable {
    final CountdownTimer$1 outer;
    final CountdownTimer.TimerListener info;

    NotifyRunnable(CountdownTimer$1 innerClass, CountdownTimer.TimerListener info) {
        this.outer = innerClass;
        this.info = info;
    }

    @Override
    public void run() {
        this.outer.val$em.callback(this.info);
    }
}
