/*
 * Binds a phone number to the converted account with an SMS code, using the ConvertData passed in
 * through newInstance. Editing the phone field restyles the get-code button, which depends on the
 * phone alone. Editing the code field restyles submit, which depends on phone, code and no
 * countdown running. Sending a code calls GameApi.updateAccountInfo and then registers the code
 * listener; submitting calls GameApi.bindMobile. A successful bind, or a skip, shows an alert
 * whose button runs finishConvert. The countdown callbacks drive the get-code button's label and
 * clickability, and back is ignored.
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

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.StringUtils;

public class ConvertBindPhoneFragment extends CountdownFragment implements View.OnClickListener {

    public static final String TAG = "ConvertBindPhoneFragment";

    private EditText phoneField;
    private EditText codeField;
    private Button getCodeButton;
    private Button submitButton;
    private View skipButton;

    /**
     * Set from the arguments bundle and written back in onSaveInstanceState. Sending, binding and
     * finishing all read the timestamp, username or nickname from it.
     */
    private ConvertData convertData;
    private static String DATA_KEY = "ConvertData";

    public static ConvertBindPhoneFragment newInstance(ConvertData data) {
        ConvertBindPhoneFragment fragment = new ConvertBindPhoneFragment();
        Bundle arguments = new Bundle();
        // Stored with putSerializable, so ConvertData travels inside the bundle as a Serializable.
        arguments.putSerializable(DATA_KEY, data);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }


    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_bind_phone";
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Reads from the bundle it is given when that is non-null, otherwise from the fragment's
        // own arguments. Both are read under DATA_KEY.
        if (arguments != null) {
            convertData = (ConvertData) arguments.getSerializable(DATA_KEY);
        } else {
            arguments = getArguments();
            convertData = (ConvertData) arguments.getSerializable(DATA_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key, so a bundle restored from this state yields the same data.
        outState.putSerializable(DATA_KEY, convertData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View container, Bundle state) {
        skipButton = findViewByName(container, "belbevo_skip_btn");
        skipButton.setOnClickListener(this);

        submitButton = (Button) findViewByName(container, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);

        getCodeButton = (Button) findViewByName(container, "belbevo_get_code_btn");
        getCodeButton.setOnClickListener(this);

        phoneField = (EditText) findViewByName(container, "belbevo_phone_et");
        phoneField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入手机号后把按钮变成可获取验证码
                updateCodeButtonState();
            }
        });
        codeField = (EditText) findViewByName(container, "belbevo_code_et");
        codeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入验证码后把按钮变成可提交
                updateSubmitState();
            }
        });
    }

    @Override
    protected void onViewReady(Bundle state) {
        // Sets both buttons for the current input before calling unregisterCodeListener. The
        // listener is registered again only after a code is sent.
        updateCodeButtonState();
        updateSubmitState();
        unregisterCodeListener();
    }

    /**
     * Left empty, so the back key cannot leave this step.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(skipButton)) {
            // Skipping uses the same alert-then-finish path as a successful bind, only with a
            // different message.
            showTipThenContinue("账号转换成功，进入下载平台包流程");
        } else if (v.equals(getCodeButton)) {
            sendCode();
        } else if (v.equals(submitButton)) {
            bindPhone();
        }
    }

    private void sendCode() {
        // Checks the phone only, with no toasts, and does nothing when it is invalid.
        if (!checkInput(false, true)) {
            return;
        }

        showLoading();

        final String phone = phoneField.getText().toString();
        GameApi.updateAccountInfo(convertData.getTimestamp(), convertData.getUsername(), phone, 1, new Callback() {

            @Override
            public void onSuccess(Object data) {
                // The payload is cast to Void, so the request is expected to return no data.
                handleCodeSent((Void) data);
            }

            private void handleCodeSent(Void info) {
                hideLoading();
                // The number in the toast is passed through StringUtils.maskMiddle with 4 and 4.
                showToast(String.format("验证码已发送到手机号: %s, 请留意您的手机短信", StringUtils.maskMiddle(phone, 4, 4)));
                // The code listener is registered only after the server accepts the send request.
                registerCodeListener();
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                // The tip adds the init data's logo URL after a fixed retry message.
                String tip = "\n请稍后重试或联系客服: " + DataManager.getInstance().getInitData().getLogoUrl();
                ErrorHelper.showErrorDialog(activity, error,
                        "验证码发送失败",
                        tip, null);
            }

        });
    }

    private void bindPhone() {
        // Full check with toasts: phone, then code, then the countdown state.
        if (!checkInput(true, true)) {
            return;
        }

        showLoading();

        String phone = phoneField.getText().toString();
        String code = codeField.getText().toString();
        GameApi.bindMobile(convertData.getTimestamp(), convertData.getUsername(), phone, code,
                new Callback() {

                    @Override
                    public void onSuccess(Object data) {
                        handleBindSuccess((Void) data);
                    }

                    private void handleBindSuccess(Void info) {
                        hideLoading();
                        // Any pending code request is cancelled before the success alert appears.
                        cancelCodeRequest();
                        showTipThenContinue("账号绑定成功，进入下载新平台包流程");
                    }

                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        // A failed bind starts a countdown, passing the submit button, before the
                        // error dialog appears.
                        startCountdown(submitButton);
                        String tip = "\n" + getFormattedString("belbevo_convert_fail_tip",
                                DataManager.getInstance().getInitData(activity).getLogoUrl());
                        ErrorHelper.showErrorDialog(activity, error,
                                "手机绑定失败",
                                tip,
                                null);
                    }

                });
    }

    private void showTipThenContinue(String message) {
        showAlert(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before finishConvert, which may close the activity.
                finishConvert();
            }
        });
    }

    private void finishConvert() {
        // The nickname is the key for looking up and using a saved account.
        if (AppUtil.isAccountSaved(activity, convertData.getNickname())) {
            AppUtil.useSavedAccount(activity, convertData.getNickname());
            SdkGlobals.showExitDialog(activity);
        } else {
            BelbeVoSdk.getInstance().runNoticeFlow(activity);
            finishActivity();
        }
    }

    private void updateCodeButtonState() {
        if (!checkInput(false, false)) {
            applyButtonStyle(getCodeButton, false);
        } else {
            applyButtonStyle(getCodeButton, true);
        }
    }

    private void updateSubmitState() {
        // Silent full check, so submit looks enabled only with a valid phone, a non-blank code and
        // no countdown running.
        if (!checkInput(true, false)) {
            applyButtonStyle(submitButton, false);
        } else {
            applyButtonStyle(submitButton, true);
        }
    }

    /**
     * 校验输入框
     */
    private boolean checkInput(boolean checkCode, boolean showTips) {
        // The phone must be non-empty, exactly 11 characters long and start with "1". For example,
        // "13800000000" passes and a 10-digit number fails. Only the length and the first
        // character are checked here.
        String phone = phoneField.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            if (showTips) {
                showToast("手机号不能为空");
            }
            return false;
        }

        if (phone.length() != 11 || !phone.startsWith("1")) {
            if (showTips) {
                showToast("手机号格式不正确");
            }
            return false;
        }

        if (checkCode) {
            // The code is trimmed first, so a code made only of spaces counts as empty.
            String code = codeField.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                if (showTips) {
                    showToast("验证码不能为空");
                }
                return false;
            }
            // A running countdown fails the check without a toast.
            if (isCounting()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onPrepare() {
        // While the countdown runs, get-code is disabled and unclickable and shows the seconds
        // left, for example "42s". onFinish restores it with the resend label.
        getCodeButton.setClickable(false);
        applyButtonStyle(getCodeButton, false);
    }

    @Override
    public void onProgress(int leftSecond) {
        applyButtonStyle(getCodeButton, false);
        getCodeButton.setClickable(false);
        getCodeButton.setText(leftSecond + "s");
    }

    @Override
    public void onFinish() {
        applyButtonStyle(getCodeButton, true);
        getCodeButton.setClickable(true);
        getCodeButton.setText("重新发送");
    }
}
