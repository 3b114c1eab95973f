/*
 * Activity base that gives subclasses a toast, one- and two-button dialogs, and a process exit.
 * Each UI helper builds its view inside runOnUiThread, so it may be called from any thread.
 */
package com.belbevo.miaoyou.demo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Base of the demo screens: toasts and dialogs posted to the UI thread (SDK callbacks may come from others),
 * and the exit of the demo.
 */
public class BaseActivity extends Activity {

    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast uses this activity as its context and the short display duration.
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showOneBtnDialog(final String title, final String msg, final String btn,
                                    final DialogInterface.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because the dialog is not cancelable, back or an outside tap cannot close it.
                // Only the button closes it, and then the listener runs.
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(btn, listener)
                        .show();
            }
        });
    }

    protected void showTwoBtnDialog(final String title, final String msg,
                                    final String leftBtn, final DialogInterface.OnClickListener leftListener,
                                    final String rightBtn, final DialogInterface.OnClickListener rightListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The left button is the negative button and the right one the positive button, so
                // Android's usual button order places them.
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setNegativeButton(leftBtn, leftListener)
                        .setPositiveButton(rightBtn, rightListener)
                        .show();
            }
        });
    }

    /**
     * 退出游戏: finish and end the process.
     */
    protected void exitGame() {
        finish();
        // System.exit ends the VM straight after finish is requested. Lifecycle callbacks that
        // finish would trigger, such as onDestroy, may never run.
        System.exit(0);
    }
}
