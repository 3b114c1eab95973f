/*
 * Runs the username-and-password login screen: it copies an account kept in preferences into the
 * account store, pre-fills the first stored account, and offers all stored accounts in a popup
 * where they can be picked or deleted. The submit button is enabled only while the input passes
 * the same checks that run on submit. Submitting calls the password login with a callback that
 * either closes the screen and reports success or shows the error. initUi relies on initData
 * having loaded accounts, and autoFilled is shared between the code that fills the fields and the
 * account text watcher.
 */
package com.mimeno.core.fragment;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.FindPswActivity;
import com.mimeno.core.activity.RegisterActivity;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.helper.AccountDbHelper;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.PrefsHelper;
import com.mimeno.core.login.AccountLogin;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.AccountPopup;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AccountLoginFragment";

    private ImageView logoIv;
    private TextView sdkVersionTv;
    private ImageView registerIv;
    private TextView registerBtn;
    /**
     * Created in loadSavedAccount; showAccountList and the delete handler use it, so they need
     * initData to have run first.
     */
    private AccountDbHelper accountManager;
    private TextView phoneLoginBtn;
    private ImageView phoneLoginIv;
    private TextView forgetPasswordBtn;
    private ImageView accountListIv;
    private View accountBar;
    private EditText accountEt;
    private EditText passwordEt;
    private Button submitBtn;

    private AccountPopup accountPopup;
    /**
     * Holds only entries with both a non-empty username and password, rebuilt from the store by
     * refreshAccountList; initUi pre-fills its first entry.
     */
    private List<AccountInfo> accounts;
    /**
     * Set just before the fields are filled from a stored account and read by onAccountChanged,
     * which resets it to false on the next account change.
     */
    private boolean autoFilled;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_account";
    }

    @Override
    protected void initViews(View v, Bundle savedState) {
        logoIv = (ImageView) findViewByName(v, "my_logo_iv");
        sdkVersionTv = (TextView) findViewByName(v, "my_sdk_version_tv");

        registerIv = (ImageView) findViewByName(v, "my_register_iv");
        registerIv.setOnClickListener(this);
        registerBtn = (TextView) findViewByName(v, "my_register_btn");
        registerBtn.setOnClickListener(this);
        phoneLoginBtn = (TextView) findViewByName(v, "my_phone_login_btn");
        phoneLoginBtn.setOnClickListener(this);
        phoneLoginIv = (ImageView) findViewByName(v, "my_phone_login_iv");
        phoneLoginIv.setOnClickListener(this);
        forgetPasswordBtn = (TextView) findViewByName(v, "my_forget_password_btn");
        forgetPasswordBtn.setOnClickListener(this);
        accountListIv = (ImageView) findViewByName(v, "my_account_list_iv");
        accountListIv.setOnClickListener(this);

        accountBar = findViewByName(v, "my_account_bar");
        accountEt = (EditText) findViewByName(v, "my_account_et");
        // Every change to the account text goes through onAccountChanged, so a typed username
        // clears the password field.
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                onAccountChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        passwordEt = (EditText) findViewByName(v, "my_password_et");
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                onPasswordChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        submitBtn = (Button) findViewByName(v, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedState) {
        loadSavedAccount();
    }

    private void loadSavedAccount() {
        // Kept in a field because refreshAccountList and the delete handler in the popup use the
        // same store.
        accountManager = new AccountDbHelper(activity);

        // 老的单账号记录进行转化操作
        String oldAccount = PrefsHelper.getInstance(activity).getString("username", new String[]{""});
        String oldPassword = PrefsHelper.getInstance(activity).getString("password", new String[]{""});

        // Both preference values must be non-empty. They are left in place, so the same account is
        // passed to addAccount every time data is loaded.
        if (!TextUtils.isEmpty(oldAccount) && !TextUtils.isEmpty(oldPassword)) {
            AccountInfo oldInfo = new AccountInfo(oldAccount, oldPassword, "", 1);
            accountManager.addAccount(oldInfo);
        }

        refreshAccountList();
    }

    private void refreshAccountList() {
        accounts = filterValidAccounts(accountManager.getAccounts());
    }

    /**
     * Always returns a new list, empty when the input is null or empty, and keeps the store's
     * order. For example, the entries ("user01","secret1") and ("user02","") give a list holding
     * only user01.
     */
    private List<AccountInfo> filterValidAccounts(List<AccountInfo> accounts) {
        List<AccountInfo> validAccountList = new ArrayList<>();
        if (accounts == null || accounts.isEmpty()) {
            return validAccountList;
        }
        for (AccountInfo accountInfo : accounts) {
            if (!TextUtils.isEmpty(accountInfo.getUsername()) && !TextUtils.isEmpty(accountInfo.getPassword())) {
                validAccountList.add(accountInfo);
            }
        }
        return validAccountList;
    }

    @Override
    protected void initUi(Bundle savedState_) {
        // Reports event 509 when the screen is built; onHiddenChanged reports it again each time
        // the fragment becomes visible.
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_509);
        sdkVersionTv.setText(ActivityHelper.getSdkVersionText(activity));
        String registerText = DataManager.getInstance().getInitData(activity).getRegisterButtonText();
        if (!TextUtils.isEmpty(registerText)) {
            registerBtn.setText(registerText);
        }

        // 如果有保存的，默认显示第一条
        if (accounts != null && !accounts.isEmpty()) {
            // The setText below fires the account watcher, which consumes this flag and leaves it
            // false again before the password is filled.
            autoFilled = true;
            accountEt.setText(accounts.get(0).getUsername());
            passwordEt.setText(accounts.get(0).getPassword());
            // Puts the caret after the pre-filled username.
            moveCursorToEnd(accountEt);
            showView(accountListIv);
        } else {
            setViewState(accountListIv, true);
        }

        if (SDKConfigs.loadInstance().isEnableBhMode()) {
            setViewState(logoIv, false);
            setViewState(sdkVersionTv, false);
            setViewState(forgetPasswordBtn, false);
            setViewState(phoneLoginBtn, true);
            setViewState(phoneLoginIv, true);
        }

        // Needed when no account was filled, because then no watcher has fired to set the button.
        updateLoginButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_509);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickUtils counts as too quick after the previous one, so a double tap
        // cannot start two logins or two launches.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Register, phone login, find-password and submit each report their own event first; the
        // account arrow opens the popup without reporting.
        if (v.equals(registerBtn) || v.equals(registerIv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_513);
            goToRegister();
        } else if (v.equals(phoneLoginBtn) || v.equals(phoneLoginIv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_514);
            goToPhoneLogin();
        } else if (v.equals(forgetPasswordBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_512);
            goToFindPassword();
        } else if (v.equals(accountListIv)) {
            showAccountList();
        } else if (v.equals(submitBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_515);
            login();
        }
    }

    private void showAccountList() {
        hideKeyboard();

        // Reloads from the store so the popup shows any adds or deletes made since initData.
        refreshAccountList();

        // The popup is anchored to accountBar. Its listener fills the fields on selection, asks
        // for confirmation before a delete, and turns the arrow while the popup is open.
        accountPopup = new AccountPopup(activity, accountBar, accounts, new AccountPopup.Listener() {
            @Override
            public void onAccountSelected(AccountInfo account) {
                // An entry without a username or password leaves the fields as they are, but the
                // popup is still dismissed and the field cleared.
                if (account != null && !TextUtils.isEmpty(account.getUsername()) && !TextUtils.isEmpty(account.getPassword())) {
                    autoFilled = true;
                    accountEt.setText(account.getUsername());
                    passwordEt.setText(account.getPassword());
                    moveCursorToEnd(accountEt);
                }
                accountPopup.dismiss();
                accountPopup = null;
            }

            @Override
            public void onAccountDelete(final AccountInfo account) {
                // Formats the delete tip with the username and shows that name in the main color.
                showDialog(StringUtils.highlight(getFormattedString("my_delete_account_tip", new Object[]{account.getUsername()}), account.getUsername(), getColorByName("my_color_main")),
                        getString("my_sure"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes by username, rebuilds accounts and hands the new list to
                                // the open popup, so the row disappears without reopening it.
                                accountManager.deleteAccount(account.getUsername());
                                refreshAccountList();
                                accountPopup.setAccounts(accounts);
                                dialogInterface.dismiss();
                            }
                        }, getString("my_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }

            @Override
            public void onPrepare() {
                animateArrow(true);
            }

            @Override
            public void onDismiss() {
                animateArrow(false);
            }
        });
        accountPopup.show();
    }

    private void animateArrow(boolean showBottomArrow) {
        // Opening turns the arrow from 0 to 180 degrees and closing turns it back from 180 to 0,
        // each over 300 ms.
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(accountListIv, "rotation", showBottomArrow ? 0 : 180, showBottomArrow ? 180 : 0);
        arrowAnimator.setDuration(300);
        arrowAnimator.start();
    }

    private void login() {
        final String username = accountEt.getText().toString();
        final String password = passwordEt.getText().toString();

        // Runs the same checks as updateLoginButton, but this time shows a message at the field
        // that fails.
        if (!validateInput(username, password, true)) {
            return;
        }

        // Blocks the button and shows loading before the request; both callback paths undo this.
        setLoginButtonState(true);
        showLoading();
        AccountLogin.loginWithPassword(activity, username, password, false, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                hideLoading();
                setLoginButtonState(false);
                // Only the default error code clears the password stored in preferences and the
                // field; other errors keep what was typed.
                if (code == ErrorMessages.defaultCode) {
                    PrefsHelper.getInstance(activity).putString("password", "");
                    // Clearing the field fires its watcher, which disables the submit button again
                    // right after setLoginButtonState re-enabled it.
                    passwordEt.setText("");
                }
                showTip(error, true);
            }

            // Removes the loading state before the login is reported and the screen closes.
            void handleSuccess(UserData data) {
                hideLoading();
                setLoginButtonState(false);
                onLoginSuccess(data);
            }
        });
    }

    /**
     * When true, the button can't be clicked, shows my_logging_in and gets state false. When
     * false, it can be clicked again, shows my_login and gets state true.
     */
    private void setLoginButtonState(boolean loggingIn) {
        submitBtn.setClickable(!loggingIn);
        submitBtn.setText(loggingIn ? getString("my_logging_in") : getString("my_login"));
        setViewState(submitBtn, !loggingIn);
    }

    private void onLoginSuccess(UserData ignored) {
        // Reports success with false and 0 and then closes; the UserData passed in is not used.
        LoginManager.getInstance().notifyLoginSuccess(activity.getApplicationContext(), false, 0);
        close();
    }

    private void moveCursorToEnd(EditText et) {
        if (et == null) {
            return;
        }
        Editable editable = et.getText();
        // A collapsed selection at the text length places the caret after the last character.
        Selection.setSelection(editable, editable.length());
    }

    private void goToFindPassword() {
        // The screen is closed right after the activity is started.
        FindPswActivity.launch(activity);
        close();
    }

    private void goToPhoneLogin() {
        // Switches to another fragment by name instead of starting an activity, so this screen is
        // not closed here.
        switchFragment("PhoneLoginFragment");
    }

    private void goToRegister() {
        RegisterActivity.start(activity);
        close();
    }

    private void onPasswordChanged() {
        updateLoginButton();
    }

    private void onAccountChanged() {
        // Clears the password only for an edit that did not come from a fill; the flag is reset
        // either way, so it covers just one change.
        if (!autoFilled) {
            passwordEt.setText("");
        }
        autoFilled = false;
        updateLoginButton();
    }

    private void updateLoginButton() {
        // Returns without doing anything if any of the three views is not yet bound.
        if (accountEt == null || passwordEt == null || submitBtn == null) {
            return;
        }

        final String username = accountEt.getText().toString();
        final String password = passwordEt.getText().toString();
        if (!validateInput(username, password, false)) {
            setViewState(submitBtn, false);
        } else {
            setViewState(submitBtn, true);
        }
    }

    /**
     * Checks run in order and the first failure returns false: the account must be non-empty and
     * at least 6 chars long, and the password must be non-empty, 6 to 20 chars long, with no char
     * above 255. For example, "user01" with "abc12" fails on password length, because 5 is less
     * than 6.
     */
    private boolean validateInput(String account, String password, boolean showToast) {
        if (TextUtils.isEmpty(account)) {
            if (showToast) {
                showInputError(accountEt, getString("my_input_error_account_empty"));
            }
            return false;
        }
        // Length counts UTF-16 chars, so "abcdef" (6) is the shortest account that passes.
        if (account.length() < 6) {
            if (showToast) {
                showInputError(accountEt, getString("my_input_error_account_length_wrong"));
            }
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            if (showToast) {
                showInputError(passwordEt, getString("my_input_error_password_empty"));
            }
            return false;
        }

        // Both bounds are inclusive: 6 and 20 chars pass, while 5 and 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            if (showToast) {
                showInputError(passwordEt, getString("my_input_error_password_length_wrong"));
            }
            return false;
        }

        final char[] chars = password.toCharArray();
        for (char c : chars) {
            // One char outside Latin-1 rejects the whole password. For example, "é" (233) passes,
            // but any char above 255 fails.
            if (c > 255) {
                // 密码中有中文
                if (showToast) {
                    showInputError(passwordEt, getString("my_input_error_password_format_wrong"));
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onExitRequested() {
        // Reports a login cancel before leaving the screen.
        LoginManager.getInstance().notifyLoginCancel();
        exit();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

}
