/*
 * Deferred Fragment.startActivityForResult call, so the result returns through that fragment's
 * onActivityResult with the captured request code rather than through its activity's.
 */
package com.belbevo.sdk.core2;

import android.app.Fragment;
import android.content.Intent;

final class FragmentStartForResultRunnable implements Runnable {
    final Fragment fragment;
    final Intent intent;
    final int requestCode;

    FragmentStartForResultRunnable(Fragment fragment, Intent intent, int requestCode) {
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public void run() {
        this.fragment.startActivityForResult(this.intent, this.requestCode);
    }
}
