/*
 * Lets the user change the login password by entering the old password, the new one and a
 * confirmation. Every edit in any of the three fields reruns checkInput silently and enables the
 * submit button only when all rules pass. Submitting reruns the same check with error tips and
 * then sends the username, old and new password through LoginManager2.saveCredentials. checkInput
 * copies the field text into three string fields. Those fields are what gets sent, what
 * onSaveInstanceState stores, and what loadData writes back into the inputs. On success a
 * confirmation dialog closes the fragment; on failure the returned message is shown.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.util.StringUtils;

public class ChangeLoginPswFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    public static final String TAG = "ChangeLoginPswFragment";

    /**
     * Bundle keys shared by initArguments and onSaveInstanceState; renaming one side alone would
     * stop restored text from coming back.
     */
    private static final String KEY_NEW = "new";
    private static final String KEY_OLD = "old";
    private static final String KEY_CONFIRM = "confirm";

    private EditText oldPswEt;
    private EditText newPswEt;
    private EditText confirmPswEt;
    private Button submitBtn;

    /**
     * Snapshot of the three inputs, rewritten on every checkInput call, so after a passing check
     * they hold exactly the validated values.
     */
    private String oldPsw;
    private String newPsw;
    private String confirmPsw;

    @Override
    protected void initArguments(Bundle arguments) {
        // Without arguments all three values start as empty strings, which loadData then writes
        // into the fields.
        if (arguments != null) {
            oldPsw = arguments.getString(KEY_OLD);
            newPsw = arguments.getString(KEY_NEW);
            confirmPsw = arguments.getString(KEY_CONFIRM);
        } else {
            oldPsw = "";
            newPsw = "";
            confirmPsw = "";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_OLD, oldPsw);
        outState.putString(KEY_NEW, newPsw);
        outState.putString(KEY_CONFIRM, confirmPsw);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        oldPswEt = (EditText) findView(contentView, "my_old_et");
        // The fragment itself watches all three fields, so any edit in any of them rechecks the
        // whole form.
        oldPswEt.addTextChangedListener(this);
        newPswEt = (EditText) findView(contentView, "my_new_et");
        newPswEt.addTextChangedListener(this);
        confirmPswEt = (EditText) findView(contentView, "my_confirm_et");
        confirmPswEt.addTextChangedListener(this);
        submitBtn = (Button) findView(contentView, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        oldPswEt.setText(oldPsw);
        newPswEt.setText(newPsw);
        confirmPswEt.setText(confirmPsw);

        // Sets the submit button state once the restored text is in place.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Returns early while any field is still unbound, because checkInput reads all three.
        if (oldPswEt == null || newPswEt == null || confirmPswEt == null) {
            return;
        }
        boolean isInputValid = checkInput(false);
        if (isInputValid) {
            setViewEnabled(submitBtn, true);
        } else {
            setViewEnabled(submitBtn, false);
        }
    }

    /**
     * Rules run in a fixed order and stop at the first failure, so at most one field error
     * appears. For example, old "abc12" fails on length, new "ab#cdef" fails the
     * forbidden-character rule, and new "abcdef" with confirm "abcdeg" fails the match. If old and
     * new are both "abcdef", only the last rule fails.
     */
    private boolean checkInput(boolean showErrorTip) {
        oldPsw = oldPswEt.getText().toString();
        newPsw = newPswEt.getText().toString();
        confirmPsw = confirmPswEt.getText().toString();
        // Length must be 6 to 20 inclusive; 5 or 21 characters get the same message as an empty
        // field.
        if (StringUtils.isEmpty(oldPsw) || oldPsw.length() < 6 || oldPsw.length() > 20) {
            if (showErrorTip) {
                showFieldError(oldPswEt, getString("my_input_error_old_psw_empty"));
            }
            return false;
        }
        char[] oldPswChars = oldPsw.toCharArray();
        for (char c : oldPswChars) {
            // Any char above 255 rejects the password: 'é' (233) passes, while a CJK character
            // fails.
            if (c > 255) {
                // not Latin-1
                if (showErrorTip) {
                    showFieldError(oldPswEt, getString("my_input_error_password_format_wrong"));
                }
                return false;
            }
        }

        if (StringUtils.isEmpty(newPsw) || newPsw.length() < 6 || newPsw.length() > 20) {
            if (showErrorTip) {
                showFieldError(newPswEt, getString("my_input_error_new_psw_empty"));
            }
            return false;
        }
        // The '#' rule applies only to the new password; the old one is checked only for length
        // and character range.
        if (containsForbiddenChars(newPsw)) {
            if (showErrorTip) {
                showFieldError(newPswEt, getString("my_input_error_account_forbidden_characters"));
            }
            return false;
        }
        char[] newPswChars = newPsw.toCharArray();
        for (char c : newPswChars) {
            if (c > 255) {
                // not Latin-1
                if (showErrorTip) {
                    showFieldError(newPswEt, getString("my_input_error_password_format_wrong"));
                }
                return false;
            }
        }
        if (!newPsw.equals(confirmPsw)) {
            if (showErrorTip) {
                showFieldError(confirmPswEt, getString("my_input_error_psw_not_same"));
            }
            return false;
        }
        // Checked after the match rule, so this tip appears only once new and confirm already
        // agree, and it is attached to the confirm field.
        if (oldPsw.equals(newPsw)) {
            if (showErrorTip) {
                showFieldError(confirmPswEt, getString("my_input_error_need_different_psw"));
            }
            return false;
        }
        return true;
    }

    private boolean containsForbiddenChars(String input) {
        // The pattern accepts any input with at least one '#' anywhere: "ab#cd" and "#" match,
        // while "abcd" does not.
        return RegexUtils.matches("(.*)?[#]+(.*)?", input);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_change_login_psw";
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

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

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(submitBtn)) {
            attemptSubmit();
        }
    }

    private void attemptSubmit() {

        // The same rules as the live check run again, this time with tips, so a disabled-looking
        // case still explains itself.
        boolean isInputValid = checkInput(true);
        if (!isInputValid) {
            return;
        }

        requestChangePsw();

    }

    private void requestChangePsw() {
        // The loading indicator is hidden in both the success and the error callback.
        showLoading();
        // The username comes from the stored user data; the old and new passwords are the values
        // checkInput has just stored.
        LoginManager2.saveCredentials(context, DataManager.getInstance().getUserData(context).getUsername(), oldPsw, newPsw, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                showConfirmDialog(
                        getString("my_change_login_psw_success"),
                        getString("my_sure"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                showMessage(message);
            }
        });
    }
}
