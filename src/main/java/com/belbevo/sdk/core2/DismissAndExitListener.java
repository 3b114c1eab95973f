/*
 * Dialog button listener that first dismisses the clicked dialog and then calls AppUtil.exitApp
 * with the captured activity's application context rather than the activity.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.DialogInterface;

import com.belbevo.sdk.util.AppUtil;

final class DismissAndExitListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DismissAndExitListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtil.exitApp(this.activity.getApplicationContext());
    }
}
