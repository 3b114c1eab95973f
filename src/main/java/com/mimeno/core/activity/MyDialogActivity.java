/*
 * Shows a message dialog over an empty layout, using a title, a message and two button labels from
 * the launching intent. The texts are restored from the saved bundle on recreation and saved again
 * in onSaveInstanceState. Button actions do not travel in the intent. Each click dismisses the
 * dialog and fetches the current left or right DialogActionListener from the DialogManager
 * singleton, passing this activity to it. The left button gets no click listener when its label is
 * empty.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.DialogManager;
import com.mimeno.core.util.StringUtils;

public class MyDialogActivity extends BaseActivity {

    /**
     * 页面参数及状态保存用的key
     */
    public static final String MSG_KEY = "msg";
    public static final String LEFT_KEY = "left";
    public static final String RIGHT_KEY = "right";
    public static final String TITLE_KEY = "title";

    private String msg;
    private String left;
    private String right;
    private String title;

    public static void launch(Context context, String title, String msg, String left, String right) {
        Intent intent = new Intent(context, MyDialogActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(MSG_KEY, msg);
        intent.putExtra(LEFT_KEY, left);
        intent.putExtra(RIGHT_KEY, right);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LinearLayout(this));
        restoreArguments(savedInstanceState);
        show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE_KEY, title);
        outState.putString(MSG_KEY, msg);
        outState.putString(LEFT_KEY, left);
        outState.putString(RIGHT_KEY, right);
    }

    /**
     * No defaults are applied, so any missing key leaves its field null.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE_KEY);
            msg = savedInstanceState.getString(MSG_KEY);
            left = savedInstanceState.getString(LEFT_KEY);
            right = savedInstanceState.getString(RIGHT_KEY);
        } else {
            title = getIntent().getStringExtra(TITLE_KEY);
            msg = getIntent().getStringExtra(MSG_KEY);
            left = getIntent().getStringExtra(LEFT_KEY);
            right = getIntent().getStringExtra(RIGHT_KEY);
        }
    }

    private void show() {
        // An empty left label passes null instead of a listener for the left button, while the
        // right button always gets a listener.
        showMessageDialog(title, msg,
                left, StringUtils.isEmpty(left) ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is looked up at click time, so whatever DialogManager holds
                        // at that moment is used, not what it held when the page launched.
                        DialogManager.DialogActionListener leftListener =
                                DialogManager.getInstance().getLeftListener();
                        // With no listener registered the dialog is only dismissed. This activity
                        // does not finish itself here, so closing it is left to the listener.
                        if (leftListener != null) {
                            leftListener.onAction(MyDialogActivity.this);
                        }
                    }
                },
                right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogManager.DialogActionListener rightListener =
                                DialogManager.getInstance().getRightListener();
                        if (rightListener != null) {
                            rightListener.onAction(MyDialogActivity.this);
                        }
                    }
                });
    }

}
