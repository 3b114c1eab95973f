/*
 * Shows the unbind success page and closes it by itself after a short countdown, or at once on the
 * button, back, or the right title button. Every exit goes through finishPage, which cancels the
 * timer before exiting so no further tick runs.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.SmallTitleBar;

public class UnbindSuccessFragment extends BaseFragment implements View.OnClickListener, SmallTitleBar.TitleBarListener {

    private static final int COUNTDOWN_START = 4;
    private static final int COUNTDOWN_STEP  = 1;

    public static final String tag = "UnbindSuccessFragment";

    private Button submitBtn;
    private SmallTitleBar titleBar;

    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the button; bindData resets it to COUNTDOWN_START before starting the
     * timer.
     */
    private int remainingSeconds;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Total 4 × 1 × 1000 = 4000 ms, ticking every 1000 ms.
        countDownTimer = new CountDownTimer(COUNTDOWN_START * COUNTDOWN_STEP * 1000,
                COUNTDOWN_STEP * 1000) {
            @Override
            public void onTick(long msDiff) {
                // Starting from 4, the ticks show 3, 2 and 1. The tick that reaches 0 falls below
                // COUNTDOWN_STEP, so it cancels the timer and leaves the page; onFinish covers the
                // timer running out first.
                remainingSeconds = remainingSeconds - COUNTDOWN_STEP;
                if (remainingSeconds < COUNTDOWN_STEP) {
                    countDownTimer.cancel();
                    finishPage();
                } else {
                    updateButtonText(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                finishPage();
            }
        };
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        titleBar = findView(view, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setLeftVisible(false).setTitle(getString("my_unbind")).setRightVisible(true);
        submitBtn = findView(view, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void bindData(Bundle savedInstanceState) {
        remainingSeconds = COUNTDOWN_START;
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    @Override
    public void onClick(View view) {
        // 快速点击检查
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (view.equals(submitBtn)) {
            finishPage();
        }
    }

    private void finishPage() {
        // The null check covers a call made before initData created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        exit();
    }

    private void updateButtonText(int remainingSeconds) {
        // Negative values are ignored; the tick handler only passes values of 1 or more.
        if (remainingSeconds < 0) {
            return;
        }
        submitBtn.setText(getFormattedString("my_unbind_success_btn_text", remainingSeconds));
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_unbind_success";
    }

    @Override
    public String getFragmentName() {
        return tag;
    }

    @Override
    public void onLeftClick() {
        // left button is invisible, do nothing
    }

    @Override
    public void onRightClick() {
        finishPage();
    }

}
