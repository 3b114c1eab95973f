/*
 * Shows a payment-finished page with a title bar and a submit button. The submit button, the back
 * key and the title bar's right action all go through exit, which tells LoginManager the payment
 * flow is finished and then closes the page. The left title action is hidden and its handler does
 * nothing.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mimeno.core.login.LoginManager;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.SmallTitleBar;

/**
 * 支付完成页面
 */
public class PayFinishActivity extends BaseActivity implements View.OnClickListener, SmallTitleBar.TitleBarListener {

    private SmallTitleBar titleBar;

    private Button submitButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayFinishActivity.class);
        ActivityHelper.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name; readArguments and initListeners have empty
        // bodies, so initViews does all the setup.
        setContentView(getLayoutId("my_activity_pay_finish"));
        readArguments(savedInstanceState);
        initViews();
        initListeners();
    }

    private void readArguments(Bundle savedInstanceState) {
    }

    private void initViews() {
        titleBar = (SmallTitleBar) findView("my_title_bar");
        titleBar.init(this, this);
        // The left action is hidden and the right one shown, so the right action is the title
        // bar's only exit.
        titleBar.setLeftVisible(false).setTitle(getString("my_tips")).setRightVisible(true);
        submitButton = (Button) findView("my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    private void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast clicks are ignored, which keeps a double tap from
        // running exit twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitButton)) {
            exit();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * finishPay is called before closePage, while the activity is still open.
     */
    private void exit() {
        LoginManager.getInstance().finishPay();
        closePage();
    }

    @Override
    public void onRightClick() {
        exit();
    }

    @Override
    public void onLeftClick() {

    }
}
