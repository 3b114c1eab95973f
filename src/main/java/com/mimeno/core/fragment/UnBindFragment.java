/*
 * Removes the phone bound to the current account. A code is sent to that phone; once the user
 * types it in, the unbind request is submitted and the success fragment is shown. If no phone is
 * bound, bindData only shows a dialog leading to the bind center. The code field is re-checked on
 * every text change to enable or disable submit. A shared CountDownManager drives the send-code
 * button through this fragment's countdown callbacks.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.BindCenterActivity;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDown;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.TitleBar;

public class UnBindFragment extends BaseFragment implements TextWatcher, View.OnClickListener, CountDown.CountDownListener, TitleBar.TitleBarListener {

    private static final String PHONE_KEY = "phone";
    /**
     * Bundle key that keeps the typed code across recreation.
     */
    private static final String CODE_KEY = "code";

    public static final String tag = "UnBindFragment";

    private TextView accountText;
    private TextView tipsText;
    private TextView phoneText;
    private EditText codeEdit;
    private Button getCodeBtn;
    private Button submitBtn;
    private TitleBar titleBar;

    /**
     * Last trimmed input, refreshed by each validateCode call and sent with the unbind request.
     */
    private String code;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A restored state brings back the saved code. A missing key or a fresh start gives an
        // empty string.
        if (savedInstanceState != null) {
            code = savedInstanceState.getString(CODE_KEY, "");
        } else {
            code = "";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CODE_KEY, code);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        titleBar = findView(view, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setLeftVisible(true).setTitle(getString("my_unbind")).setRightVisible(false);
        accountText = findView(view, "my_account_tv");
        tipsText = findView(view, "my_tips_btn");
        phoneText = findView(view, "my_phone_tv");
        codeEdit = findView(view, "my_code_et");
        codeEdit.addTextChangedListener(this);
        getCodeBtn = findView(view, "my_code_btn");
        getCodeBtn.setOnClickListener(this);
        submitBtn = findView(view, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    private void updateSubmitState() {
        // The text listener is attached before submitBtn is looked up, so this guard covers calls
        // made while it is still null.
        if (submitBtn == null) {
            return;
        }
        if (validateCode(false)) {
            setViewEnabled(submitBtn, true);
        } else {
            setViewEnabled(submitBtn, false);
        }
    }

    /**
     * Stores the trimmed input in code as a side effect. Blank input fails, with a field error
     * only when showError is true. Non-blank input passes only while no request is pending, so
     * submit stays disabled during a call.
     */
    private boolean validateCode(boolean showError) {
        code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            if (showError) {
                showFieldError(codeEdit, getString("my_input_error_code_empty"));
            }
            return false;
        } else {
            return !hasPendingRequest();
        }
    }

    @Override
    protected void bindData(Bundle savedInstanceState) {
        UserData data = DataManager.getInstance().getUserData(context);
        // Without a bound phone, the dialog leads to the bind center and the method returns early,
        // leaving the fields empty and the countdown unregistered.
        if (!data.isPhoneBound()) {
            showDialog(getString("my_unbind_check"), getString("my_sure"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BindCenterActivity.launch(context);
                    dialog.dismiss();
                }
            });
            return;
        }

        accountText.setText(data.getUsername());
        phoneText.setText(StringUtils.maskPhone(data.getPhone(), 4, 4));
        tipsText.setText(StringUtils.highlightText(getFormattedString("my_unbind_explain", data.getUsername()),
                data.getUsername(), getColor("my_color_main")));
        updateSubmitState();
        // Makes this fragment the listener of the shared CountDownManager, which startCountDown
        // and stopCountDown also use.
        registerCountDown();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View view) {
        // 快速点击检查
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(getCodeBtn)) {
            requestCode();
        } else if (view.equals(submitBtn)) {
            submitUnbind();
        }
    }

    /**
     * Requests a code using the stored user id, session key, username and phone. On success, a
     * toast names the masked phone and the countdown starts; on error, the message is toasted.
     */
    private void requestCode() {
        showLoading();

        final UserData userData = DataManager.getInstance().getUserData(context);
        LoginManager2.verifyPhone(context, userData.getUserId(), userData.getSessionKey(), userData.getUsername(),
                userData.getPhone(), 0, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSendCode((SendCodeResult) result);
                    }

                    private void handleSendCode(SendCodeResult result) {
                        hideLoading();
                        showToast(getFormattedString("my_get_code_success", StringUtils.maskPhone(userData.getPhone(), 4, 4)));
                        startCountDown();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        hideLoading();
                        showToast(errorMessage);
                    }
                });
    }

    private void submitUnbind() {
        if (!validateCode(true)) {
            return;
        }
        showLoading();
        UserData userData = DataManager.getInstance().getUserData(context);
        // Sends the bound phone together with the code that validateCode has just stored.
        LoginManager2.unbindPhoneNumber(context, userData.getPhone(), code, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUnbindSuccess((Void) result);
            }

            // Stops the countdown before switching to the success fragment.
            private void handleUnbindSuccess(Void result) {
                stopCountDown();
                hideLoading();
                showFragment(UnbindSuccessFragment.tag);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideLoading();
                showError(errorMessage);
                resetButton(submitBtn);
            }
        });
    }

    /**
     * Starts the shared countdown at 60. onPrepare, onCountDown and onFinish then drive the code
     * button.
     */
    private void startCountDown() {
        CountDownManager.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountDownManager.getInstance().register(this);
    }

    private void stopCountDown() {
        CountDownManager.getInstance().stop();
    }

    /**
     * Disables the code button and its clicks so another code cannot be requested.
     */
    @Override
    public void onPrepare() {
        getCodeBtn.setClickable(false);
        setViewEnabled(getCodeBtn, false);
    }

    /**
     * Shows the remaining count in the button. For example, remain 42 formats the countdown text
     * with "42".
     */
    @Override
    public void onCountDown(int remain) {
        setViewEnabled(getCodeBtn, false);
        getCodeBtn.setClickable(false);
        getCodeBtn.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(remain)));
    }

    /**
     * Re-enables the button and relabels it for resending.
     */
    @Override
    public void onFinish() {
        setViewEnabled(getCodeBtn, true);
        getCodeBtn.setClickable(true);
        getCodeBtn.setText(getString("my_get_code_resend"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Re-checks on every keystroke, so submit follows whether the field is blank.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_unbind";
    }

    @Override
    public String getFragmentName() {
        return tag;
    }

    /**
     * The left title button exits, like back.
     */
    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }
}
