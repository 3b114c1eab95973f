/*
 * Sets a new password for a phone account, using a phone number and verification code that arrive
 * through the arguments or saved state. Both password fields share this fragment as their
 * TextWatcher, so any edit runs checkInput silently to enable or disable submit. Pressing submit
 * runs the check again with messages and sends the phone, code and new password through
 * LoginManager2.resetPassword. On success it refreshes the session if a user is logged in, then
 * opens LoginActivity and finishes this one; back returns to FindPswFragment.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.SmallTitleBar;

public class ResetPswFragment extends BaseFragment implements TextWatcher, View.OnClickListener, SmallTitleBar.TitleBarListener {

    public static final String PHONE_KEY = "phone";

    public static final String CODE_KEY = "code";

    public static final String FRAGMENT_TAG = "ResetPswFragment";

    private static final String NEW_PSW_KEY = "new_psw";
    private static final String NEW_PSW_CONFIRM_KEY = "new_psw_confirm";

    private SmallTitleBar titleBar;
    private EditText newEt;
    private EditText confirmEt;
    private Button submitBtn;

    /**
     * phone and code are never edited here; they pass unchanged from the arguments or saved state
     * into resetPassword.
     */
    private String phone;
    private String code;
    private String newPsw;
    private String newPswConfirm;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_find_psw_change";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString(PHONE_KEY, "");
            code = savedInstanceState.getString(CODE_KEY, "");
            newPsw = savedInstanceState.getString(NEW_PSW_KEY, "");
            newPswConfirm = savedInstanceState.getString(NEW_PSW_CONFIRM_KEY, "");
        } else {
            Bundle bundle = getArguments();
            // Without arguments both become empty strings rather than null.
            if (bundle == null) {
                phone = "";
                code = "";
            } else {
                phone = bundle.getString(PHONE_KEY, "");
                code = bundle.getString(CODE_KEY, "");
            }
            newPsw = "";
            newPswConfirm = "";
        }
    }

    @Override
    protected void initView(View fv, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findView(fv, "my_title_bar");
        titleBar.init(activity, this);
        titleBar.setLeftIcon("my_title_back").setTitleText(getString("my_reset_psw")).setRightVisible(false).apply();
        submitBtn = (Button) findView(fv, "my_submit_btn");
        submitBtn.setOnClickListener(this);
        newEt = (EditText) findView(fv, "my_new_et");
        newEt.addTextChangedListener(this);
        confirmEt = (EditText) findView(fv, "my_confirm_et");
        confirmEt.addTextChangedListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Restores the saved drafts and then sets the initial submit state from them.
        newEt.setText(newPsw);
        confirmEt.setText(newPswConfirm);
        updateSubmitButton();
    }

    @Override
    public void onTitleBack() {
        onBackPressed();
    }

    @Override
    public void onTitleRight() {}

    @Override
    public void onBackPressed() {
        switchFragment("FindPswFragment");
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) { return; }

        if (view.equals(submitBtn)) {
            submitReset();
        }
    }

    private void submitReset() {
        // Re-validates with messages. checkInput also refreshes newPsw from the field, and that
        // value is what gets sent.
        if (!checkInput(true)) { return; }
        showLoading();
        LoginManager2.resetPassword(activity, phone, code, newPsw, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                showToast(getString("my_reset_psw_success"));
                onResetSuccess();
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void onResetSuccess() {
        if (DataManager.getInstance().isUserLoggedIn(activity)) {
            // The callback is null and gotoLogin runs right after, so the login screen opens
            // without waiting for the refresh result.
            LoginManager2.refreshSession(activity, null);
        }
        gotoLogin();
    }

    private void gotoLogin() {
        LoginActivity.launch(activity);
        finishActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PHONE_KEY, phone);
        outState.putString(CODE_KEY, code);
        outState.putString(NEW_PSW_KEY, newPsw);
        outState.putString(NEW_PSW_CONFIRM_KEY, newPswConfirm);
        super.onSaveInstanceState(outState);
    }

    private void updateSubmitButton() {
        // Returns early if an edit arrives before initView has bound both fields.
        if (newEt == null || confirmEt == null) { return; }

        if (checkInput(false)) {
            setButtonEnabled(submitBtn, true);
        } else {
            setButtonEnabled(submitBtn, false);
        }
    }

    private boolean checkInput(boolean showDetail) {
        // 密码
        newPsw = newEt.getText().toString();
        // The live text is copied into the fields on every check, which is how onSaveInstanceState
        // and submitReset get the current drafts.
        newPswConfirm = confirmEt.getText().toString();
        if (StringUtils.isEmpty(newPsw)) {
            if (showDetail) { showInputError(newEt, getString("my_input_error_password_empty")); }
            return false;
        }
        // Length is counted in UTF-16 chars and must be 6 to 20 inclusive: "abc12" (5) fails,
        // while a 20-character password passes.
        if (newPsw.length() < 6 || newPsw.length() > 20) {
            if (showDetail) { showInputError(newEt, getString("my_input_error_password_length_wrong")); }
            return false;
        }
        // 屏蔽#号字符
        if (hasHashChar(newPsw)) {
            if (showDetail) { showInputError(newEt, getString("my_input_error_account_forbidden_characters")); }
            return false;
        }
        // 不能包含中文
        char[] pswChar = newPsw.toCharArray();
        // Any char above 255 fails: 'é' (233) is allowed, but '中' is rejected.
        for (char c : pswChar) {
            // 不在键盘字符中的中文
            if (c > 255) {
                if (showDetail) { showInputError(newEt, getString("my_input_error_password_format_wrong")); }
                return false;
            }
        }
        // 验证密码
        if (StringUtils.isEmpty(newPswConfirm)) {
            if (showDetail) { showInputError(confirmEt, getString("my_input_error_password_empty")); }
            return false;
        }
        // 两个密码一致
        if (!newPsw.equals(newPswConfirm)) {
            if (showDetail) { showInputError(confirmEt, getString("my_input_error_psw_not_same")); }
            return false;
        }
        return true;
    }

    /**
     * 字符串含有#号 拦截
     * @param name  待检查的字符串
     * @return  true: 含有# 拦截
     */
    private boolean hasHashChar(String name) {
        // Any text is allowed around one or more '#', so any string containing '#' matches, for
        // example "ab#12"; "ab12" does not.
        String chars="(.*)?[#]+(.*)?";
        return RegexUtils.matches(chars,name);
    }

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
