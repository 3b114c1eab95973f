/*
 * Shows a loading page tied to the LoadingDialog2 singleton. The page closes when LoadingDialog2
 * calls hideLoading, when a broadcast with action "ExitLoadingActivity" matches the filter from
 * LoadingDialog2.getFilter, or on resume if LoadingDialog2 already reports it is finished. The
 * back key is ignored, so the user cannot leave early.
 */
package com.mimeno.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.LoadingDialog2;
import com.mimeno.core.util.Logger;

public class LoadingActivity extends BaseActivity implements LoadingDialog2.LoadingListener {

    private static final String TAG = Logger.makeTag("LoadingActivity");

    public static void launch(Context context) {
        ActivityHelper.startActivity(context, LoadingActivity.class);
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("ExitLoadingActivity".equals(intent.getAction())) {
                    Logger.w(TAG, "onReceive: hideCwLoading");
                    finishPage();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_loading"));
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, LoadingDialog2.getFilter());
        LoadingDialog2.getInstance().setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LoadingDialog2 pd = LoadingDialog2.getInstance();
        // Catches a finish that happened before this page resumed, which neither the listener nor
        // the broadcast would report again.
        if (pd.isFinished()) {
            finishPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void hideLoading() {
        Logger.d(TAG, "hideCwLoading");
        finishPage();
    }

    /**
     * Left empty so the back key cannot close the loading page.
     */
    @Override
    public void onBackPressed() {
    }
}
