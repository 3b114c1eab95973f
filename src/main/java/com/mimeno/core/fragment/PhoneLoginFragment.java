/*
 * Runs the SMS-code login screen. Text watchers enable the get-code and submit buttons through
 * validateInput, which shows no errors in that mode. A code request checks the phone, calls
 * LoginManager2.verifyPhone and then starts a 60-step countdown on the shared CountDownManager.
 * The countdown callbacks disable the get-code button and relabel it until it can resend. Login
 * checks the code and sends the phone field with the trimmed code. That field is set by the last
 * code request or restored from saved state, not read from the current text box. On success it
 * stops the countdown, notifies LoginManager and exits.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDown;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.SmallTitleBar;
import com.mimeno.core.activation.ResultCallback;

/**
 * 短信验证码登录页面
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener,
        CountDown.CountDownListener, SmallTitleBar.TitleBarListener {

    /**
     * FRAGMENT_NAME is a compile-time constant, so its use here before its declaration still reads
     * the value.
     */
    private static final String TAG = Logger.makeTag(PhoneLoginFragment.FRAGMENT_NAME);
    public static final String FRAGMENT_NAME = "PhoneLoginFragment";

    /**
     * Bundle keys used by onSaveInstanceState and initData.
     */
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CODE = "code";

    private SmallTitleBar titleBar;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private Button submitButton;

    /**
     * Updated only when a code is requested or restored from saved state. login sends this value.
     */
    private String phone;
    private String code;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_phone";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "" defaults keep both fields non-null when a key is missing.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString(KEY_PHONE, "");
            code = savedInstanceState.getString(KEY_CODE, "");
        } else {
            phone = "";
            code = "";
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findViewByName(rootView, "my_title_bar");
        titleBar.init(activity, this);
        titleBar.setLeftVisible(true)
                .setLeftIcon("my_title_back")
                .setLeftTitle(getString("my_login_by_phone_title"))
                .setRightVisible(false).apply();
        phoneEditText = (EditText) findViewByName(rootView, "my_phone_et");
        // Each edit re-checks the phone rule, including the setText call in loadData.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        codeEditText = (EditText) findViewByName(rootView, "my_code_et");
        // The submit button's state depends only on the code box and the loading state, not on the
        // phone.
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        getCodeButton = (Button) findViewByName(rootView, "my_code_btn");
        getCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewByName(rootView, "my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Reports the screen view when the content loads. onHiddenChanged reports it again each
        // time the fragment becomes visible.
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_516);
        phoneEditText.setText(phone);
        codeEditText.setText(code);
        // Explicit calls keep both buttons correct even if setText above does not change the text.
        updateGetCodeButton();
        updateSubmitButton();
        // Points countdown callbacks at this instance, so a countdown started earlier updates this
        // fragment's button.
        registerCountDown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_516);
        }
    }

    private void updateGetCodeButton() {
        // Guards calls made before the views are bound.
        if (phoneEditText == null) {
            return;
        }
        if (validateInput(false, false)) {
            setButtonEnabled(getCodeButton, true);
        } else {
            setButtonEnabled(getCodeButton, false);
        }
    }

    private void updateSubmitButton() {
        if (phoneEditText == null || codeEditText == null || submitButton == null) {
            return;
        }
        // Passing true checks only the code, so a non-empty code enables submit even if the phone
        // box is invalid.
        if (validateInput(true, false)) {
            setButtonEnabled(submitButton, true);
        } else {
            setButtonEnabled(submitButton, false);
        }
    }

    /**
     *
     * @param codeInput     是否是验证短信验证码操作
     * @param showError    对非法输入是否弹出提示
     * @return true: 输入合法； false: 输入非法
     */
    private boolean validateInput(boolean codeInput, boolean showError) {
        // Phone rule: non-empty, exactly 11 characters and starting with "1". The phone text is
        // not trimmed, so a trailing space makes 11 digits fail. A code passes when its trimmed
        // text is non-empty and no request is loading.
        if (!codeInput) {
            String phone = phoneEditText.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                if (showError) {
                    showInputError(phoneEditText, getString("my_input_error_phone_empty"));
                }
                return false;
            }
            if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showError) {
                    showInputError(phoneEditText, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            String code = codeEditText.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showError) {
                    showInputError(codeEditText, getString("my_input_error_code_empty"));
                }
                return false;
            }
            // While a request is loading the code counts as invalid, which keeps submit disabled.
            if (isLoading()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) return;
        // Each button reports its own event before acting. Taps that ClickUtils treats as too fast
        // are ignored.
        if (view.equals(getCodeButton)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_517);
            requestSmsCode();
        } else if (view.equals(submitButton)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_518);
            login();
        }
    }

    private void requestSmsCode() {
        // Passing true shows the matching error on the phone box before returning.
        if (!validateInput(false, true)) {
            return;
        }
        phone = phoneEditText.getText().toString();
        showLoading();
        // The phone being verified is the value stored just above, so later edits to the box do
        // not change it.
        LoginManager2.verifyPhone(activity, 0L, "", "", phone, 6, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                onSmsCodeSent((SendCodeResult) t);
            }

            public void onSmsCodeSent(SendCodeResult result) {
                hideLoading();
                // The success toast shows the phone in masked form.
                showToast(formatString("my_get_code_success", StringUtils.mask(phone, 4, 4)));
                startCountDown();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }
        });
    }

    private void startCountDown() {
        // Starts a countdown of 60 steps with this fragment as listener.
        CountDownManager.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountDownManager.getInstance().setListener(this);
    }

    private void unregisterCountDown() {
        // Stops the shared countdown. It runs only after a successful login.
        CountDownManager.getInstance().stop();
    }

    private void login() {
        if (!validateInput(true, true)) {
            return;
        }
        // The trimmed code is kept so onSaveInstanceState can store it.
        code = codeEditText.getText().toString().trim();
        showLoading();
        // The submit button is disabled and relabelled for the duration of the request. Both
        // callbacks undo this.
        setLoggingIn(true);
        LoginManager2.loginWithPhoneCode(activity, phone, code, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                onLoginResult((UserData) t);
            }

            public void onLoginResult(UserData userData) {
                unregisterCountDown();
                hideLoading();
                setLoggingIn(false);
                onLoginSuccess(userData);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
                setLoggingIn(false);
                showToast(errMsg);
                // On failure the server message is shown and the submit button shakes. The
                // countdown keeps running.
                shakeView(submitButton);
            }
        });
    }

    private void setLoggingIn(boolean isLoggingIn) {
        // Clickability and enabled state change together, so a disabled button ignores taps as
        // well as looking inactive.
        submitButton.setClickable(!isLoggingIn);
        submitButton.setText(getString(isLoggingIn ? "my_logging_in" : "my_login"));
        setButtonEnabled(submitButton, !isLoggingIn);
    }

    private void onLoginSuccess(UserData userData) {
        LoginManager.getInstance().notifyLoginSuccess(activity.getApplicationContext(), false, 5);
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields, which hold the last requested phone and last submitted code, not
        // necessarily the current text in the boxes.
        outState.putString(KEY_PHONE, phone);
        outState.putString(KEY_CODE, code);
        super.onSaveInstanceState(outState);
    }

    // 返回账号登录页面
    @Override
    public void onBackButtonClick() {
        // Back and close both switch to AccountLoginFragment.
        switchFragment("AccountLoginFragment");
    }

    // 重新获取验证码之前
    @Override
    public void onPrepare() {
        // Blocks the get-code button before the first tick arrives.
        getCodeButton.setClickable(false);
        setButtonEnabled(getCodeButton, false);
    }

    // 重新获取验证码并对按钮更新
    @Override
    public void onCountDownTick(int count) {
        setButtonEnabled(getCodeButton, false);
        getCodeButton.setClickable(false);
        // Each tick shows the remaining count in the button text.
        getCodeButton.setText(formatString("my_get_code_count_down_text", String.valueOf(count)));
    }

    // 允许重新获取验证码
    @Override
    public void onFinish() {
        // Re-enables the button and relabels it for resending. The phone rule is not re-checked
        // here.
        setButtonEnabled(getCodeButton, true);
        getCodeButton.setClickable(true);
        getCodeButton.setText(getString("my_get_code_resend"));
    }

    @Override
    public void onCloseClick() {
        onBackButtonClick();
    }

    @Override
    public void onRightButtonClick() {
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }
}
