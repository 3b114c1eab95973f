/*
 * Shows a visitor entry screen. The user can log in as a guest with a saved or newly created local
 * account, hand over to the full login activity, or open the account or phone registration
 * fragments. An agreement flag gates the guest login. It starts from init data, is flipped by
 * tapping the agreement text or icon, and drives both the checkbox icon and the submit button's
 * enabled state. One click listener routes every control and reports analytics events before
 * navigating.
 */
package com.mimeno.core.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.bean.LoginResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.helper.SdkHelper;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ClickUtils;

public class TouristFragment extends BaseFragment implements View.OnClickListener {

    public static final String tag = "TouristFragment";

    /**
     * Agreement row; the tip animation replaces its background and flashes it.
     */
    private View uaBar;

    private ImageView logoIcon;
    private TextView sdkVersionText;
    private TextView uaText;
    private ImageView uaIcon;
    private TextView gotoLoginBtn;
    private ImageView gotoLoginIcon;
    private TextView accountRegisterBtn;
    private ImageView accountRegisterIcon;
    private TextView phoneRegisterBtn;
    private ImageView phoneRegisterIcon;
    private Button submitBtn;

    /**
     * Guest account for the visitor login: the saved one, or a newly created one when none is
     * saved.
     */
    private LocalAccount touristData;
    private String registerText;
    /**
     * Whether the agreement is accepted; only initData and toggleAgreement assign it.
     */
    private boolean agreed;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Init data supplies the agreement default and an optional label for the register button.
        // An empty label falls back to the bundled string.
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        agreed = globalData.getInitData().isAgreementDefault();
        registerText = globalData.getInitData().getQuickRegisterText();
        if (TextUtils.isEmpty(registerText)) {
            registerText = getString("my_quick_register");
        }

