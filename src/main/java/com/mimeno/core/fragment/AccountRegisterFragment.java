/*
 * Shows a registration form with account and password fields, prefilled with generated guest
 * credentials or restored from saved state. Every text change in either field reruns the silent
 * input check in validateInput, which also copies the field text into accountName and passwordText
 * and enables or disables the submit button. Submitting reruns the same check with visible error
 * tips, then calls LoginManager2.registerAccount and, on success, hands off to LoginManager and
 * exits. Other controls switch to login, phone registration or tourist pages, and the agreement
 * checkbox gates both the button and the submit.
 */
package com.mimeno.core.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.RegexUtils;
import com.mimeno.core.util.StringUtils;

/**
 * Acts as the TextWatcher for both input fields and as the single click listener for every
 * tappable view.
 */
public class AccountRegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    public final static String FRAGMENT_NAME = "AccountRegisterFragment";

    private static final String TAG = Logger.createTag(AccountRegisterFragment.class.getSimpleName());

    /**
     * Bundle keys under which onSaveInstanceState stores the current account and password, read
     * back in initData.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";

    private ImageView phoneRegisterIcon;
    private TextView gotoLoginButton;
    private ImageView logoImage;
    private TextView sdkVersionText;
    private ImageView gotoLoginIcon;
    private ImageView touristIcon;
    private TextView touristButton;
    private EditText accountEdit;
    private ImageView accountDeleteIcon;
    private EditText passwordEdit;
    private ImageView passwordDeleteIcon;
    private Button submitButton;
    private ImageView agreementIcon;
    private TextView agreementText;
    private View agreementBar;
    private String registerTitle;
    /**
     * True when the SDK config's auto-login mode is 1; it changes what back does and is passed to
     * the login success handler.
     */
    private boolean isAutoLoginMode;
    /**
     * Copies of the field text, refreshed on each validateInput call, so they match the fields
     * only after a text change or a submit.
     */
    private String accountName;
    private String passwordText;
    private TextView phoneRegisterButton;
    /**
     * Starts from the config's default and flips on each tap of the agreement text or icon.
     */
    private boolean isAgreementChecked;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_register_by_account";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        isAgreementChecked = globalData.getSdkConfig().isAgreementDefaultChecked();
        isAutoLoginMode = globalData.getSdkConfig().getAutoLoginMode() == 1;
        registerTitle = globalData.getSdkConfig().getRegisterTitle();
        if (TextUtils.isEmpty(registerTitle)) {
            registerTitle = getString("my_quick_register");
        }
        // A restored state keeps what the user had typed; a fresh start asks LoginManager2 for a
        // new guest username and password to prefill.
        if (savedInstanceState != null) {
            accountName = savedInstanceState.getString(KEY_ACCOUNT, "");
            passwordText = savedInstanceState.getString(KEY_PASSWORD, "");
        } else {
            AccountInfo account = LoginManager2.generateGuestAccount();
            accountName = account.getUsername();
            passwordText = account.getPassword();
        }
        Logger.d(TAG, "initData: account=%s", accountName);
    }

    @Override
    protected void initView(View $, Bundle savedInstanceState) {
        logoImage = findView($, "my_logo_iv");
        sdkVersionText = findView($, "my_sdk_version_tv");
        gotoLoginButton = findView($, "my_goto_login_btn");
        gotoLoginButton.setOnClickListener(this);
        gotoLoginIcon = findView($, "my_goto_login_iv");
        gotoLoginIcon.setOnClickListener(this);
        phoneRegisterButton = findView($, "my_phone_register_btn");
        phoneRegisterButton.setOnClickListener(this);
        phoneRegisterIcon = findView($, "my_phone_register_iv");
        phoneRegisterIcon.setOnClickListener(this);
        touristButton = findView($, "my_goto_tourist_btn");
        touristButton.setOnClickListener(this);
        touristIcon = findView($, "my_goto_tourist_iv");
        touristIcon.setOnClickListener(this);
        accountDeleteIcon = findView($, "my_account_delete_iv");
        accountDeleteIcon.setOnClickListener(this);
        passwordDeleteIcon = findView($, "my_psw_delete_iv");
        passwordDeleteIcon.setOnClickListener(this);
        submitButton = findView($, "my_submit_btn");
        submitButton.setOnClickListener(this);
        agreementBar = findView($, "my_ua_bar");
        agreementText = findView($, "my_ua_tv");
        agreementText.setOnClickListener(this);
        // A translucent highlight hides the tap highlight on the link, and LinkMovementMethod is
        // what lets the ClickableSpan inside the agreement text receive taps.
        agreementText.setHighlightColor(getColorValue("my_translucent"));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(buildAgreementText());
        agreementIcon = findView($, "my_ua_iv");
        agreementIcon.setOnClickListener(this);

        accountEdit = findView($, "my_account_et");
        // Setting text after adding the watcher fires onTextChanged; at this point passwordEdit is
        // still null, so updateSubmitState returns early for the account field.
        accountEdit.addTextChangedListener(this);
        accountEdit.setText(accountName);
        passwordEdit = findView($, "my_password_et");
        passwordEdit.addTextChangedListener(this);
        // This setText runs the first silent validation with all three views bound, which sets the
        // initial enabled state of the submit button.
        passwordEdit.setText(passwordText);
    }

    @Override
    protected void initViewData(Bundle savedInstanceState) {
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_524);
        sdkVersionText.setText(ActivityHelper.getSdkVersionName(activity));
        // Sets the same values again after the view is built, running validation once more.
        accountEdit.setText(accountName);
        passwordEdit.setText(passwordText);
        updateAgreementIcon();

        Context applicationContext = ActivityHelper.getContext();
        // The tourist entry shows only when tourist mode is enabled, no tourist account exists yet
        // and the Bh mode flag is off.
        if (ActivityHelper.isTouristEnabled(applicationContext) && !ActivityHelper.hasTouristAccount(applicationContext) && !SDKConfigs.loadInstance().isEnableBhMode()) {
            showView(touristButton);
            showView(touristIcon);
        } else {
            hideView(touristButton, true);
            hideView(touristIcon, true);
        }

        // Bh mode hides the logo, the version text and the phone registration entry.
        if (SDKConfigs.loadInstance().isEnableBhMode()) {
            hideView(logoImage, false);
            hideView(sdkVersionText, false);
            hideView(phoneRegisterButton, true);
            hideView(phoneRegisterIcon, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the page-view event again each time the fragment becomes visible after being
        // hidden.
        if (!hidden) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_524);
        }
    }

    private void updateAgreementIcon() {
        String suffix = isAgreementChecked ? "checked" : "unchecked";
        int resId = getDrawableId("my_checkbox_" + suffix);
        agreementIcon.setImageResource(resId);
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void onBackPressed() {
        // In auto-login mode back cancels the pending login and closes; otherwise it goes to phone
        // registration, and in Bh mode it does nothing.
        if (isAutoLoginMode) {
            LoginManager.getInstance().cancelLogin();
            exit();
        } else {
            if (!SDKConfigs.loadInstance().isEnableBhMode()) {
                openFragment(PhoneRegisterFragment.FRAGMENT_TAG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the last values captured by validateInput, not a fresh read of the fields.
        outState.putString(KEY_ACCOUNT, accountName);
        outState.putString(KEY_PASSWORD, passwordText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击按钮
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(passwordDeleteIcon)) {
            clearPasswordInput();
        } else if (v.equals(accountDeleteIcon)) {
            clearAccountInput();
        } else if (v.equals(agreementText) || v.equals(agreementIcon)) {
            toggleAgreement();
        } else if (v.equals(submitButton)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_525);
            submitRegister();
        } else if (v.equals(gotoLoginButton) || v.equals(gotoLoginIcon)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_553);
            gotoLogin();
        } else if (v.equals(phoneRegisterButton)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_527);
            gotoPhoneRegister();
        } else if (v.equals(touristButton) || v.equals(touristIcon)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_526);
            gotoTourist();
        }
    }

    /**
     * 游客模式
     */
    private void gotoTourist() {
        openFragment(TouristFragment.tag);
    }

    private void toggleAgreement() {
        isAgreementChecked = !isAgreementChecked;
        updateAgreementIcon();
        updateSubmitState();
    }

    /**
     * 使用手机号码注册
     */
    private void gotoPhoneRegister() {
        openFragment(PhoneRegisterFragment.FRAGMENT_TAG);
    }

    /**
     * 用户登录
     */
    private void gotoLogin() {
        LoginActivity.launch(activity);
        exit();
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Passing true shows the first failing rule as a field error or toast; on failure no
        // request is sent and no loading is shown.
        if (!validateInput(true)) {
            return;
        }
        showLoading();
        // The loading shown just before is hidden in both onSuccess and onError, so each outcome
        // must reach one of them.
        LoginManager2.registerAccount(activity, accountName, passwordText, true,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Casts the result to UserData and forwards to the typed overload; a
                        // result of another type would throw ClassCastException here.
                        onSuccess((UserData) data);
                    }

                    public void onSuccess(UserData data) {
                        hideLoading();
                        onRegisterSuccess(data);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        hideLoading();
                        showToast(desc);
                    }
                });
    }

    private void onRegisterSuccess(UserData data) {
        // Passes the auto-login flag on to the login manager before closing this page.
        LoginManager.getInstance().handleLoginSuccess(activity.getApplicationContext(), isAutoLoginMode, 1);
        exit();
    }

    private void clearAccountInput() {
        if (accountEdit != null) {
            accountEdit.setText("");
        }
    }

    private void clearPasswordInput() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    private void openUserAgreement() {
        CommonWebActivity.launchWithExit(activity, getString("my_user_agreement_title"),
                DataManager.getInstance().getInitData(activity).getUserAgreementUrl(), false);
    }

    /**
     * The null guard covers text-change callbacks fired while initView is still binding views.
     */
    private void updateSubmitState() {
        if (accountEdit == null || passwordEdit == null || submitButton == null) {
            return;
        }
        if (!validateInput(false)) {
            setButtonEnabled(submitButton, false);
        } else {
            setButtonEnabled(submitButton, true);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: account empty, account under 6
     * chars, account without a letter, password empty, password outside 6 to 20 chars, password
     * containing '#', any password char above 255, then an unchecked agreement. Example: account
     * "abc12" fails on length, "123456" fails on the letter rule, and "abc123" with password
     * "pass#1" fails on the '#' rule.
     */
    private boolean validateInput(boolean showTostTip) {
        // Side effect: these two fields are overwritten on every call, including silent ones from
        // text changes.
        accountName = accountEdit.getText().toString();
        passwordText = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(accountName)) {
            if (showTostTip) {
                showInputError(accountEdit, getString("my_input_error_account_empty"));
            }
            return false;
        }

        if (accountName.length() < 6) {
            if (showTostTip) {
                showInputError(accountEdit, getString("my_input_error_account_length_wrong"));
            }
            return false;
        }
        if (!isAccountValid(accountName)) {
            if (showTostTip) {
                showInputError(accountEdit, getString("my_input_error_account_format_tip"));
            }
            return false;
        }
        if (StringUtils.isEmpty(passwordText)) {
            if (showTostTip) {
                showInputError(passwordEdit, getString("my_input_error_password_empty"));
            }
            return false;
        }
        if (passwordText.length() < 6 || passwordText.length() > 20) {
            if (showTostTip) {
                showInputError(passwordEdit, getString("my_input_error_password_length_wrong"));
            }
            return false;
        }
        if (containsForbiddenChars(passwordText)) {
            if (showTostTip) {
                showInputError(passwordEdit, getString("my_input_error_account_forbidden_characters"));
            }
            return false;
        }
        // Chars are UTF-16 units, so 255 keeps only the Latin-1 range: 'é' (233) passes, while any
        // CJK character fails.
        char[] chars = passwordText.toCharArray();
        for (char c : chars) {
            if (c > 255) {
                if (showTostTip) {
                    showInputError(passwordEdit, getString("my_input_error_password_format_wrong"));
                }
                return false;
            }
        }
        // Only a visible check flashes the agreement bar and shows a toast; the silent check just
        // keeps the button disabled.
        if (!isAgreementChecked) {
            if (showTostTip) {
                showAgreementHint();
                showToast(getString("my_user_agreement_tip"));
            }
            return false;
        }
        return true;
    }

    private boolean containsForbiddenChars(String password) {
        // The pattern accepts any text holding at least one '#' with anything around it.
        String regRex = "(.*)?[#]+(.*)?";
        return RegexUtils.matches(regRex, password);
    }

    private boolean isAccountValid(String input) {
        if (StringUtils.isEmpty(input)) {
            return false;
        }
        // The account needs at least one letter as judged by RegexUtils.containsLetter; "user01"
        // passes, "123456" fails.
        if (!RegexUtils.containsLetter(input)) {
            Logger.e(TAG, "isAccountValid ... 字符串不包含字母");
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke in either field rechecks all rules silently, so the button tracks the
        // input live.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private Spannable buildAgreementText() {
        String agreement = getString("my_user_agreement");
        String tip = getFormattedString("my_agree_to_register", agreement);
        Spannable spannableString = new SpannableString(tip);
        // The formatted tip must contain the agreement phrase; a -1 from indexOf would give an
        // invalid span range.
        int agreementStart = tip.indexOf(agreement);
        ClickableSpan agreementLinkSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color but drops the underline a ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        };
        // The click span and the main-color span cover the same range, so only the agreement
        // phrase is colored and opens the agreement page.
        spannableString.setSpan(agreementLinkSpan, agreementStart, agreementStart + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColorValue("my_color_main")), agreementStart,
                agreementStart + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void showAgreementHint() {
        final Drawable drawable = getDrawable("my_shape_bg_ua");
        // The background starts invisible and is set on the bar before animating so the flash
        // fades in from nothing.
        drawable.setAlpha(0);
        ViewCompat.setBackground(agreementBar, drawable);
        // Alpha runs 0 to 70 of 255 over 200 ms; 9 repeats in REVERSE mode give 10 runs, about 2
        // s, the last one fading back down.
        final ValueAnimator valueAnimator = ObjectAnimator.ofInt(drawable, "alpha", 0, 70);
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(9);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the background invisible once the flashing ends.
                drawable.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

}
