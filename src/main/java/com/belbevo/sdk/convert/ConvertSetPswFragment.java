/*
 * Lets a user whose converted account has no name choose an account and password, binds them with
 * GameApi.bindAccount using the ConvertData timestamp, and then moves on. The ConvertData comes in
 * through the arguments bundle from newInstance and is written again in onSaveInstanceState so it
 * survives recreation; onViewReady pre-fills the account field from it. This fragment is the
 * TextWatcher for both fields, so every edit silently revalidates and restyles submit, and submit
 * re-runs the check with toasts. On success the credentials are saved through AccountStore, and
 * after the confirmation either the other app is launched and this one exits, or the notice flow
 * runs and the activity finishes.
 */
package com.belbevo.sdk.convert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belbevo.sdk.api.GameApi;
import com.belbevo.sdk.bean.AccountCredential;
import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.ui.view.ImageCheckBox;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.RegexUtils;

/**
 * 转换账户设置密码页面
 */
public class ConvertSetPswFragment extends CountdownFragment implements TextWatcher, View.OnClickListener, ImageCheckBox.CheckedChangeListener {
    public static final String TAG = "ConvertSetPswFragment";
    private static final String KEY_CONVERT_DATA = "ConvertData";

    /**
     * Must be non-null by onViewReady, which reads its username without a check.
     */
    private ConvertData convertData;

    private EditText accountEdit;
    private ImageView deleteButton;
    private EditText pswEdit;
    private ImageCheckBox showPswCheckBox;
    private Button submitButton;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "belbevo_fragment_convert_set_psw";
    }

    public static ConvertSetPswFragment newInstance(ConvertData convertData) {
        ConvertSetPswFragment fragment = new ConvertSetPswFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONVERT_DATA, convertData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // A non-null bundle, for example saved state, is read first; otherwise the fragment's own
        // arguments from newInstance are used.
        if (arguments != null) {
            convertData = (ConvertData) arguments.getSerializable(KEY_CONVERT_DATA);
        } else {
            convertData = (ConvertData) getArguments().getSerializable(KEY_CONVERT_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same key readArguments looks for, so a recreated fragment gets its
        // ConvertData back.
        outState.putSerializable(KEY_CONVERT_DATA, convertData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back presses are consumed with no action, so this screen has no back navigation.
     */
    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        accountEdit = (EditText) findViewByName(rootView, "belbevo_account_et");
        accountEdit.addTextChangedListener(this);

        deleteButton = (ImageView) findViewByName(rootView, "belbevo_delete_btn");
        deleteButton.setOnClickListener(this);

        pswEdit = (EditText) findViewByName(rootView, "belbevo_psw_et");
        pswEdit.addTextChangedListener(this);

        showPswCheckBox = (ImageCheckBox) findViewByName(rootView, "belbevo_show_psw_cb");
        // Starts unchecked (false), and toggles are reported to onCheckedChanged on this fragment.
        showPswCheckBox.setup(getDrawableId("belbevo_show_psw_iv")
                , getDrawableId("belbevo_hide_psw_iv")
                , false
                , this);

        submitButton = (Button) findViewByName(rootView, "belbevo_submit_btn");
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The watcher is already attached, so this setText restyles submit once; with the password
        // still empty it gets the disabled style.
        accountEdit.setText(convertData.getUsername());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        if (!validateInput(false)) {
            applyButtonStyle(submitButton, false);
        } else {
            applyButtonStyle(submitButton, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        if (v.equals(deleteButton)) {
            // Clearing the field also fires the watcher, so submit gets the disabled style again.
            accountEdit.setText("");
        } else if (v.equals(submitButton)) {
            submit();
        }
    }

    private void submit() {
        if (!validateInput(true)) return;

        showLoading();

        final String account = accountEdit.getText().toString();
        final String password = pswEdit.getText().toString();
        // 提交
        GameApi.bindAccount(convertData.getTimestamp(), account, password, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                hideLoading();
                // Unlike the phone screen, the password is stored too, with an empty string in the
                // third field.
                AccountCredential credential = new AccountCredential(account, password, "", 1);
                new AccountStore(convertData.getAvatarUrl()).saveAccount(credential);
                showAlert("用户名和密码设置成功，进入下载新平台包流程"
                        , "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The next step waits until the user dismisses the success alert.
                                finishSetup();
                            }
                        });
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                // The fail tip is always appended here, whether or not the error has its own
                // message.
                String defaultErrorTip = "\n" + getFormattedString("belbevo_convert_fail_tip", new Object[]{DataManager.getInstance().getInitData(activity).getLogoUrl()});
                ErrorHelper.showErrorDialog(activity, error, "设置账户密码失败", defaultErrorTip, null);
            }
        });
    }

    /**
     * 设置账户密码成功, 下一步
     */
    private void finishSetup() {
        // Same branch as the converted dialog on the phone screen: the value from getNickname
        // picks between launching that app and running the notice flow.
        final boolean installed = AppUtil.isAppInstalled(activity, convertData.getNickname());
        if (installed) {
            AppUtil.launchApp(activity, convertData.getNickname());
            SdkGlobals.exitApp(activity);
        } else {
            BelbeVoSdk.getInstance().runNoticeFlow(activity);
            finishActivity();
        }
    }

    /**
     * Checks run in order, and the first failure returns false, with a toast only when showError
     * is true. Example: password "abc#12" passes the length check (6) but fails the '#' check.
     */
    private boolean validateInput(boolean showError) {
        String account = accountEdit.getText().toString();
        String password = pswEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            if (showError) {
                showToast("用户名不能为空");
            }
            return false;
        } else if (account.length() < 6 || account.length() > 20) {
            if (showError) showToast("用户名长度为6~20位");
            return false;
        } else if (!isValidAccount(account)) {
            if (showError) showToast("账号不能为纯数字");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            if (showError) showToast("密码不能为空");
            return false;
        } else if (password.length() < 6 || password.length() > 20) {
            if (showError) showToast("密码长度为6~20位");
            return false;
        } else if (containsSpecialChar(password)) {
            if (showError) showToast("不能含有特殊字符");
            return false;
        }
        // Any character above 255 fails, so "pässwort" (ä is 228) passes but a CJK character fails
        // with the format toast.
        char[] charArray = password.toCharArray();
        for (char c : charArray) {
            if (c > 255) {
                if (showError) {
                    showToast("密码格式错误");
                }
                return false;
            }
        }
        return true;
    }

    private boolean containsSpecialChar(String password) {
        // Under a whole-string match this is true for any password that contains '#', e.g.
        // "ab#cd"; other symbols are not caught here.
        String pat = "(.*)?[#]+(.*)?";
        return RegexUtils.matches(pat, password);
    }

    /**
     * 判断账号是否可用(不为纯数字)
     *
     * @param account 账号
     * @return true表示可用
     */
    private boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return RegexUtils.isValidAccount(account);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            pswEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pswEdit.setInputType(129);
        }
        Editable editable = pswEdit.getText();
        // Moves the cursor to the end after the input type change, so typing continues after the
        // existing text.
        Selection.setSelection(editable, editable.length());
    }
}
