/*
 * Lets the user set a password, and optionally change the account name, for the account passed in
 * through start(), then logs in with those values. onCreate reads the arguments, binds the views
 * and fills them, and each edit or dialog result re-runs checkInput quietly to enable or disable
 * the submit button. Submitting runs the same checks with error messages, then calls
 * LoginManager2.loginWithPhoneAndPassword. On success it completes the login and closes every
 * screen. The title bar has no back arrow and the back key is ignored, so a successful submit is
 * the only exit this class offers.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.view.MySetAccountNameDialog;
import com.mimeno.core.view.SmallTitleBar;

/**
 * 设置帐号密码
 */
public class SetPswActivity extends BaseActivity
        implements TextWatcher,
        View.OnClickListener,
        SmallTitleBar.TitleBarListener {

    private static final String TAG = Logger.makeTag("SetPswActivity");
    /**
     * These keys name the values in both the launching intent and the saved-instance bundle, so
     * restoreArgs can read either one with the same names; KEY_PASSWORD is only ever written to
     * the bundle.
     */
    public static final String USER_ID_KEY = "userid";
    public static final String USER_NAME_KEY = "username";
    public static final String KEY_PASSWORD = "password";

    private SmallTitleBar titleBar;
    private TextView accountTv;
    private ImageView editAccountBtn;
    private EditText passwordEt;
    private ImageView showPasswordCb;
    private Button submitBtn;

    /**
     * 是否明文显示密码
     */
    private boolean passwordVisible;

    /* 从上一级界面传入的参数 */
    private long userId;
    /**
     * Saved in onSaveInstanceState as it was received, not the account text shown on screen, so a
     * name picked in the dialog is not what gets saved.
     */
    private String userName;
    /* 密码只通过保存到restoreInstanceState获取 */
    private String password;


    /**
     * Only the id and name travel as extras; the password always starts empty on a fresh launch.
     */
    public static void start(Context context,
                              long userId,
                              String userName) {
        Intent intent = new Intent(context, SetPswActivity.class);

        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(USER_NAME_KEY, userName);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId("my_activity_set_psw"));

        restoreArgs(savedInstanceState);
        initViews();
        initContent();
    }

    /**
     * Intent extras are read first and a saved bundle then overwrites them, so after recreation
     * the bundle wins. userId falls back to 0 when the extra is absent.
     */
    private void restoreArgs(Bundle savedInstanceState) {
        if (getIntent() != null) {
            userId = getIntent().getLongExtra(USER_ID_KEY, 0);
            userName = getIntent().getStringExtra(USER_NAME_KEY);
        }

        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(USER_ID_KEY);
            userName = savedInstanceState.getString(USER_NAME_KEY);
            password = savedInstanceState.getString(KEY_PASSWORD);
        }

        // Reset on every create, including recreation, so a rotated screen shows the password
        // masked again.
        passwordVisible = false;
    }

    /**
     * Listeners are attached here, before initContent sets any text, so putting a restored
     * password into the field also fires onTextChanged and refreshes the submit button.
     */
    private void initViews() {
        titleBar = (SmallTitleBar) findViewByName("my_title_bar");
        titleBar.init(this, this);
        // With the back arrow hidden and both title-bar callbacks empty, the title bar gives no
        // way out of this screen.
        titleBar.setBackVisible(false)
                .setTitle(getString("my_set_psw"))
                .apply();

        accountTv = (TextView) findViewByName("my_account_tv");
        editAccountBtn = (ImageView) findViewByName("my_edit_account_btn");
        editAccountBtn.setOnClickListener(this);

        passwordEt = (EditText) findViewByName("my_password_et");
        passwordEt.addTextChangedListener(this);

        showPasswordCb = (ImageView) findViewByName("my_show_password_cb");
        showPasswordCb.setOnClickListener(this);

        submitBtn = (Button) findViewByName("my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    private void initContent() {
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_528);

        accountTv.setText(userName);

        // password is non-null only when it came from a saved bundle, so a first launch leaves the
        // field empty.
        if (!StringUtils.isEmpty(password)) {
            passwordEt.setText(password);
        }

        // Applies the initial masked state and the initial button state; with an empty password
        // the button starts disabled.
        updatePasswordVisibility();
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Returns without changing anything if either view has not been bound yet.
        if (accountTv == null || passwordEt == null) {
            return;
        }

        // Quiet validation: showError is false here, so typing never pops an error, only toggles
        // the button.
        if (checkInput(false)) {
            setButtonEnabled(submitBtn, true);
        } else {
            setButtonEnabled(submitBtn, false);
        }
    }

    /**
     * 检查帐号及密码输入
     * @param showError 是否展示错误提示
     * @return 是否通过检查
     */
    private boolean checkInput(boolean showError) {
        // The checks run in a fixed order and the first one that fails returns false, showing its
        // message only when showError is true. For example, account "abc123" with password
        // "pass#1" passes all account checks, then fails on the '#' rule.
        String account = accountTv.getText().toString();
        if (StringUtils.isEmpty(account)) {
            if (showError) {
                showInputError(accountTv, getString("my_input_error_account_empty"));
            }

            return false;
        }

        // Length is counted in chars, so a five-character account such as "abc12" fails here
        // before the format check runs.
        if (account.length() < 6) {
            if (showError) {
                showInputError(accountTv, getString("my_input_error_account_length_wrong"));
            }

            return false;
        }

        // The account must contain at least one letter: "123456" fails, while "abc123" passes.
        if (!isAccountValid(account)) {
            if (showError) {
                showInputError(accountTv, getString("my_input_error_account_format_tip"));
            }

            return false;
        }

        String password = passwordEt.getText().toString();
        if (StringUtils.isEmpty(password)) {
            if (showError) {
                showInputError(passwordEt, getString("my_input_error_password_empty"));
            }

            return false;
        }

        // The bounds are inclusive: 6 to 20 characters pass, so 5 or 21 characters fail.
        if (password.length() < 6 || password.length() > 20) {
            if (showError) {
                showInputError(passwordEt, getString("my_input_error_password_length_wrong"));
            }

            return false;
        }

        // Any '#' anywhere in the password rejects it.
        if (containsForbiddenChars(password)) {
            if (showError) {
                showInputError(passwordEt, getString("my_input_error_account_forbidden_characters"));
            }

            return false;
        }

        char[] charArray = password.toCharArray();
        for (char ch : charArray) {
            // Every char must have a code of 255 or less. A CJK character fails, while 'é' (233)
            // passes.
            if (ch > 255) {
                if (showError) {
                    showInputError(passwordEt, getString("my_input_error_password_format_wrong"));
                }

                return false;
            }
        }

        return true;
    }

    private boolean containsForbiddenChars(String str) {
        // The optional groups on both sides let a single '#' match at any position, e.g. "#abc",
        // "ab#c" or "abc#".
        String regex = "(.*)?[#]+(.*)?";
        return RegexUtils.matches(regex, str);
    }

    private boolean isAccountValid(String account) {
        if (StringUtils.isEmpty(account)) {
            return false;
        }

        // Fails for any string with no letters, whatever its length; the error is also written to
        // the log.
        if (!RegexUtils.containsLetter(account)) {
            // 字符串不包含字母
            Logger.e(TAG, "isAccountValid ... 字符串不包含字母");
            return false;
        }

        return true;
    }

    @Override
    public void onTitleBarBackClick() {
        /* Nothing to do */
    }

    @Override
    public void onTitleBarRightClick() {
        /* Nothing to do */
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Nothing to do */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluates the button on every keystroke, including the programmatic setText in
        // initContent.
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        /* Nothing to do */
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(USER_ID_KEY, userId);
        outState.putString(USER_NAME_KEY, userName);
        // The typed text, not the field password, is saved, so a half-entered password survives
        // recreation and is put back by initContent.
        outState.putString(KEY_PASSWORD, passwordEt.getText().toString());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Click debounce: a tap that ClickUtils treats as too fast after the previous one is
        // ignored for every button.
        if (ClickUtils.isFastClick()) {
            // 点击过快
            return;
        }

        if (v.equals(editAccountBtn)) {
            showAccountNameDialog();
        } else if (v.equals(submitBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_529);
            onSubmitClick();
        } else if (v.equals(showPasswordCb)) {
            // Flips the flag, and updatePasswordVisibility then applies both the icon and the
            // input type from it.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        }
    }

    private void updatePasswordVisibility() {
        // The icon is swapped before the null check on passwordEt, so it follows the flag even if
        // the field is not bound.
        showPasswordCb.setImageResource(getDrawableId(passwordVisible ? "my_show_psw_iv" : "my_hide_psw_iv"));

        if (passwordEt == null) {
            return;
        }

        if (passwordVisible) {
            // A visible-password variation shows plain text; the masked branch combines the text
            // class with the password variation.
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        Editable editable = passwordEt.getText();
        // Puts the caret back at the end of the text after the input type changes.
        Selection.setSelection(editable, editable.length());
    }

    private void showAccountNameDialog() {
        MySetAccountNameDialog.show(this, new MySetAccountNameDialog.AccountNameListener() {
            @Override
            public void onAccountNameSet(String accountName) {
                // An empty name from the dialog keeps the current account text, but the button is
                // still re-evaluated below.
                if (!StringUtils.isEmpty(accountName)) {
                    SetPswActivity.this.accountTv.setText(accountName);
                }

                updateSubmitButton();
            }
        });
    }

    private void onSubmitClick() {
        // do submit
        submit();
    }

    private void submit() {
        // 检查输入是否合法
        if (!checkInput(true)) {
            return;
        }

        // Read only after checkInput(true) has passed, so both values satisfy every rule above.
        String account = accountTv.getText().toString();
        String password = passwordEt.getText().toString();

        // The loading indicator is shown before the asynchronous call, and both callbacks hide it
        // before doing anything else.
        showLoading();
        LoginManager2.loginWithPhoneAndPassword(this,
                userId,
                account,
                password,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The result object is cast to UserData and handed to onPasswordSet.
                        UserData loginInfo = (UserData) data;

                        hideLoading();

                        onPasswordSet(loginInfo);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        hideLoading();
                        // On failure the message from the login call is shown and the screen stays
                        // open for another try.
                        showToast(errMsg);
                    }
                });


    }

    private void onPasswordSet(UserData loginInfo) {
        // Completes the login through LoginManager with the application context, then finishAll
        // closes every screen, including this one.
        LoginManager.getInstance().completeLogin(getApplicationContext(),
                false,
                2);

        // 成功后关闭全部界面
        finishAll();
    }

}
