/*
 * Collects a real name and a payout account and submits a withdrawal through LoginApi for the host
 * RedPacketConfirmActivity, which is finished with RESULT_OK on success. initArguments reads the
 * withdrawal config from the host and chooses between the config's saved account and a typed one,
 * and loadData shows the matching views. Every text change revalidates silently to enable or
 * disable submit. The switch button drops the saved account for manual entry.
 */
package com.mimeno.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.RedPacketConfirmActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.RedPacketWithdrawConfig;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.SmallTitleBar;

/**
 * 支付宝提现
 */
public class WithdrawZfbFragment extends BaseFragment implements TextWatcher,
    View.OnClickListener, SmallTitleBar.TitleBarListener {

    /**
     * The same key is read from arguments and written to the saved state.
     */
    private static final String USE_LOCAL_ACCOUNT_KEY = "UseLocalAccount";

    public static final String FRAGMENT_NAME = "WithdrawZfbFragment";

    private SmallTitleBar titleBar;

    private TextView accountTv;
    private EditText nameEt;
    private EditText accountEt;
    private Button submitBtn;
    private TextView switchAccountBtn;

    /**
     * True while the account stored in the config is used instead of the account field.
     */
    private boolean useLocalAccount;

    private RedPacketWithdrawConfig config;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_confirm_red_packet_zfb";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        final RedPacketWithdrawConfig config = getWithdrawConfig();
        this.config = config;
        if (arguments != null) {
            // When arguments are given, the flag comes only from them; with no key it is false
            // even if the config has an account.
            useLocalAccount = arguments.getBoolean(USE_LOCAL_ACCOUNT_KEY, false);
        } else {
            // Without arguments, the saved account is used when the config exists and its account
            // is non-empty.
            useLocalAccount = config != null
                && !TextUtils.isEmpty(config.getAccount());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(USE_LOCAL_ACCOUNT_KEY, useLocalAccount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findViewByName(view, "my_title_bar");
        titleBar.init(activity, this);
        // Only the right button is shown; it leads to onRightClick, which goes back.
        titleBar.showLeftButton(false)
            .setTitle(ResourceUtils.getString(ActivityHelper.getContext(), "my_withdraw_dialog_title"))
            .showRightButton(true);

        accountTv = (TextView) findViewByName(view, "my_account_tv");
        nameEt = (EditText) findViewByName(view, "my_name_et");
        // Both fields revalidate on every keystroke through onTextChanged.
        nameEt.addTextChangedListener(this);
        accountEt = (EditText) findViewByName(view, "my_account_et");
        accountEt.addTextChangedListener(this);
        submitBtn = (Button) findViewByName(view, "my_submit_btn");
        submitBtn.setOnClickListener(this);
        switchAccountBtn = (TextView) findViewByName(view, "my_tip_btn");
        switchAccountBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle arguments) {
        if (useLocalAccount) {
            ResourceUtils.show(accountTv);
            ResourceUtils.show(switchAccountBtn);
            ResourceUtils.hide(accountEt, true);
            String account = config.getAccount();
            // Phone-number accounts are masked for display only; the full account from the config
            // is still submitted.
            if (RegexUtils.isPhoneNumber(account)) {
                account = StringUtils.mask(account, 4, 4);
            }
            accountTv.setText(account);
        } else {
            ResourceUtils.hide(accountTv, true);
            ResourceUtils.hide(switchAccountBtn, true);
            ResourceUtils.show(accountEt);
        }
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Does nothing while any of the three views is still unbound.
        if (nameEt == null || accountEt == null || submitBtn == null) return;
        if (!validateInput(false)) {
            setButtonEnabled(submitBtn, false);
        } else {
            setButtonEnabled(submitBtn, true);
        }
    }

    /**
     * With toast false the check is silent and only feeds the submit button; with true, the first
     * failing rule shows its message. The account is checked before the name, so an empty account
     * hides a missing-name error. Example: in saved-account mode, an empty saved account gives a
     * toast, since no field is visible for it.
     */
    private boolean validateInput(boolean toast) {
        // 校验账号
        String account = useLocalAccount ? config.getAccount() : accountEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            if (toast) {
                if (useLocalAccount) {
                    showToast(getString("my_input_error_account_empty"));
                } else {
                    showInputError(accountEt, getString("my_input_error_account_empty"));
                }
            }
            return false;
        }

        // 校验姓名
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            if (toast) showInputError(nameEt, getString("my_input_error_name_empty"));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        if (v.equals(submitBtn)) {
            onSubmit();
        } else if (v.equals(switchAccountBtn)) {
            clearLocalAccount();
        }
    }

    private void clearLocalAccount() {
        useLocalAccount = false;
        // Clearing the name fires the watcher, so submit is disabled again until both fields are
        // filled.
        nameEt.setText("");
        ResourceUtils.hide(accountTv, true);
        ResourceUtils.hide(switchAccountBtn, true);
        ResourceUtils.show(accountEt);
        accountEt.requestFocus();
    }

    private void onSubmit() {
        doWithdraw();
    }

    private void doWithdraw() {
        // Validates with visible errors, and nothing is sent while any rule fails.
        if (!validateInput(true)) return;
        final String realName = nameEt.getText().toString().trim();
        // Typed inputs are trimmed before sending; the saved account is sent as stored.
        final String account = useLocalAccount ? config.getAccount() : accountEt.getText().toString().trim();

        showLoading();
        // Loading stays shown until one of the callbacks hides it.
        LoginApi.withdraw(activity, config, account, realName, "", new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                // Success closes the host with RESULT_OK and no data.
                finishWithResult();
            }

            @Override
            public void onError(int errorCode, String error) {
                hideLoading();
                // On failure the screen stays open and the server message is shown as a tip.
                showTip(error);
            }
        });
    }

    /**
     * The host must be a RedPacketConfirmActivity, as in getWithdrawConfig.
     */
    private void finishWithResult() {
        ((RedPacketConfirmActivity)activity).setResultAndFinish(Activity.RESULT_OK, null);
    }

    private RedPacketWithdrawConfig getWithdrawConfig() {
        return ((RedPacketConfirmActivity)activity).getConfig();
    }

    @Override
    public void onRightClick() {
        goBack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Left click and back press have empty bodies; only the right button, submit and the switch
     * button act.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onBackPressed() {

    }
}
