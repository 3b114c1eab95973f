/*
 * Shows an exit confirmation over an empty layout and closes the page whichever button is pressed.
 * The first listener only closes the page. The second calls LoginManager.exitGame before closing.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.LoginManager;

public class ExitActivity extends BaseActivity {

    public static void launch(Context context) {
        ActivityHelper.startActivity(context, ExitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty LinearLayout is used as content because only the dialog needs to be seen.
        setContentView(new LinearLayout(this));
        showExitDialog();
    }

    /**
     * showConfirmDialog receives the message and then the two listeners, the close-only one first
     * and the exit-game one second.
     */
    private void showExitDialog() {
        showConfirmDialog(getString("my_exit_game_tip"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishPage();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginManager.getInstance().exitGame();
                finishPage();
            }
        });
    }

}
