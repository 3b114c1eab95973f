/*
 * Collects a username and password, checks them as the user types to enable or disable the submit
 * button, and on submit sends them through GameApi.loginByAccount. The agreement flag starts
 * ticked and is flipped by the checkbox or its label. Every flip and every text change reruns
 * checkInput without alerts, while a submit reruns it with alerts. On success the response either
 * has no username, so the typed credentials are stored and the flow moves to phone binding, or
 * already has one, so that username is stored and a dialog offers to continue. Back, by key or
 * button, returns to the choose step.
 */
package com.belbevo.sdk.convert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.activity.CommonWebActivity;
import com.belbevo.sdk.bean.AccountCredential;
import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.RegexUtils;
import com.belbevo.sdk.util.ScreenUtil;

public class ConvertAccountRegisterFragment extends CountdownFragment implements  TextWatcher, View.OnClickListener {
    public static final String TAG = "ConvertAccountRegisterFragment";

    private ImageView agreementCheckbox;
    private EditText accountField;
    private EditText passwordField;
    private Button submitButton;
    /**
     * Last rule in checkInput: while false, the submit button stays disabled and a submit only
     * shows the agreement alert.
     */
    private boolean agreed;
    private View backButton;
    private View deleteButton;
    private View agreementText;
    private View agreementButton;

