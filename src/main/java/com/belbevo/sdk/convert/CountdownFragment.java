/*
 * Base for fragments that disable a button for a short countdown and manage a loading dialog.
 * startCountdown greys the button, then runs a timer with one-second ticks that appends the
 * remaining seconds to the button text and restores text and style when done. The timer is built
 * once per fragment and cancelled in onDestroy. A separate shared CountdownTimer instance, driven
 * by the register, unregister and cancel methods, tracks the SMS retry period and calls this
 * fragment's TimerListener methods, which do nothing here so subclasses can override them.
 */
package com.belbevo.sdk.convert;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Button;

import com.belbevo.sdk.fragment.BaseFragment;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.ui.view.LoadingDialog;
import com.belbevo.sdk.util.CountdownTimer;

abstract class CountdownFragment extends BaseFragment implements CountdownTimer.TimerListener {

    /**
     * Static and not final, so one assignment changes the value for every subclass.
     */
    protected static int SMS_RETRY_SECONDS = 60;
    protected static int COUNTDOWN_SECONDS = 3;
    protected CountDownTimer countDownTimer;
    /**
     * True from startCountdown until the timer's onFinish; CountDownTimer.cancel does not call
     * onFinish, so a cancelled countdown leaves it true.
     */
    protected boolean counting;
    protected int enabledBackground;
    protected int disabledBackground;
    private LoadingDialog loadingDialog;

    @Override
    protected void setupFragment(Bundle savedInstanceState) {
        super.setupFragment(savedInstanceState);
        counting = false;
        // Resolved by resource name once per setup, then reused by applyButtonStyle.
        enabledBackground = getDrawableId("belbevo_selector_btn");
        disabledBackground = getDrawableId("belbevo_shape_btn_forbidden");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void showLoading() {
        showLoading(null);
    }

    @Override
    protected void showLoading(String msg) {
        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }
        // Built on first use with the message passed at that time and reused until hideLoading
        // drops it, so a different message only appears after a hide.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setMessage(msg).build();
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    @Override
    protected void hideLoading() {
        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Nulled after dismissing so that the next showLoading builds a dialog with its own
            // message.
            loadingDialog = null;
        }
    }

    protected void applyButtonStyle(Button button, boolean enabled) {
        if (button == null) {
            return;
        }
        button.setTextColor(pickTextColor(enabled));
        button.setBackgroundResource(pickBackground(enabled));
    }

    private int pickBackground(boolean enabled) {
        return enabled ? enabledBackground : disabledBackground;
    }

    private int pickTextColor(boolean enabled) {
        return getColor(enabled ? "belbevo_white" : "belbevo_gray_737373");
    }

    protected CountDownTimer createCountdown(Button button) {
        final String originText = button.getText().toString();
        // Built only once: later calls return the first timer, whose callbacks still use the
        // button and text captured on the first call, so a different button passed later is not
        // updated.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (!SdkGlobals.isActivityAlive(activity)) return;
                    if (button == null) return;
                    // Ticks rarely fall on whole seconds, so the value is rounded: 2980 ms gives
                    // 3, 1990 ms gives 2, and anything that rounds to 0 shows 1.
                    int countdownNum = Math.round(millisUntilFinished / 1000f);
                    if (countdownNum <= 0) {
                        countdownNum = 1;
                    }
                    // On reaching 2, the change to 1 is made by a task posted one second later
                    // instead of being left to the next tick.
                    if (countdownNum == 2) {
                        button.setText(originText + "(" + countdownNum + ")");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                button.setText(originText + "(1)");
                            }
                        }, 1000);
                    } else {
                        button.setText(originText + "(" + countdownNum + ")");
                    }
                }

                public void onFinish() {
                    // Cleared before the liveness check, so the flag resets even when the activity
                    // is gone.
                    counting = false;
                    if (!SdkGlobals.isActivityAlive(activity)) return;
                    if (button != null) {
                        button.setText(originText);
                        applyButtonStyle(button, true);
                    }
                }
            };
        }
        return countDownTimer;
    }

    protected void startCountdown(Button button) {
        if (button == null) return;
        // The button is greyed in style only; its enabled state is not changed here.
        counting = true;
        applyButtonStyle(button, false);
        createCountdown(button).start();
    }

    protected boolean isCounting() {
        return counting;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onProgress(int secondes) {

    }

    @Override
    public void onFinish() {

    }

    protected void registerCodeListener() {
        // Starts the shared timer for the SMS retry period, with this fragment as the listener.
        CountdownTimer.getInstance().start(SMS_RETRY_SECONDS, this);
    }

    protected void unregisterCodeListener() {
        // Passes this fragment to setListener; the shared timer is neither started nor stopped
        // here.
        CountdownTimer.getInstance().setListener(this);
    }

    protected void cancelCodeRequest() {
        // Stops the shared timer instance, which any other caller of getInstance also uses.
        CountdownTimer.getInstance().stop();
    }
}
