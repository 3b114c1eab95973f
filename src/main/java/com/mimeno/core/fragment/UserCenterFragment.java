/*
 * Renders the account center from user and init data held by DataManager, and routes button taps
 * to other activities or to logout. Views are bound once in bindViews, and loadData fills the
 * phone, verification, voucher and account display from the cached data. onResume repeats that
 * refresh and, when vouchers are enabled, asks PayApi for the live balance, whose callback
 * overwrites the cached count. Switching account goes through a confirm dialog first.
 */
package com.mimeno.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.BindCenterActivity;
import com.mimeno.core.activity.ChangePswActivity;
import com.mimeno.core.activity.QueryPayActivity;
import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.activity.VerifyIdActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.PayResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.PayApi;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_NAME = "UserCenterFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private TextView phoneTv;

    private TextView accountTv;
    private TextView switchAccountBtn;
    private TextView bindBtn;

    private ViewGroup voucherBg;
    private TextView voucherCountTv;
    private TextView voucherCountTip;
    private Button voucherCountBtn;

    private TextView sdkVersionTv;

    private Button verifyBtn;
    private Button changePswBtn;
    private Button queryBtn;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_center_account";
    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        // 用户信息
        accountTv = (TextView) findViewByName(view, "my_account_tv");
        phoneTv = (TextView) findViewByName(view, "my_phone_tv");

        // 绑定按钮
        bindBtn = (TextView) findViewByName(view, "my_bind_btn");
        bindBtn.setOnClickListener(this);

        // 切换账号按钮
        switchAccountBtn = (TextView) findViewByName(view, "my_switch_account_btn");
        switchAccountBtn.setOnClickListener(this);

        // 代金券信息
        voucherCountTv = (TextView) findViewByName(view, "my_voucher_count_tv");
        voucherCountTip = (TextView) findViewByName(view, "my_voucher_count_tip");
        voucherBg = (ViewGroup) findViewByName(view, "my_voucher_bg");
        voucherCountBtn = (Button) findViewByName(view, "my_voucher_count_btn");
        voucherCountBtn.setOnClickListener(this);

        // 验证按钮
        verifyBtn = (Button) findViewByName(view, "my_verify_btn");
        verifyBtn.setOnClickListener(this);
        // 修改密码按钮
        changePswBtn = (Button) findViewByName(view, "my_change_psw_btn");
        changePswBtn.setOnClickListener(this);
        // 支付查询按钮
        queryBtn = (Button) findViewByName(view, "my_query_btn");
        queryBtn.setOnClickListener(this);

        // SDK版本信息
        sdkVersionTv = (TextView) findViewByName(view, "my_sdk_version_tv");
    }

    /**
     * Reads every value from DataManager on each call and ignores its argument, so calling it with
     * null from onResume is enough to redraw after the user returns from a launched activity.
     */
    @Override
    protected void loadData(Bundle arguments) {
        // SDK版本
        sdkVersionTv.setText(ActivityHelper.getSdkVersion(activity));

        // 更新手机绑定显示
        phoneTv.setText(getMaskedPhone());
        // A bound phone shows masked in grey with a change-binding label; an unbound one shows the
        // bind prompt in red with a bind label.
        if (isBound()) {
            phoneTv.setTextColor(getColorByName("my_black_7f48464c"));
            bindBtn.setText(getString("my_center_account_change_bind"));
        } else {
            phoneTv.setTextColor(getColorByName("my_red_ff3049"));
            bindBtn.setText(getString("my_center_account_bind"));
        }
        // 更新实名按钮状态
        if (isVerified()) {
            // Verified users get the main accent color on the verify button, and openVerify also
            // ignores taps once verified.
            verifyBtn.setTextColor(getColorByName("my_color_main_light"));
        } else {
            verifyBtn.setTextColor(getColorByName("my_black_7f48464c"));
        }

        // 更新代金券显示
        if (hasVoucher()) {
            showView(voucherBg);
            // The count makes a round trip through a String: a voucherCount of 3 becomes "3" for
            // the label and 3 for setVoucherStyle, giving the filled style, while 0 gives the
            // empty style.
            final String count = getVoucherCountText();
            voucherCountTv.setText(count);
            setVoucherStyle(Integer.parseInt(count));
        } else {
            hideView(voucherBg, true);
        }

        // 游客只显示游客标识
        if (isTourist()) {
            // Tourists who have not verified see a tourist label instead of a username and cannot
            // reach change-password.
            accountTv.setText(getString("my_account_tourist"));
            hideView((View) changePswBtn, true); // 游客不能修改密码
        } else {
            accountTv.setText(getUsername());
            showView((View) changePswBtn);
        }
    }

    /**
     * Switches the voucher block between two looks on count > 0: a filled background with white
     * text and a white outline button, or the none background with grey text and a purple outline
     * button. For example, 5 gives the white look, and 0 or a negative count gives the purple one.
     */
    private void setVoucherStyle(int voucherCount) {
        final boolean hasVoucher = voucherCount > 0;
        voucherBg.setBackgroundResource(getDrawableId(
            hasVoucher ? "my_center_voucher_bg" : "my_center_voucher_bg_none"));
        voucherCountTv.setTextColor(getColorByName(hasVoucher ? "my_white" : "my_black_7f48464c"));
        // Same mapping as the line above, written with the condition negated: white when there are
        // vouchers.
        voucherCountTip.setTextColor(getColorByName(!hasVoucher ? "my_black_7f48464c" : "my_white"));
        voucherCountBtn.setBackgroundResource(getDrawableId(
            hasVoucher ? "my_selector_stroke_btn_white" : "my_selector_stroke_btn_purple"));
        voucherCountBtn.setTextColor(getColorStateListByName(
            hasVoucher ? "my_selector_stroke_btn_text_color_white" : "my_selector_stroke_btn_text_color_purple"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, so changes made in the bind, verify or password
        // screens appear on return.
        loadData(null); // 刷新显示
        // Runs after loadData so that the server balance, when it arrives, replaces the cached
        // count just drawn.
        refreshVoucher();
    }

    private void refreshVoucher() {
        // 同步代金券信息
        if (hasVoucher()) {
            loadVoucherBalance();
        }
    }

    private void loadVoucherBalance() {
        // Asynchronous; the callback writes straight into the voucher views.
        PayApi.queryVoucherBalance(activity, new ResultCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                // 更新余额显示
                voucherCountTv.setText(String.valueOf(result.getBalance()));
                // The balance drives the style the same way as the cached count; for example, a
                // balance of 0 switches to the empty look.
                setVoucherStyle(result.getBalance());
            }

            @Override
            public void onError(int code, String error) {
                // On failure only a log entry is written, and the cached count stays on screen.
                Logger.e(TAG, "updateVoucherBalance onError: code=%d, msg=%s", code, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private String getUsername() {
        return DataManager.getInstance().getUserData(activity).getUsername();
    }

    private String getMaskedPhone() {
        // A bound phone is passed to StringUtils.mask with 4 and 4; when unbound, a prompt string
        // is shown instead of a number.
        return isBound()
            ? StringUtils.mask(DataManager.getInstance().getUserData(activity).getPhone(), 4, 4)
            : getString("my_center_bind_phone_tip");
    }

    private boolean hasVoucher() {
        // Voucher visibility comes from init data, while the count comes from the user record.
        return DataManager.getInstance().getInitData(activity).isVoucherEnabled();
    }

    private String getVoucherCountText() {
        return String.valueOf(DataManager.getInstance().getUserData(activity).getVoucherCount());
    }

    private boolean isBound() {
        return DataManager.getInstance().getUserData(activity).isPhoneBound();
    }

    private boolean isVerified() {
        return DataManager.getInstance().getUserData(activity).isAuth();
    }

    /**
     * 判断是否为游客（未认证）
     * @return true-游客（未认证），false-非游客或已认证
     */
    private boolean isTourist() {
        UserData userData = DataManager.getInstance().getUserData(activity);
        // Example: a tourist whose isAuth is true counts as a regular user here, so the username
        // and the change-password button are shown.
        return userData.isTourist() && !userData.isAuth();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any dispatch.
        if (ClickUtils.isFastClick()) return;
        // Matches the clicked view against the fields bound in bindViews; any other view is
        // ignored.
        if (v.equals(bindBtn)) {
            openBindCenter();
        } else if (v.equals(switchAccountBtn)){
            confirmSwitchAccount();
        } else if (v.equals(verifyBtn)) {
            openVerify();
        } else if (v.equals(changePswBtn)) {
            openChangePsw();
        } else if (v.equals(queryBtn)) {
            openPayQuery();
        } else if (v.equals(voucherCountBtn)) {
            openVoucherQuery();
        }
    }

    private void openVoucherQuery() {
        QueryVoucherActivity.start(activity);
    }

    private void openPayQuery() {
        QueryPayActivity.start(activity);
    }

    private void openChangePsw() {
        ChangePswActivity.launch(activity);
    }

    private void openVerify() {
        if (isVerified()) return;
        VerifyIdActivity.start(activity, 1, true);
    }

    private void confirmSwitchAccount() {
        // The first listener only dismisses; the second performs the logout.
        showDialog(getString("my_switch_account_tip"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchAccount();
                dialog.dismiss();
            }
        });
    }

    private void switchAccount() {
        // The loading indicator stays until either callback hides it.
        showLoading();
        LoginManager2.logout(activity, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                hideLoading();
                // Local login state is cleared only after the server logout succeeds, and then
                // this screen is left.
                LoginManager.getInstance().clearLoginState();
                goBack();
            }

            @Override
            public void onError(int errorCode, String error) {
                hideLoading();
                // On failure the login state is kept and the server message is shown.
                showToast(error);
            }
        });
    }

    private void openBindCenter() {
        BindCenterActivity.start(activity);
    }
}