        touristData = LocalAccount.getSavedAccount(context);
        if (touristData == null) {
            touristData = LocalAccount.createAccount(context);
        }
    }

    /**
     * Each action has a text view and an icon view, and both get this fragment as listener, so
     * onClick treats either one as the same action.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        logoIcon = findView(view, "my_logo_iv");
        sdkVersionText = findView(view, "my_sdk_version_tv");

        uaBar = findView(view, "my_ua_bar");
        uaText = findView(view, "my_ua_tv");
        uaText.setOnClickListener(this);
        uaText.setHighlightColor(getColor("my_translucent"));
        // LinkMovementMethod lets the ClickableSpan in the agreement text receive taps; the
        // translucent highlight is what a pressed link shows.
        uaText.setMovementMethod(LinkMovementMethod.getInstance());
        uaText.setText(buildAgreementText());
        uaIcon = findView(view, "my_ua_iv");
        uaIcon.setOnClickListener(this);

        gotoLoginBtn = findView(view, "my_goto_login_btn");
        gotoLoginBtn.setOnClickListener(this);
        gotoLoginIcon = findView(view, "my_goto_login_iv");
        gotoLoginIcon.setOnClickListener(this);

        accountRegisterBtn = findView(view, "my_account_register_btn");
        accountRegisterBtn.setOnClickListener(this);
        accountRegisterIcon = findView(view, "my_account_register_iv");
        accountRegisterIcon.setOnClickListener(this);

        phoneRegisterBtn = findView(view, "my_phone_register_btn");
        phoneRegisterBtn.setOnClickListener(this);
        phoneRegisterIcon = findView(view, "my_phone_register_iv");
        phoneRegisterIcon.setOnClickListener(this);

        submitBtn = findView(view, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    /**
     * Reports event 519, then applies the values from initData to the views found in initViews, so
     * both must have run first.
     */
    @Override
    protected void bindData(Bundle savedInstanceState) {
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_519);
        accountRegisterBtn.setText(registerText);
        sdkVersionText.setText(SdkHelper.getSdkVersion(context));
        // With Bh mode on, the logo and version text are disabled and the phone register controls
        // are enabled; otherwise they keep their layout state.
        if (SDKConfigs.loadInstance().isEnableBhMode()) {
            setViewEnabled(logoIcon, false);
            setViewEnabled(sdkVersionText, false);
            setViewEnabled(phoneRegisterBtn, true);
            setViewEnabled(phoneRegisterIcon, true);
        }
        // The checkbox icon and the submit state both derive from agreed, so they are refreshed
        // together here and after every toggle.
        updateCheckbox();
        updateSubmitState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Event 519 is reported again each time the fragment becomes visible.
        if (!hidden) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_519);
        }
    }

    @Override
    public void onClick(View v) {
        // 快速点击检查
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Register, submit and phone register report their own event code before acting; login and
        // the agreement toggle report none.
        if (v.equals(gotoLoginBtn) || v.equals(gotoLoginIcon)) {
            gotoLogin();
        } else if (v.equals(accountRegisterBtn) || v.equals(accountRegisterIcon)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_522);
            gotoAccountRegister();
        } else if (v.equals(submitBtn)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_521);
            doLogin();
        } else if (v.equals(uaText) || v.equals(uaIcon)) {
            toggleAgreement();
        } else if (v.equals(phoneRegisterBtn) || v.equals(phoneRegisterIcon)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_523);
            gotoPhoneRegister();
        }
    }

    private void doLogin() {
        // Without agreement the login is refused, and the bar flashes and a toast appears instead.
        if (!checkAgreement(true)) {
            return;
        }
        showLoading();
        LoginManager2.loginAndVerify(context, touristData, false, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((LoginResult) result);
            }

            private void handleSuccess(LoginResult result) {
                hideLoading();
                handleLoginResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideLoading();
                // A blank message is replaced by the localized text looked up from the error code.
                showError(TextUtils.isEmpty(errorMessage) ? ErrorMessages.getErrorMessage(SdkHelper.getContext(), errorCode) : errorMessage);
            }
        });
    }

    private void handleLoginResult(LoginResult result) {
        // Stores the result's token as the new session, then exits the fragment.
        LoginManager.getInstance().updateSession(context.getApplicationContext(), false, result.getToken(), 6);
        exit();
    }

    private void gotoLogin() {
        LoginActivity.launch(context);
        exit();
    }

    private void gotoAccountRegister() {
        showFragment("AccountRegisterFragment");
    }

    private void gotoPhoneRegister() {
        showFragment("PhoneRegisterFragment");
    }

    private void updateSubmitState() {
        if (checkAgreement(false)) {
            setViewEnabled(submitBtn, true);
        } else {
            setViewEnabled(submitBtn, false);
        }
    }

    /**
     * Returns agreed. showTip only decides whether a refusal also animates the bar and shows a
     * toast, so silent calls have no visible effect.
     */
    private boolean checkAgreement(boolean showTip) {
        if (!agreed) {
            if (showTip) {
                playAgreementTipAnimation();
                showToast(getString("my_user_agreement_tip"));
            }
            return false;
        } else {
            return true;
        }
    }

    private void toggleAgreement() {
        agreed = !agreed;
        updateCheckbox();
        updateSubmitState();
    }

    private void updateCheckbox() {
        uaIcon.setImageResource(getResId(agreed ? "my_checkbox_checked" : "my_checkbox_unchecked"));
    }

    private void openUserAgreement() {
        CommonWebActivity.launchWithExit(context, getString("my_user_agreement_title"),
                DataManager.getInstance().getInitData(context).getUserAgreementUrl(), false);
    }

    private Spannable buildAgreementText() {
        String userAgreementText = getString("my_user_agreement");
        String formatString = getFormattedString("my_agree_to_register", userAgreementText);
        Spannable text = new SpannableString(formatString);
        final int start = formatString.indexOf(userAgreementText);
        text.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                // Keeps the default link drawing but removes the underline.
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        }, start, start + userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(getColor("my_color_main")), start, start
                + userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A fresh, fully transparent background gets its alpha run from 0 to 70 in 200 ms, then
     * reversed. Nine repeats give ten runs, about 2 s, ending back at 0.
     */
    private void playAgreementTipAnimation() {
        final Drawable bg = getDrawable("my_shape_bg_ua");
        bg.setAlpha(0);
        ViewCompat.setBackground(uaBar, bg);
        ValueAnimator animator = ObjectAnimator.ofInt(bg, "alpha", 0, 70);
        animator.setDuration(200);
        animator.setRepeatCount(9);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces alpha back to 0 so the bar is left transparent even if the animation
                // stopped midway.
                bg.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Empty body, so this screen takes no action of its own on back.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_tourist";
    }

    @Override
    public String getFragmentName() {
        return tag;
    }

}
