/*
 * Converts an account by phone: the user enters a mobile number, requests an SMS code, then
 * submits number and code, and the result leads either to the password-setup screen or to an
 * "already converted" dialog. Text watchers re-run validateInput with alerts off to restyle the
 * get-code and submit buttons, while clicks run it with alerts on before any network call. A
 * successful code send calls registerCodeListener, and the inherited countdown callbacks
 * onPrepare, onProgress and onFinish then drive the get-code button's label and clickability. A
 * login response with an empty username forwards to ConvertSetPswFragment. Otherwise the username
 * is saved through AccountStore and the converted dialog decides whether to launch another app or
 * run the notice flow.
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

import com.belbevo.sdk.activity.CommonWebActivity;
import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.AccountCredential;
import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.core2.UserManager;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.StringUtils;

/**
 * 注册的时候输入手机号
 */
public class ConvertPhoneRegisterFragment extends CountdownFragment implements View.OnClickListener {
    public static final String TAG = "ConvertPhoneRegisterFragment";
    private View backButton;
    private EditText phoneEdit;
    private Button getCodeButton;
    private EditText codeEdit;
    private ImageView agreementCheckBox;
    private View agreementText;
    private View agreementButton;
    private Button submitButton;
    /**
     * Set to true in readArguments, so the box starts ticked; it is only enforced when
     * validateInput is called with checkCode true.
     */
    private boolean agreementChecked;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_register_phone";
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // The bundle is not read; only the agreement default is set.
        agreementChecked = true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        backButton = findViewByName(rootView, "belbevo_back_btn");
        backButton.setOnClickListener(this);

        submitButton = (Button) findViewByName(rootView, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);

        agreementCheckBox = (ImageView) findViewByName(rootView, "belbevo_user_agreement_cb");
        agreementCheckBox.setOnClickListener(this);

        agreementText = findViewByName(rootView, "belbevo_user_agreement_tv");
        agreementText.setOnClickListener(this);

        agreementButton = findViewByName(rootView, "belbevo_user_agreement_btn");
        agreementButton.setOnClickListener(this);

