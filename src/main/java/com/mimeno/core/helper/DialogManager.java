/*
 * Keeps the two button listeners of the message dialog in a process-wide singleton.
 * MyDialogActivity, started by show, fetches them through the getters when a button is pressed.
 * Each call to show replaces the listeners of the previous dialog.
 */
package com.mimeno.core.helper;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.activity.MyDialogActivity;

/**
 * Holds the button actions of the message dialog screen (MyDialogActivity).
 */
public class DialogManager {

    private static DialogManager instance;

    private DialogActionListener leftListener;
    private DialogActionListener rightListener;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows the dialog screen; an empty left text shows one button.
     */
    public void show(Context context, String title, String msg, String left, String right,
                     DialogActionListener leftListener, DialogActionListener rightListener) {
        // The listeners are stored before the launch so the new activity can find them. A second
        // show before the first dialog closes overwrites them.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        MyDialogActivity.launch(context, title, msg, left, right);
    }

    public DialogActionListener getLeftListener() {
        return leftListener;
    }

    public DialogActionListener getRightListener() {
        return rightListener;
    }

    public interface DialogActionListener {
        void onAction(Activity activity);
    }
}
