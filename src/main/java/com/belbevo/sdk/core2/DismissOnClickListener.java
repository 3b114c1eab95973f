/*
 * Dialog click listener that only dismisses the dialog, whichever button was pressed.
 */
package com.belbevo.sdk.core2;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    DismissOnClickListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
