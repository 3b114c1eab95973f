/*
 * Hosts WithdrawZfbFragment for one withdrawal, whose RedPacketWithdrawConfig arrives in the
 * intent and survives recreation through the saved state. The page reads the config with getConfig
 * and ends the screen through setResultAndFinish.
 */
package com.mimeno.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.bean.RedPacketWithdrawConfig;
import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.fragment.WithdrawZfbFragment;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.ToastUtils;

/**
 * 红包提现确认: the withdraw page (to an Alipay account) of one withdrawal; a done withdrawal is
 * told to the user and closes the page.
 */
public class RedPacketConfirmActivity extends BaseFragmentActivity {

    private static final String CONFIG_KEY = "config";

    private RedPacketWithdrawConfig config;

    public static void start(Context context, RedPacketWithdrawConfig config) {
        Intent intent = new Intent(context, RedPacketConfirmActivity.class);
        // The config travels as a Serializable extra and is read back with getSerializable under
        // the same key.
        intent.putExtra(CONFIG_KEY, config);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // The saved state comes first, so a recreated screen keeps the config. This runs in
        // onCreate before the layout and the first page exist.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // With no extras and no saved state, the config is null, and the page gets null from
        // getConfig.
        config = source == null ? null : (RedPacketWithdrawConfig) source.getSerializable(CONFIG_KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CONFIG_KEY, config);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_red_packet_withdraw";
    }

    @Override
    protected String getDefaultFragmentTag() {
        return WithdrawZfbFragment.FRAGMENT_NAME;
    }

    @Override
    protected String getContainerIdName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        return new WithdrawZfbFragment();
    }

    public RedPacketWithdrawConfig getConfig() {
        return config;
    }

    public void setResultAndFinish(int resultCode, Intent data) {
        // Only RESULT_OK shows the success toast. Any other code closes the screen silently.
        if (resultCode == Activity.RESULT_OK) {
            ToastUtils.show(this, getString("my_withdraw_success"));
        }
        // The result must be set before finish so the opener's onActivityResult receives it.
        setResult(resultCode, data);
        finish();
    }
}