        getCodeButton = (Button) findViewByName(rootView, "belbevo_get_code_btn");
        getCodeButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewByName(rootView, "belbevo_phone_et");
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every phone edit restyles the get-code button with alerts suppressed, so typing
                // never pops dialogs.
                updateCodeButton();
            }
        });

        codeEdit = (EditText) findViewByName(rootView, "belbevo_code_et");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code edits only restyle submit, because only the submit check looks at the code
                // field.
                updateSubmitButton();
            }
        });
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // Syncs the icon and both buttons with the starting state before any typing; with empty
        // fields both buttons get the disabled style.
        updateAgreementIcon();
        updateCodeButton();
        updateSubmitButton();
        // Runs after the initial styling, before any code has been requested; registerCodeListener
        // is called only after a successful send.
        unregisterCodeListener();
    }

    private void toggleAgreement() {
        // Submit is restyled as well because validateInput with checkCode rejects an unticked
        // agreement.
        agreementChecked = !agreementChecked;
        updateAgreementIcon();
        updateSubmitButton();
    }

    private void openAgreement() {
        // The page address comes from the SDK init data rather than from a constant.
        String url = DataManager.getInstance().getInitData(SdkGlobals.getContext()).getPayUrl();
        CommonWebActivity.start(activity
                , "用户协议与隐私政策"
                , url
                , false);
    }

    private void updateAgreementIcon() {
        agreementCheckBox.setImageResource(getDrawableId(agreementChecked
                ? "belbevo_checkbox_checked"
                : "belbevo_checkbox_unchecked"));
    }

    @Override
    public void onBackPressed() {
        navigateToChoose();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before dispatch, so a quick double
        // tap does not trigger two requests.
        if (ClickUtils.isFastClick()) return;
        if (v.equals(backButton)) {
            navigateToChoose();
        } else if (v.equals(agreementCheckBox) || v.equals(agreementText)) {
            toggleAgreement();
        } else if (v.equals(agreementButton)) {
            openAgreement();
        } else if (v.equals(getCodeButton)) {
            requestCode();
        } else if (v.equals(submitButton)) {
            submitConvert();
        }
    }

    /**
     * 发送验证码给手机,获取先判断是否合法
     */
    private void requestCode() {
        // Only the phone is checked here with alerts on; neither the code nor the agreement is
        // required to ask for a code.
        if (!validateInput(false, true)) return;

        showLoading();

        final String phone = phoneEdit.getText().toString();
        // Only the phone and the fixed type 5 are sent; the first two arguments are null.
        GameApi.updateAccountInfo(null, null, phone, 5, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                hideLoading();
                // The toast shows the number through StringUtils.mask with arguments 4 and 4
                // rather than in full.
                showToast(String.format("验证码已发送到手机号: %s, 请留意您的手机短信", StringUtils.mask(phone, 4, 4)));
                // This is reached only after the server accepts the send, so a failed request
                // leaves the code listener unregistered.
                registerCodeListener();
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                String defaultErrorTip = "\n请稍后重试或联系客服: " + DataManager.getInstance().getInitData().getLogoUrl();
                ErrorHelper.showErrorDialog(activity, error, "验证码发送失败", defaultErrorTip, null);
            }
        });
    }

    /**
     * 提交手机号和验证码进行转平台
     */
    private void submitConvert() {
        // Full check in order: phone not empty, phone format, trimmed code not empty, no countdown
        // running, agreement ticked.
        if (!validateInput(true, true)) return;

        showLoading();

        // 提交
        GameApi.loginByMobile(phoneEdit.getText().toString(), codeEdit.getText().toString(), new Callback<ConvertData>() {

            @Override
            public void onSuccess(ConvertData data) {
                hideLoading();
                // An empty username means the account has no name yet; the current UserManager
                // username is filled in so the password screen can pre-fill its account field.
                if (TextUtils.isEmpty(data.getUsername())) {
                    data.setUsername(UserManager.getInstance().getUsername());
                    gotoSetPassword(data);
                } else {
                    // Only the username is stored here, with null for the next two fields; the
                    // avatar URL goes to AccountStore instead.
                    AccountCredential credential = new AccountCredential(data.getUsername(), null, null, 1);
                    new AccountStore(data.getAvatarUrl()).saveAccount(credential);
                    showConvertedDialog(data);
                }
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                // A failure starts the inherited countdown on the submit button; while it runs,
                // isCounting makes the full check fail silently, so submit keeps the disabled
                // style and ignores presses.
                startCountdown(submitButton);
                // The belbevo_convert_fail_tip fallback is built only when the error carries no
                // message; otherwise null is passed.
                String defaultErrorTip = TextUtils.isEmpty(error.getMsg())
                        ? "\n" + getFormattedString("belbevo_convert_fail_tip", new Object[]{DataManager.getInstance().getInitData(activity).getLogoUrl()})
                        : null;
                ErrorHelper.showErrorDialog(activity, error, "转换失败", defaultErrorTip, null);
            }
        });
    }

    private void showConvertedDialog(final ConvertData data) {
        // The value from getNickname is what AppUtil checks and later launches; the result sets
        // both the positive button label and its action.
        final boolean installed = AppUtil.isAppInstalled(activity, data.getNickname());
        showConfirm(String.format("您原平台账号已经转换过了, 对应的账号为%s", data.getUsername()), "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, installed ? "进入游戏" : "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Installed: launch that app and exit this one. Otherwise run the notice flow and
                // close the host activity.
                if (installed) {
                    AppUtil.launchApp(activity, data.getNickname());
                    SdkGlobals.exitApp(activity);
                } else {
                    BelbeVoSdk.getInstance().runNoticeFlow(activity);
                    finishActivity();
                }
            }
        });
    }

    private void gotoSetPassword(ConvertData data) {
        // cancelCodeRequest runs before the swap; the new screen gets the ConvertData with its
        // username already filled in.
        cancelCodeRequest();
        showFragment(ConvertSetPswFragment.newInstance(data));
    }

    private void navigateToChoose() {
        // The back button and the system back both return to the choose screen, looked up by name.
        showFragmentByName("ConvertChooseFragment");
    }

    private void updateCodeButton() {
        if (!validateInput(false, false)) {
            applyButtonStyle(getCodeButton, false);
        } else {
            applyButtonStyle(getCodeButton, true);
        }
    }

    private void updateSubmitButton() {
        if (!validateInput(true, false)) {
            applyButtonStyle(submitButton, false);
        } else {
            applyButtonStyle(submitButton, true);
        }
    }

    /**
     * checkCode adds the code, countdown and agreement checks; showError decides whether failures
     * raise alerts. Example: "13800138000" passes the phone checks, while "12345" returns false,
     * silently when showError is false.
     */
    private boolean validateInput(boolean checkCode, boolean showError) {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            if (showError) {
                showAlert("手机号不能为空");
            }
            return false;
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            if (showError) {
                showAlert("手机号格式不正确");
            }
            return false;
        }
        if (checkCode) {
            // Trimmed, so a code of only spaces counts as empty.
            String verifyCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                if (showError) {
                    showAlert("验证码不能为空");
                }
                return false;
            } else if (isCounting()) {
                return false;
            } else if (!agreementChecked) {
                if (showError) {
                    showAlert("同意用户协议才能注册噢");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPrepare() {
        // Locks the button before the first tick so it cannot be pressed in between.
        getCodeButton.setClickable(false);
        applyButtonStyle(getCodeButton, false);
    }

    @Override
    public void onProgress(int progress) {
        applyButtonStyle(getCodeButton, false);
        getCodeButton.setClickable(false);
        // Shows the progress value with an "s" suffix, e.g. 30 becomes "30s".
        getCodeButton.setText(progress + "s");
    }

    @Override
    public void onFinish() {
        // Re-enables the button and its style even if the phone field has been made invalid
        // meanwhile; the click handler's validation still guards the request.
        applyButtonStyle(getCodeButton, true);
        getCodeButton.setClickable(true);
        getCodeButton.setText("重新发送");
    }
}