    @Override
    public String getFragmentName() {
        return TAG;
    }


    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_register_account";
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // The agreement starts ticked, so the button can enable as soon as both fields pass the
        // other rules.
        agreed = true;
    }

    @Override
    protected void initViews(View container, Bundle savedInstanceState) {
        // Each clickable view reports to this fragment's onClick, which tells them apart by
        // identity.
        backButton = findViewByName(container, "belbevo_back_btn");
        backButton.setOnClickListener(this);

        deleteButton = findViewByName(container, "belbevo_delete_btn");
        deleteButton.setOnClickListener(this);

        submitButton = (Button) findViewByName(container, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);

        agreementCheckbox = (ImageView) findViewByName(container, "belbevo_user_agreement_cb");
        agreementCheckbox.setOnClickListener(this);

        agreementText = findViewByName(container, "belbevo_user_agreement_tv");
        agreementText.setOnClickListener(this);

        agreementButton = findViewByName(container, "belbevo_user_agreement_btn");
        agreementButton.setOnClickListener(this);

        accountField = (EditText) findViewByName(container, "belbevo_account_et");
        // Both fields share this fragment as their watcher, and only afterTextChanged does
        // anything.
        accountField.addTextChangedListener(this);
        passwordField = (EditText) findViewByName(container, "belbevo_psw_et");
        passwordField.addTextChangedListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // Runs after initViews, so the views exist. With empty fields the button starts disabled
        // even though the agreement is ticked.
        updateAgreementIcon();
        updateSubmitState();
    }

    @Override
    public void onBackPressed() {
        goToChooseFragment();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the previous one are dropped, so one submit cannot start
        // two requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(backButton)) {
            goToChooseFragment();
        } else if (v.equals(deleteButton)) {
            clearInput();
        } else if (v.equals(submitButton)) {
            submitRegister();
        } else if (v.equals(agreementCheckbox) || v.equals(agreementText)) {
            toggleAgreement();
        } else if (v.equals(agreementButton)) {
            openUserAgreement();
        }
    }

    private void submitRegister() {
        // Runs the same rules with alerts on, so the first rule that fails is shown and no request
        // is sent.
        if (!checkInput(true)) {
            return;
        }

        // Both callbacks hide the loading view before doing anything else.
        showLoading();

        // Kept final so the success callback can reuse the typed values after the request returns.
        final String account = accountField.getText().toString();
        final String password = passwordField.getText().toString();

        GameApi.loginByAccount(account, password, new Callback() {

            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to ConvertData, so any other type would throw here.
                handleConvertSuccess((ConvertData) data);
            }

            private void handleConvertSuccess(ConvertData convertData) {
                hideLoading();

                AccountStore accountStore = new AccountStore(convertData.getAvatarUrl());
                // An empty username in the response means the typed name becomes the converted
                // account. It is copied into convertData so the phone-binding step sends it, and
                // it is stored together with the password.
                if (TextUtils.isEmpty(convertData.getUsername())) {
                    convertData.setUsername(account);
                    AccountCredential credential = new AccountCredential(account, password, null,
                            1);
                    accountStore.saveAccount(credential);

                    // The toast appears only when ScreenUtil reports screenshots enabled for this
                    // activity.
                    if (ScreenUtil.isScreenshotEnabled(activity)) {
                        showToast("用户名和密码已截屏保存至相册");
                    }

                    goToBindPhone(convertData);
                } else {
                    // An account that was already converted is stored by its username alone, with
                    // a null password.
                    AccountCredential credential = new AccountCredential(convertData.getUsername(),
                            null, null, 1);
                    accountStore.saveAccount(credential);
                    showAlreadyConverted(convertData);
                }
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                // The tip is a formatted string resource with the init data's logo URL filled in,
                // shown under the error title.
                String tip = "\n" + getFormattedString("belbevo_convert_fail_tip",
                        DataManager.getInstance().getInitData(activity).getLogoUrl());
                ErrorHelper.showErrorDialog(activity, error, "转换失败", tip, null);
            }

        });
    }

    private void showAlreadyConverted(ConvertData convertData) {
        // Computed once before the dialog opens. It sets both the label of the second button and
        // which branch that button runs.
        final boolean accountSaved = AppUtil.isAccountSaved(activity, convertData.getNickname());
        showConfirm(String.format("您原平台账号已经转换过了, 对应的账号为%s", convertData.getUsername()),
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                accountSaved ? "进入游戏" : "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A saved account is switched to and the exit dialog is shown. Otherwise
                        // the notice flow runs and this activity closes.
                        if (accountSaved) {
                            AppUtil.useSavedAccount(activity, convertData.getNickname());
                            SdkGlobals.showExitDialog(activity);
                        } else {
                            BelbeVoSdk.getInstance().runNoticeFlow(activity);
                            finishActivity();
                        }
                    }
                });
    }

    private void goToBindPhone(ConvertData convertData) {
        showFragment(ConvertBindPhoneFragment.newInstance(convertData));
    }

    private void goToChooseFragment() {
        showFragmentByName(ConvertChooseFragment.TAG);
    }

    private void clearInput() {
        accountField.setText("");
        passwordField.setText("");
    }

    private void toggleAgreement() {
        agreed = !agreed;
        updateAgreementIcon();
        updateSubmitState();
    }

    private void openUserAgreement() {
        // The page address is the init data's getPayUrl value, opened in the web activity with the
        // agreement title.
        String agreementUrl = DataManager.getInstance().getInitData(SdkGlobals.getContext())
                .getPayUrl();
        CommonWebActivity.start(activity, "用户协议与隐私政策", agreementUrl, false);
    }

    private void updateAgreementIcon() {
        int resId = getDrawableId(agreed ? "belbevo_checkbox_checked" : "belbevo_checkbox_unchecked");
        agreementCheckbox.setImageResource(resId);
    }

    private void updateSubmitState() {
        // Silent validation: the button looks enabled only when every rule in checkInput passes.
        if (!checkInput(false)) {
            applyButtonStyle(submitButton, false);
        } else {
            applyButtonStyle(submitButton, true);
        }
    }

    /**
     * Rules run in a fixed order and the first failure returns false. For example, account "abc"
     * stops at the length rule, and password "ab#123" passes length but stops at the '#' rule.
     */
    private boolean checkInput(boolean showTips) {
        String account = accountField.getText().toString();
        String password = passwordField.getText().toString();

        if (TextUtils.isEmpty(account)) {
            if (showTips) {
                showAlert("用户名不能为空");
            }
            return false;
        }
        // Both bounds are inclusive: 6 or 20 characters pass, and 5 or 21 fail.
        if (account.length() < 6 || account.length() > 20) {
            if (showTips) {
                showAlert("用户名长度为6~20位");
            }
            return false;
        }
        if (!isValidAccount(account)) {
            if (showTips) {
                showAlert("账号不能为纯数字");
            }
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            if (showTips) {
                showAlert("密码不能为空");
            }
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            if (showTips) {
                showAlert("密码长度为6~20位");
            }
            return false;
        }
        if (hasSpecialChars(password)) {
            if (showTips) {
                showAlert("不能含有特殊字符");
            }
            return false;
        }

        // Any character above code 255 rejects the password, so a single CJK character fails here.
        for (char c : password.toCharArray()) {
            if (c > 255) {
                if (showTips) {
                    showAlert("密码格式错误");
                }
                return false;
            }
        }

        // Checked after all field rules, so valid fields with the box unticked produce only the
        // agreement alert.
        if (!agreed) {
            if (showTips) {
                showAlert("同意用户协议才能注册噢");
            }
            return false;
        }

        return true;
    }

    private boolean hasSpecialChars(String input) {
        // True when the input contains at least one '#'. For example, "ab#cd" matches and "ab$cd"
        // does not.
        return RegexUtils.matches("(.*)?[#]+(.*)?", input);
    }

    private boolean isValidAccount(String account) {
        // Null or empty input returns false without reaching RegexUtils.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return RegexUtils.isValidAccount(account);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit to either field re-evaluates the submit button.
        updateSubmitState();
    }
}
