/*
 * Click listener that dismisses the dialog and ignores which button fired it.
 */
package com.belbevo.sdk.core2;

import android.content.DialogInterface;

final class DismissOnClickListener2 implements DialogInterface.OnClickListener {
    DismissOnClickListener2() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
