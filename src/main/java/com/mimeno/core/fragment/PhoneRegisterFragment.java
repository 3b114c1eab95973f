/*
 * Lets a user sign up with a phone number and a verification code, then passes the resulting token
 * and username to SetPswActivity. Text watchers on the two inputs and the agreement toggle all
 * call checkInput silently to enable or disable the code and submit buttons, and pressing either
 * button runs the same checks again with error messages. Requesting a code stores the phone in
 * savedPhone, calls LoginManager2.verifyPhone and, on success, starts a 60-second countdown whose
 * callbacks (onPrepare, onCountDownTick, onFinish) control the code button. Submitting stores the
 * code and calls LoginManager2.sendVerifyCode with that saved phone. initData reads config and
 * saved state, initView binds the views, and loadData then restores text and sets the initial
 * button states, so it relies on both having run first.
 */
package com.mimeno.core.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.mimeno.core.activity.SetPswActivity;
import com.mimeno.core.bean.CaptchaResult;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDown;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.StringUtils;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, CountDown.CountDownListener {

    private static final String SAVE_PHONE_KEY = "save_phone";

    private static final String SAVE_CODE_KEY = "save_code";

    public static final String FRAGMENT_TAG = "PhoneRegisterFragment";

    private ImageView logoIv;
    private TextView sdkVersionTv;
    private View agreementBar;
    private TextView agreementTv;
    private ImageView agreementCheckIv;
    private TextView gotoLoginBtn;
    private ImageView gotoLoginIv;
    private TextView accountRegisterBtn;
    private ImageView accountRegisterIv;
    private TextView gotoTouristBtn;
    private ImageView gotoTouristIv;
    private EditText phoneEt;
    private EditText codeEt;
    private Button codeBtn;
    private Button submitBtn;

    /**
     * Starts from the init data's isAgreementChecked value and is flipped by toggleAgreement;
     * while it is false, checkInput fails for both buttons.
     */
    private boolean agreementChecked;
    /**
     * True only when the init data's register switch equals exactly 1. It makes the back key open
     * AccountRegisterFragment instead of cancelling login.
     */
    private boolean accountRegisterEnabled;
    private String quickRegisterText;

    /**
     * These hold snapshots, not the live input text: savedPhone is set only when a code is
     * requested and savedCode only on submit. They are what onSaveInstanceState writes and what
     * loadData puts back into the inputs.
     */
    private String savedPhone;
    private String savedCode;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_register_by_phone";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GlobalData gd = DataManager.getInstance().getGlobalData(activity);

        agreementChecked = gd.getInitData().isAgreementChecked();
        accountRegisterEnabled = gd.getInitData().getRegisterSwitch() == 1;
        quickRegisterText = gd.getInitData().getQuickRegisterText();
        // Falls back to the bundled my_quick_register string when the init data gives an empty or
        // null label.
        if (TextUtils.isEmpty(quickRegisterText)) {
            quickRegisterText = getString("my_quick_register");
        }

        // Without saved state both start empty, so loadData clears the inputs on a fresh start.
        if (savedInstanceState != null) {
            savedPhone = savedInstanceState.getString(SAVE_PHONE_KEY, "");
            savedCode = savedInstanceState.getString(SAVE_CODE_KEY, "");
        } else {
            savedPhone = "";
            savedCode = "";
        }
    }

    @Override
    protected void initView(View fv, Bundle savedInstanceState) {
        sdkVersionTv = (TextView) findView(fv, "my_sdk_version_tv");
        // 服务协议
        agreementBar = findView(fv, "my_ua_bar");
        agreementTv = (TextView) findView(fv, "my_ua_tv");
        agreementTv.setOnClickListener(this);
        agreementTv.setHighlightColor(getColorValue("my_translucent"));
        // LinkMovementMethod is what lets the ClickableSpan from buildAgreementText receive taps
        // inside this TextView.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setText(buildAgreementText());
        agreementCheckIv = (ImageView) findView(fv, "my_ua_iv");
        agreementCheckIv.setOnClickListener(this);
        // go to login
        gotoLoginBtn = (TextView) findView(fv, "my_goto_login_btn");
        gotoLoginBtn.setOnClickListener(this);
        gotoLoginIv = (ImageView) findView(fv, "my_goto_login_iv");
        gotoLoginIv.setOnClickListener(this);
        // account register
        accountRegisterBtn = (TextView) findView(fv, "my_account_register_btn");
        accountRegisterBtn.setOnClickListener(this);
        accountRegisterIv = (ImageView) findView(fv, "my_account_register_iv");
        accountRegisterIv.setOnClickListener(this);
        // go to tourist
        gotoTouristBtn = (TextView) findView(fv, "my_goto_tourist_btn");
        gotoTouristBtn.setOnClickListener(this);
        gotoTouristIv = (ImageView) findView(fv, "my_goto_tourist_iv");
        gotoTouristIv.setOnClickListener(this);
        // code
        codeBtn = (Button) findView(fv, "my_code_btn");
        codeBtn.setOnClickListener(this);
        // submit
        submitBtn = (Button) findView(fv, "my_submit_btn");
        submitBtn.setOnClickListener(this);

        // Logo
        logoIv = (ImageView) findActivityView("my_logo_iv");

        phoneEt = (EditText) findView(fv, "my_phone_et");
        // A phone edit re-evaluates only the code button, and a code edit only the submit button,
        // because the submit check never reads the phone field.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { updateCodeButton(); }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        codeEt = (EditText) findView(fv, "my_code_et");
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { updateSubmitButton(); }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_546);
        // quick register
        accountRegisterBtn.setText(quickRegisterText);
        // sdk version text
        sdkVersionTv.setText(ActivityHelper.getSdkVersion(activity));

        // restore
        phoneEt.setText(savedPhone);
        codeEt.setText(savedCode);

        updateAgreementCheckbox();
        updateCodeButton();
        updateSubmitButton();
        // Connects this fragment to the shared CountDownManager so that its tick and finish
        // callbacks reach codeBtn.
        registerCountDown();

        boolean showGotoTourist;
        // A true showGotoTourist hides the tourist entry. For example, if tourist mode is
        // supported and hasTouristRestriction returns false, the entry is shown unless
        // isEnableBhMode is true; if tourist mode is unsupported, it is always hidden.
        if (ActivityHelper.supportsTourist(ActivityHelper.getContext())) {
            showGotoTourist = ActivityHelper.hasTouristRestriction(ActivityHelper.getContext());
        } else {
            showGotoTourist = true;
        }

        if (!showGotoTourist && !SDKConfigs.loadInstance().isEnableBhMode()) {
            showView(gotoTouristBtn);
            showView(gotoTouristIv);
        } else {
            hideView(gotoTouristBtn, true);
            hideView(gotoTouristIv, true);
        }

        if (SDKConfigs.loadInstance().isEnableBhMode()) {
            hideView(logoIv, false);
            hideView(sdkVersionTv, false);
        }
    }

    private void updateCodeButton() {
        // Returns early if a watcher or toggle runs before initView has bound phoneEt.
        if (phoneEt == null) { return; }

        if (checkInput(false, false)) {
            setButtonEnabled(codeBtn, true);
        } else {
            setButtonEnabled(codeBtn, false);
        }
    }

    private void updateSubmitButton() {
        if (phoneEt == null || codeEt == null || submitBtn == null) { return; }

        if (checkInput(true, false)) {
            setButtonEnabled(submitBtn, true);
        } else {
            setButtonEnabled(submitBtn, false);
        }
    }

    /**
     * With checkCode false, only the phone is validated; with checkCode true, only the code and
     * isSubmitBlocked. In both cases the agreement must be accepted last. With showDetail false
     * the check is silent and is used to enable buttons; with true, the first failing reason is
     * shown on the field, or as a toast plus the hint animation.
     */
    private boolean checkInput(boolean checkCode, boolean showDetail) {
        if (!checkCode) {
            String phone = phoneEt.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                if (showDetail) { showInputError(phoneEt, getString("my_input_error_phone_empty")); }
                return false;
            }
            // Only the length and the first character are checked: "13812345678" passes, while
            // "1381234567" (10 characters) and "23812345678" fail. The phone text is not trimmed.
            if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showDetail) { showInputError(phoneEt, getString("my_input_error_phone_format_wrong")); }
                return false;
            }
        } else {
            // The code is trimmed, so input made only of whitespace counts as empty.
            String code = codeEt.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showDetail) { showInputError(codeEt, getString("my_input_error_code_empty")); }
                return false;
            }

            // When the base class reports submit as blocked, submit stays disabled even with a
            // code typed, and no message is shown.
            if(isSubmitBlocked()){
                return false;
            }
        }

        if (!agreementChecked) {
            if (showDetail) {
                showAgreementHint();
                showToast(getString("my_user_agreement_tip"));
            }
            return false;
        }
        return true;
    }

    private void toggleAgreement() {
        // After the flip, both buttons are re-evaluated so that they reflect the new agreement
        // state at once.
        agreementChecked = !agreementChecked;
        updateAgreementCheckbox();
        updateCodeButton();
        updateSubmitButton();
    }

    private void updateAgreementCheckbox() {
        agreementCheckIv.setImageResource(getDrawableId(agreementChecked ? "my_checkbox_checked" : "my_checkbox_unchecked"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the same event 546 as loadData each time the fragment becomes visible again
        // after being hidden.
        if (!hidden) { RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_546); }
    }

    @Override
    public void onBackPressed() {
        if (accountRegisterEnabled) {
            gotoAccountRegister();
        } else {
            LoginManager.getInstance().cancelLogin();
            exit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVE_PHONE_KEY, savedPhone);
        outState.putString(SAVE_CODE_KEY, savedCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are ignored before any event is reported or any request is sent.
        if (ClickUtils.isFastClick()) { return; }

        if (view.equals(gotoLoginBtn) || view.equals(gotoLoginIv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_553);
            gotoLogin();
        } else if (view.equals(accountRegisterBtn) || view.equals(accountRegisterIv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_550);
            gotoAccountRegister();
        } else if (view.equals(codeBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_547);
            requestCode();
        } else if (view.equals(submitBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_548);
            submitRegister();
        } else if (view.equals(agreementTv) || view.equals(agreementCheckIv)) {
            toggleAgreement();
        } else if (view.equals(gotoTouristBtn) || view.equals(gotoTouristIv)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_549);
            gotoTourist();
        }
    }

    private void gotoTourist() {
        switchFragment("TouristFragment");
    }

    private void gotoAccountRegister() {
        switchFragment("AccountRegisterFragment");
    }

    private void requestCode() {
        if (!checkInput(false, true)) { return; }
        // Stored before the request, so the success toast and a later submitRegister use this
        // number even if the field is edited afterwards.
        savedPhone = phoneEt.getText().toString();
        showLoading();
        LoginManager2.verifyPhone(activity, 0L, "", "", savedPhone, 5, new ResultCallback<SendCodeResult>() {
            @Override
            public void onSuccess(SendCodeResult result) {
                hideLoading();
                showToast(formatString("my_get_code_success", new Object[]{StringUtils.maskMiddle(savedPhone, 4, 4)}));
                startCountDown();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void startCountDown() {
        // Sixty seconds; onCountDownTick keeps codeBtn disabled and shows the remaining seconds
        // until onFinish relabels it as resend.
        CountDownManager.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountDownManager.getInstance().attach(this);
    }

    private void unregisterCountDown() {
        // This cancels the shared countdown rather than only detaching from it. It runs only after
        // a successful submit, just before the screen is left.
        CountDownManager.getInstance().cancel();
    }

    private void submitRegister() {
        // Re-runs only the code check, with messages. The phone is not read again here; the
        // request sends savedPhone from the last code request or from restored state.
        if (!checkInput(true, true)) { return; }
        savedCode = codeEt.getText().toString().trim();
        showLoading();
        LoginManager2.sendVerifyCode(activity, savedPhone, savedCode, new ResultCallback<CaptchaResult>() {
            @Override
            public void onSuccess(CaptchaResult result) {
                unregisterCountDown();
                hideLoading();
                onRegisterSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                showToast(msg);
                handleSubmitError(submitBtn);
            }
        });
    }

    private void onRegisterSuccess(CaptchaResult result) {
        // The server-issued token and username go to SetPswActivity, and the current activity is
        // finished.
        SetPswActivity.start(activity, result.getToken(), result.getUsername());
        finishActivity();
    }

    private void gotoLogin() {
        // Opens the login activity, then exits this flow.
        LoginActivity.launch(activity);
        exit();
    }

    private void openUserAgreement() {
        CommonWebActivity.launchWithExit(activity, getString("my_user_agreement_title"),
                DataManager.getInstance().getInitData(activity).getUserAgreementUrl(), false);
    }

    @Override
    public void onPrepare() {
        codeBtn.setClickable(false);
        setButtonEnabled(codeBtn, false);
    }

    @Override
    public void onCountDownTick(int remainSeconds) {
        setButtonEnabled(codeBtn, false);
        codeBtn.setClickable(false);
        codeBtn.setText(formatString("my_get_code_count_down_text", new Object[]{String.valueOf(remainSeconds)}));
    }

    @Override
    public void onFinish() {
        // Re-enables codeBtn without rechecking the phone or the agreement; pressing it still goes
        // through checkInput in requestCode.
        setButtonEnabled(codeBtn, true);
        codeBtn.setClickable(true);
        codeBtn.setText(getString("my_get_code_resend"));
    }

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    private Spannable buildAgreementText() {
        final String agreement = getString("my_user_agreement");
        String text = formatString("my_agree_to_register", new Object[]{agreement});
        SpannableString ss = new SpannableString(text);
        // Finds where the localized agreement name sits inside the formatted sentence, and both
        // spans cover exactly that range; for example, an index of 8 with a 6-character name gives
        // a span from 8 to 14.
        int index = text.indexOf(agreement);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color from the span below but removes the underline that
                // ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        };
        ss.setSpan(clickableSpan, index, index + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // [ForegroundColorSpan]
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColorValue("my_color_main"));
        ss.setSpan(colorSpan, index, index + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void showAgreementHint() {
        final Drawable drawable = getDrawable("my_shape_bg_ua");

        // The drawable starts fully transparent, so attaching it as the background shows nothing
        // until the animation runs.
        drawable.setAlpha(0);
        ViewCompat.setBackground(agreementBar, drawable);

        // Fades alpha from 0 to 70 over 200 ms. With 9 reversing repeats it makes 10 passes (about
        // 2 seconds) and finishes back at 0, and onAnimationEnd sets alpha to 0 again.
        final ValueAnimator va = ObjectAnimator.ofInt(drawable, "alpha", 0, 70);
        va.setDuration(200);
        va.setRepeatCount(9);
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                drawable.setAlpha(0);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        va.start();
    }
}
