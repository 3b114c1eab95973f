/*
 * Starts the native payment screen for a PayConfig. It fills the container with a single
 * NPFragment, whatever pay type is chosen. start stores the config under KEY_PAY_CONFIG, the extra
 * that BaseNPActivity.readArguments reads on first launch. After the base loading, a price that is
 * zero or negative stops the payment behind a dialog.
 */
package com.belbevo.sdk.np;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.core2.PayManager;
import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.util.NumberUtils;

public class NPActivity extends BaseNPActivity {
    public static void start(Context context, PayConfig payConfig) {
        Intent intent = new Intent(context, NPActivity.class);
        intent.putExtra(KEY_PAY_CONFIG, payConfig);
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected BaseFragment createFragment(String fragmentName) {
        // Any fragment name yields a new NPFragment, so this activity only ever hosts that one
        // kind.
        return new NPFragment();
    }

    @Override
    protected void updateContentView() {
        // Each selection re-shows the same fragment, found by its name. That fragment then
        // refreshes itself from the host.
        showFragment(findFragment(NPFragment.FRAGMENT_NAME), false, false);
    }

    @Override
    protected String getTitleText() {
        return getString("belbevo_pay_center");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The price string is turned into a number. For example "0.00" gives 0, which hits this
        // branch. This check runs each time loadData runs, including the second pass after pay
        // types arrive from the server.
        if (NumberUtils.stringToFloat(payConfig.getPrice()) <= 0) {
            final String errorMsg = getString("belbevo_price_error");
            showDialog(null,
                    errorMsg,
                    getString("belbevo_sure"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The dialog's message doubles as the cancel reason, and the activity
                            // closes only after the user confirms.
                            PayManager.getInstance().cancelPay(errorMsg);
                            finishSafely();
                        }
                    });
        }
    }

    @Override
    protected String getDefaultFragmentTag() {
        return null;
    }
}
