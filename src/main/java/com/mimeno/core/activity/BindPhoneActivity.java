/*
 * Runs a phone-binding screen. The user enters a phone number and requests an SMS code through
 * LoginManager2.verifyPhone, then submits the number and code through
 * LoginManager2.bindPhoneNumber. Text watchers on both fields re-run validateInput to enable or
 * disable the code and submit buttons. The shared CountDownManager drives a 60-second resend
 * countdown and calls back into this page through onPrepare, onTick and onFinish. After a
 * successful bind or a skip, onVerifyDone reports the result to a manager chosen by fromWhere, and
 * the page state survives recreation through the saved-instance bundle.
 */
package com.mimeno.core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.AuthManager;
import com.mimeno.core.login.BindPhoneManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RewardManager;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDown;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.view.CustomDialog;
import com.mimeno.core.view.SmallTitleBar;
import com.mimeno.open.SimpleCallback;

/**
 * Acts as the countdown listener for the resend button, and as the title-bar listener so the bar's
 * right text works as a skip button.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
        CountDown.CountDownListener, SmallTitleBar.TitleBarListener {

    /**
     * 页面参数及状态保存用的key
     */
    private static final String PHONE_KEY = "Phone";
    private static final String CODE_KEY = "Code";
    private static final String CAN_SKIP_KEY = "CanSkip";
    private static final String FROM_WHERE_KEY = "FromWhere";
    private static final String DO_VERIFY_NEXT_KEY = "DoVerifyNext";

    private SmallTitleBar titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;

    /**
     * Holds the number a code was last sent to, set in sendCode. submitBind binds this value, not
     * the current text of phoneEdit, so editing the field after requesting a code does not change
     * what is submitted.
     */
    private String phone;
    private String code;

    // 打开本页面的来源编号
    private int fromWhere;
    /**
     * When true, the back key does nothing. When false, the skip text is hidden unless fromWhere
     * is 6.
     */
    private boolean canSkip;
    /**
     * Read only in the default branch of onVerifyDone: true calls AuthManager.ensureVerified,
     * false calls finishAccountCheck.
     */
    private boolean doVerifyNext;

    /**
     * Every flag travels as an intent extra, and restoreArguments reads it back on first creation.
     */
    public static void launch(Context context, int fromWhere, boolean canSkip,
            boolean doVerifyNext) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(FROM_WHERE_KEY, fromWhere);
        intent.putExtra(CAN_SKIP_KEY, canSkip);
        intent.putExtra(DO_VERIFY_NEXT_KEY, doVerifyNext);
        ActivityHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_bind_phone"));
        // Arguments must be restored before initViews and initData, because initData reads
        // fromWhere and canSkip and fills the fields from phone and code.
        restoreArguments(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * A saved bundle wins over the intent, so a recreated page keeps its phone and code, while a
     * first launch starts both as empty strings. Missing values default to fromWhere 0, canSkip
     * true and doVerifyNext false.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            phone = bundle.getString(PHONE_KEY, "");
            code = bundle.getString(CODE_KEY, "");
            fromWhere = bundle.getInt(FROM_WHERE_KEY, 0);
            canSkip = bundle.getBoolean(CAN_SKIP_KEY, true);
            doVerifyNext = bundle.getBoolean(DO_VERIFY_NEXT_KEY, false);
        } else {
            phone = "";
            code = "";
            fromWhere = getIntent().getIntExtra(FROM_WHERE_KEY, 0);
            canSkip = getIntent().getBooleanExtra(CAN_SKIP_KEY, true);
            doVerifyNext = getIntent().getBooleanExtra(DO_VERIFY_NEXT_KEY, false);
        }
    }

    private void initViews() {
        titleBar = (SmallTitleBar) findViewByName("my_title_bar");
        titleBar.setup(this, this);
        // The back arrow is hidden and the right text serves as the skip button, handled by
        // onTitleRight.
        titleBar.setBackVisible(false)
                .setTitle(getString("my_bind_phone"))
                .setRightText(getString("my_skip"));
        codeButton = (Button) findViewByName("my_code_btn");
        codeButton.setOnClickListener(this);
        submitButton = (Button) findViewByName("my_submit_btn");
        submitButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewByName("my_phone_et");
        // Re-evaluates the code button on every edit of the phone field.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePhoneButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit = (EditText) findViewByName("my_code_et");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the submit button on every edit of the code field.
                updateCodeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // Event 552 is reported only when the page is opened with source 0.
        if (fromWhere == 0) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_552);
        }
        if (!canSkip && fromWhere != 6) {
            titleBar.hideRightText();
        }
        // The explicit update calls below give both buttons an initial state whether or not
        // setting the text triggered the watchers.
        phoneEdit.setText(phone);
        codeEdit.setText(code);
        updatePhoneButton();
        updateCodeButton();
        // Registers this page with the shared CountDownManager so countdown callbacks reach the
        // code button. It is unregistered only after a successful bind.
        registerSmsListener();
    }

    private void updatePhoneButton() {
        // Returns early while the views are not yet assigned.
        if (phoneEdit == null) {
            return;
        }
        boolean enable = validateInput(false, false);
        if (enable) {
            setButtonEnabled(codeButton, true);
        } else {
            setButtonEnabled(codeButton, false);
        }
    }

    /**
     * hasCodePage chooses the field to check: false checks the phone, and true checks the trimmed
     * code and then isInputBlocked. showError decides whether showInputError is shown. The
     * watchers pass false so typing never shows errors, while sendCode and submitBind pass true.
     * Example: "12345678901" passes the phone check, "1234567890" fails on length (10 characters)
     * and "22345678901" fails because it does not start with 1.
     */
    private boolean validateInput(boolean hasCodePage, boolean showError) {
        if (!hasCodePage) {
            String phoneEditText = phoneEdit.getText().toString();
            if (StringUtils.isEmpty(phoneEditText)) {
                if (showError) {
                    showInputError(phoneEdit, getString("my_input_error_phone_empty"));
                }
                return false;
            }
            // Only the length and the first character are checked, and the text is not trimmed, so
            // a space counts toward the 11 characters and non-digits elsewhere still pass.
            if (phoneEditText.length() != 11 || !phoneEditText.startsWith("1")) {
                if (showError) {
                    showInputError(phoneEdit, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            String codeEditText = codeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(codeEditText)) {
                if (showError) {
                    showInputError(codeEdit, getString("my_input_error_code_empty"));
                }
                return false;
            }
            // isInputBlocked can refuse the code even when one is entered, and in that case no
            // error message is shown.
            if (isInputBlocked()) {
                return false;
            }
        }
        return true;
    }

    private void updateCodeButton() {
        if (phoneEdit == null || codeEdit == null || submitButton == null) {
            return;
        }
        boolean enable = validateInput(true, false);
        if (enable) {
            setButtonEnabled(submitButton, true);
        } else {
            setButtonEnabled(submitButton, false);
        }
    }

    /**
     * Starts the shared 60-second countdown with this page as listener. It is called only after a
     * code is sent successfully.
     */
    private void startCountdown() {
        CountDownManager.getInstance().start(60, this);
    }

    private void registerSmsListener() {
        CountDownManager.getInstance().register(this);
    }

    private void unregisterSmsListener() {
        CountDownManager.getInstance().unregister();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped, so one tap cannot request two codes or submit twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(codeButton)) {
            sendCode();
        } else if (v.equals(submitButton)) {
            submitBind();
        }
    }

    /**
     * Routes the outcome by source: 4 goes to RewardManager, SCENE_WITHDRAW to
     * AuthManager.onWithdrawVerifyResult, SCENE_BIND to BindPhoneManager.onBindResult, and any
     * other source to AuthManager. On success the manager is told only when the success dialog's
     * callback fires. On failure (a skip) it is told at once. Every branch finishes the page.
     */
    private void onVerifyDone(boolean isSuccess) {
        switch (fromWhere) {
            case 4:
                if (isSuccess) {
                    showBindSuccessDialog(new SimpleCallback<Void>() {
                        @Override
                        public void callback(Void data) {
                            RewardManager.getInstance().retryBind();
                            finishPage();
                        }
                    });
                } else {
                    // A skip from source 4 cancels the pending reward bind request instead of
                    // retrying it.
                    RewardManager.getInstance().cancelBindRequest();
                    finishPage();
                }
                return;
            case AuthManager.SCENE_WITHDRAW:
                if (isSuccess) {
                    showBindSuccessDialog(new SimpleCallback<Void>() {
                        @Override
                        public void callback(Void data) {
                            AuthManager.getInstance().onWithdrawVerifyResult(true);
                            finishPage();
                        }
                    });
                } else {
                    AuthManager.getInstance().onWithdrawVerifyResult(false);
                    finishPage();
                }
                return;
            case AuthManager.SCENE_BIND:
                if (isSuccess) {
                    showBindSuccessDialog(new SimpleCallback<Void>() {
                        @Override
                        public void callback(Void data) {
                            BindPhoneManager.getInstance().onBindResult(true);
                            finishPage();
                        }
                    });
                } else {
                    BindPhoneManager.getInstance().onBindResult(false);
                    finishPage();
                }
                return;
            default:
                if (isSuccess) {
                    showBindSuccessDialog(new SimpleCallback<Void>() {
                        @Override
                        public void callback(Void data) {
                            if (doVerifyNext) {
                                AuthManager.getInstance().ensureVerified(getApplicationContext());
                            } else {
                                AuthManager.getInstance().finishAccountCheck();
                            }
                            finishPage();
                        }
                    });
                } else {
                    if (doVerifyNext) {
                        AuthManager.getInstance().ensureVerified(getApplicationContext());
                    } else {
                        AuthManager.getInstance().finishAccountCheck();
                    }
                    finishPage();
                }
                return;
        }
    }

    /**
     * Shows the bind success dialog; the callback runs once: when the user confirms or when its
     * 3-second countdown finishes on a dialog still showing.
     */
    private void showBindSuccessDialog(final SimpleCallback<Void> callback) {
        final String sureText = ResourceUtils.getString(this, "my_sure");
        final CustomDialog dialog = CustomDialog.create(this)
                .title(ResourceUtils.getString(this, "my_bind_phone_success"))
                .logoRes(ResourceUtils.getDrawableId(this, "my_pay_finish_iv"))
                .content(ResourceUtils.getString(this, "my_bind_success_tip_2"))
                .alignStart()
                .submitText(sureText)
                .showTitleBarBack(false)
                .setListener(new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Dismissing before the callback makes the isShowing check in onFinish
                        // fail later, so the callback does not run a second time.
                        dialog.dismiss();
                        callback.callback(null);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onDismiss(Dialog dialog) {

                    }
                });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // A new 3-second countdown starts each time the dialog is shown. Each tick
                // rewrites the submit text as the sure text plus the seconds left, for example
                // sure text followed by "(3s)".
                CountDown countDown = new CountDown();
                countDown.start(3, true, new CountDown.CountDownListener() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onTick(int remainingTime) {
                        dialog.setSubmitText(sureText + "(" + remainingTime + "s)");
                    }

                    @Override
                    public void onFinish() {
                        dialog.setSubmitText(sureText);
                        // Skipped when the user already confirmed, because that path dismissed the
                        // dialog.
                        if (callback != null && dialog.isShowing()) {
                            dialog.dismiss();
                            callback.callback(null);
                        }
                    }
                });
            }
        });
        dialog.showDialog();
    }

    /**
     * Left empty because initViews hides the back arrow.
     */
    @Override
    public void onTitleBack() {
    }

    @Override
    public void onTitleRight() {
        // A skip counts as a failed verification, so the source's manager is told of the failure
        // and the page closes.
        onVerifyDone(false);
    }

    @Override
    public void onBackPressed() {
        // When skipping is allowed, the back key is ignored and the user leaves through the
        // visible skip text instead.
        if (canSkip) {
            return;
        }
        // This switch differs from onVerifyDone: source 2 calls LoginManager.onBindCanceled,
        // source 1 reports nothing, and any unlisted source calls
        // LoginManager.onBindFinished(true) before the page closes.
        switch (fromWhere) {
            case AuthManager.SCENE_BIND:
                BindPhoneManager.getInstance().onBindResult(false);
                break;
            case 4:
                RewardManager.getInstance().cancelBindRequest();
                break;
            case AuthManager.SCENE_WITHDRAW:
                AuthManager.getInstance().onWithdrawVerifyResult(false);
                break;
            case 2:
                LoginManager.getInstance().onBindCanceled();
                break;
            case 1:
                break;
            default:
                LoginManager.getInstance().onBindFinished(true);
                break;
        }
        finishPage();
    }

    private void sendCode() {
        // Shows the phone error and stops when the number fails the format check.
        if (!validateInput(false, true)) {
            return;
        }
        // Stored so the later bind and the success toast use the number the code was sent to.
        phone = phoneEdit.getText().toString();
        showLoading();
        UserData userData = DataManager.getInstance().getUserData(this);
        LoginManager2.verifyPhone(this, userData.getUserId(), userData.getToken(),
                userData.getUsername(), phone, 1, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSendCode((SendCodeResult) data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        showToast(msg);
                    }

                    private void handleSendCode(SendCodeResult result) {
                        dismissLoading();
                        showToast(getFormatString("my_get_code_success",
                                new Object[]{StringUtils.mask(phone, 4, 4)}));
                        // The countdown starts only after a successful send. On error the code
                        // button stays enabled for another try.
                        startCountdown();
                    }
                });
    }

    private void submitBind() {
        if (!validateInput(true, true)) {
            return;
        }
        code = codeEdit.getText().toString().trim();
        showLoading();
        LoginManager2.bindPhoneNumber(this, phone, code, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleBind((Void) data);
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                showToast(msg);
                // Marks the submit button and reports event 531 with the reason "code:msg", for
                // example "1001:failed". Here code is the error-number parameter, which shadows
                // the code field.
                markError(submitButton);
                RptManager.getInstance().reportEventWithReason(RptManager.EVENT_CODE_531, code + ":" + msg);
            }

            private void handleBind(Void data) {
                // Unregistering stops countdown callbacks from reaching this page before it
                // closes.
                unregisterSmsListener();
                dismissLoading();
                RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_530);
                onVerifyDone(true);
            }
        });
    }

    /**
     * CountDownManager calls onPrepare, onTick and onFinish. While the countdown runs, the code
     * button is disabled, unclickable and shows the seconds left; when it ends, the button becomes
     * a resend button again.
     */
    @Override
    public void onPrepare() {
        codeButton.setClickable(false);
        setButtonEnabled(codeButton, false);
    }

    @Override
    public void onTick(int remainingTime) {
        setButtonEnabled(codeButton, false);
        codeButton.setClickable(false);
        codeButton.setText(getFormatString("my_get_code_count_down_text",
                new Object[]{String.valueOf(remainingTime)}));
    }

    @Override
    public void onFinish() {
        setButtonEnabled(codeButton, true);
        codeButton.setClickable(true);
        codeButton.setText(getString("my_get_code_resend"));
    }

    /**
     * Saves the keys that restoreArguments reads. phone and code hold the last sent number and the
     * last submitted code, not unsent edits in the fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PHONE_KEY, phone);
        outState.putString(CODE_KEY, code);
        outState.putInt(FROM_WHERE_KEY, fromWhere);
        outState.putBoolean(CAN_SKIP_KEY, canSkip);
        outState.putBoolean(DO_VERIFY_NEXT_KEY, doVerifyNext);
        super.onSaveInstanceState(outState);
    }
}
