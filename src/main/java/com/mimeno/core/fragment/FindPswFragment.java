/*
 * First step of password recovery. The user enters a phone number, requests an SMS code, enters
 * it, and on successful verification moves on to ResetPswFragment with the phone and code.
 * validateInput checks either the phone or the code, depending on its first flag, and stores the
 * trimmed text it read. That stored text is what requests send and what onSaveInstanceState keeps.
 * The code button follows the phone field and the submit button follows the code field. Resend
 * timing belongs to CountDownManager, which drives onPrepare, onTick and onFinish once this
 * fragment registers in loadData. Back and title back both return to LoginActivity.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDown;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.SmallTitleBar;

public class FindPswFragment extends BaseFragment implements View.OnClickListener, CountDown.CountDownListener, SmallTitleBar.TitleBarListener {

    public static final String TAG = "FindPswFragment";

    private static final String KEY_SAVE_PHONE = "save_phone";
    private static final String KEY_SAVE_CODE = "save_code";

    private SmallTitleBar titleBar;
    private EditText phoneEt;
    private EditText codeEt;
    private Button codeBtn;
    private Button submitBtn;
    private TextView helpBtn;

    /**
     * Refreshed on every edit through the field watchers, since each watcher triggers a
     * validateInput call that rereads its field.
     */
    private String phone;
    private String code;

    @Override
    protected void initArguments(Bundle arguments) {
        if (arguments != null) {
            // A missing key falls back to an empty string, so the fields are never filled with
            // null.
            phone = arguments.getString(KEY_SAVE_PHONE, "");
            code = arguments.getString(KEY_SAVE_CODE, "");
        } else {
            phone = "";
            code = "";
        }
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findView(contentView, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setLeftText("my_title_back")
                .setTitle(getString("my_verify_phone"))
                .setRightVisible(false)
                .show();
        codeBtn = (Button) findView(contentView, "my_code_btn");
        codeBtn.setOnClickListener(this);
        submitBtn = (Button) findView(contentView, "my_submit_btn");
        submitBtn.setOnClickListener(this);
        helpBtn = (TextView) findView(contentView, "my_help_btn");
        helpBtn.setOnClickListener(this);
        phoneEt = (EditText) findView(contentView, "my_phone_et");
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Phone edits only affect the code button; the submit button depends on the code
                // field alone.
                updateCodeBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEt = (EditText) findView(contentView, "my_code_et");
        codeEt.addTextChangedListener(new TextWatcher() {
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
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        phoneEt.setText(phone);
        codeEt.setText(code);

        // Registered after the buttons are bound, because the countdown callbacks change codeBtn.
        updateCodeBtnState();
        updateSubmitState();
        registerCountDownListener();
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_find_psw_main";
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen returns to the login screen rather than to whatever came before.
        LoginActivity.launch(context);
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SAVE_PHONE, phone);
        outState.putString(KEY_SAVE_CODE, code);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(codeBtn)) {
            requestCode();
        } else if (view.equals(submitBtn)) {
            submitCode();
        } else if (view.equals(helpBtn)) {
            showHelpDialog();
        }
    }

    private void showHelpDialog() {
        String title = getString("my_warm_tip");
        CharSequence content = buildWarmTipContent();
        showDialog(title, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonWebActivity.launchWithExit(context, getString("my_find_psw_title"),
                        DataManager.getInstance().getInitData(context).getFindPswUrl(), true);
            }
        });
    }

    /**
     * Fills both parts into the template and colors the first occurrence of each one. For example,
     * if the template yields "Call A or visit B", the spans cover exactly "A" and "B", with each
     * end index being start plus part length.
     */
    private CharSequence buildWarmTipContent() {
        String content1 = getString("my_find_password_warm_tip_content_1");
        String content2 = getString("my_find_password_warm_tip_content_2");
        String content = getFormattedString("my_find_password_warm_tip", content1, content2);
        // 对给定的两个部分的词进行着色操作
        Spannable spannable = new SpannableString(content);
        spannable.setSpan(new ForegroundColorSpan(
                        ResourceUtils.getColor(context, "my_color_main")),
                content.indexOf(content1),
                content.indexOf(content1) + content1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(
                        ResourceUtils.getColor(context, "my_color_main")),
                content.indexOf(content2),
                content.indexOf(content2) + content2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void requestCode() {

        // Only the phone is needed to request a code, and problems are shown as field tips.
        boolean isPhoneValid = validateInput(false, true);
        if (!isPhoneValid) {
            return;
        }

        showLoading();
        LoginManager2.verifyPhone(context, 0L, "", "", phone, 2, new ResultCallback<SendCodeResult>() {
            @Override
            public void onSuccess(SendCodeResult data) {
                hideLoading();
                // The confirmation shows the phone masked by StringUtils.maskString, the same way
                // the bound-center screen shows it.
                showMessage(getFormattedString("my_get_code_success", StringUtils.maskString(phone, 4, 4)));
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                startCountDown();
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                showMessage(message);
            }
        });

    }

    private void startCountDown() {
        // 开始倒计时
        CountDownManager.getInstance().start(60, this);
    }

    private void registerCountDownListener() {
        CountDownManager.getInstance().register(this);
    }

    private void unregisterCountDownListener() {
        CountDownManager.getInstance().unregister();
    }

    private void submitCode() {

        // Only the code is checked here; phone already holds the number last read by the phone
        // watcher or by requestCode.
        boolean isCodeValid = validateInput(true, true);
        if (!isCodeValid) {
            return;
        }

        showLoading();
        LoginManager2.verifySmsCode(context, phone, code, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The listener is unregistered before navigating away, so countdown ticks no
                // longer touch this fragment's button.
                unregisterCountDownListener();
                hideLoading();
                gotoResetPsw();
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                showMessage(message);
                // 请求失败后锁住提交按钮
                lockView(submitBtn);
            }
        });
    }

    private void gotoResetPsw() {
        BaseFragment fragment = new ResetPswFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    private void updateSubmitState() {
        // Returns early while the views are unbound, since validateInput reads codeEt.
        if (phoneEt == null || codeEt == null || submitBtn == null) {
            return;
        }
        boolean isInputValid = validateInput(true, false);
        if (isInputValid) {
            setViewEnabled(submitBtn, true);
        } else {
            setViewEnabled(submitBtn, false);
        }
    }

    private void updateCodeBtnState() {
        if (phoneEt == null) {
            return;
        }
        boolean isInputValid = validateInput(false, false);
        if (isInputValid) {
            setViewEnabled(codeBtn, true);
        } else {
            setViewEnabled(codeBtn, false);
        }
    }

    /**
     * @param validateCode 是否验证验证码
     * @param showErrorTip 是否需要展示错误tip
     * @return 输入是否有效
     */
    private boolean validateInput(boolean validateCode, boolean showErrorTip) {

        // The phone must be non-empty after trimming, exactly 11 characters long, and start with
        // '1'. For example, "12345678901" passes, while "22345678901" and "1234567890" both fail.
        if (!validateCode) {
            phone = phoneEt.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                if (showErrorTip) {
                    showFieldError(phoneEt, getString("my_input_error_phone_empty"));
                }
                return false;
            }
            if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showErrorTip) {
                    showFieldError(phoneEt, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            code = codeEt.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showErrorTip) {
                    showFieldError(codeEt, getString("my_input_error_code_empty"));
                }
                return false;
            }
            // A true result from checkCodeFormat rejects the code, and no tip is shown here for
            // that case.
            if (checkCodeFormat()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPrepare() {
        // Disables the code button both as clickable and as enabled before the first tick arrives.
        codeBtn.setClickable(false);
        setViewEnabled(codeBtn, false);
    }

    @Override
    public void onTick(int remainedSeconds) {
        setViewEnabled(codeBtn, false);
        codeBtn.setClickable(false);
        // Each tick rewrites the button label with the remaining seconds, and the button stays
        // disabled until onFinish.
        codeBtn.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(remainedSeconds)));
    }

    @Override
    public void onFinish() {
        setViewEnabled(codeBtn, true);
        codeBtn.setClickable(true);
        // When the countdown ends the button is enabled again and relabelled for resending.
        codeBtn.setText(getString("my_get_code_resend"));
    }

    @Override
    public void onTitleBack() {
        // The title back arrow takes the same path as the back key.
        onBackPressed();
    }

    @Override
    public void onTitleRight() {

    }
}
