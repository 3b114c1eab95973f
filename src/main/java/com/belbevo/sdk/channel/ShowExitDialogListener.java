/*
 * Dialog click handler: for any button, it dismisses the dialog and then asks the game, through
 * Channel.callbackOnShowGameExitDialog, to show its own exit dialog.
 */
package com.belbevo.sdk.channel;

import android.content.DialogInterface;

import com.belbevo.sdk.open.ExitListener;

class ShowExitDialogListener implements DialogInterface.OnClickListener {
    final ExitListener listener;
    final Channel channel;

    ShowExitDialogListener(Channel channel, ExitListener listener) {
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        channel.callbackOnShowGameExitDialog(listener);
    }
}
