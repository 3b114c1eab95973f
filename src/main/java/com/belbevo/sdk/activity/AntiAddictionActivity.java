/*
 * Shows a blocking anti-addiction or real-name prompt and turns the user's choice into one of
 * three outcomes: running real-name verification, handing a result to FcmManager, or exiting the
 * process. start packs the options into Intent extras. onCreate reads them back, or reads the
 * saved state after recreation, then binds the views and sets button labels and visibility from
 * those flags. updateViews and onSubmitClick test the same guest-and-can-verify condition, so the
 * button's label and its action stay in step. Paths that do not exit the game end in finishAuth,
 * which informs FcmManager before the page closes.
 */
package com.belbevo.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.sdk.bean.FcmInfo;
import com.belbevo.sdk.bean.RealNameInfo;
import com.belbevo.sdk.channel.AuthResult;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.FcmManager;
import com.belbevo.sdk.core2.ReportManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.ui.view.AuthDialog;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ClickUtils;
import com.belbevo.sdk.util.LogUtil;

/**
 * 防沉迷/实名认证页弹窗
 */
public class AntiAddictionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("AntiAddictionActivity");

    /**
     * These keys are shared by start, restoreArguments and onSaveInstanceState; renaming one in
     * only some of those places silently drops that flag to its default.
     */
    private static final String KEY_MSG = "Msg";
    private static final String KEY_GUEST = "Guest";
    private static final String KEY_FORCE_EXIT = "ForceExit";
    private static final String KEY_SHOW_RETRY = "ShowRetryBtn";
    private static final String KEY_SHOW_CLOSE = "ShowCloseBtn";
    private static final String KEY_FROM_PAY = "FromPay";

    private String message;
    private boolean isGuest;
    private boolean forceExit;
    private boolean fromPay;
    private boolean showRetryButton;
    private boolean showCloseButton;
    /**
     * Holds whether the SDK supports channel ID auth, not whether this user is verified; it is
     * recomputed on every creation and never saved.
     */
    private boolean isVerified;

    private TextView contentTextView;
    private ImageView closeButton;
    Button submitButton;
    private Button retryButton;

    /**
     * 弹出防沉迷弹窗
     *
     * @param context       上下文
     * @param fromPay       是否在支付中提示
     * @param msg           提示内容
     * @param isGuest       是否是游客
     * @param forceExit     是否强制退出
     * @param showRetry     是否显示重试按钮
     * @param showClose     是否显示关闭按钮
     */
    public static void start(Context context,
                              boolean fromPay,
                              String msg,
                              boolean isGuest,
                              boolean forceExit,
                              boolean showRetry,
                              boolean showClose) {
        Intent intent = new Intent(context, AntiAddictionActivity.class);
        intent.putExtra(KEY_FROM_PAY, fromPay);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_GUEST, isGuest);
        intent.putExtra(KEY_FORCE_EXIT, forceExit);
        intent.putExtra(KEY_SHOW_RETRY, showRetry);
        intent.putExtra(KEY_SHOW_CLOSE, showClose);
        SdkGlobals.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is resolved by name at runtime and must be set before initViews, because
        // findViewByResName looks up views in this content.
        setContentView(getLayoutIdByName("belbevo_activity_fcm"));
        // Must run before updateViews, which reads every flag filled in here.
        restoreArguments(savedInstanceState);
        initViews();
        updateViews();
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated page shows the same prompt.
        // If neither bundle exists, all flags stay false and message stays null.
        if (savedInstanceState != null) {
            fromPay = savedInstanceState.getBoolean(KEY_FROM_PAY);
            message = savedInstanceState.getString(KEY_MSG);
            isGuest = savedInstanceState.getBoolean(KEY_GUEST);
            forceExit = savedInstanceState.getBoolean(KEY_FORCE_EXIT);
            showRetryButton = savedInstanceState.getBoolean(KEY_SHOW_RETRY, false);
            showCloseButton = savedInstanceState.getBoolean(KEY_SHOW_CLOSE, false);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fromPay = bundle.getBoolean(KEY_FROM_PAY);
                message = bundle.getString(KEY_MSG);
                isGuest = bundle.getBoolean(KEY_GUEST);
                forceExit = bundle.getBoolean(KEY_FORCE_EXIT);
                showRetryButton = bundle.getBoolean(KEY_SHOW_RETRY, false);
                showCloseButton = bundle.getBoolean(KEY_SHOW_CLOSE, false);
            }
        }

        isVerified = BelbeVoSdk.getInstance().isChannelIdAuthSupported();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // isVerified is not saved because restoreArguments recomputes it from the SDK.
        outState.putString(KEY_MSG, message);
        outState.putBoolean(KEY_GUEST, isGuest);
        outState.putBoolean(KEY_FORCE_EXIT, forceExit);
        outState.putBoolean(KEY_SHOW_RETRY, showRetryButton);
        outState.putBoolean(KEY_SHOW_CLOSE, showCloseButton);
        outState.putBoolean(KEY_FROM_PAY, fromPay);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        contentTextView = findViewByResName("belbevo_content_tv");
        contentTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The scrolling movement method lets a long message scroll inside the text view instead of
        // being cut off.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton = findViewByResName("belbevo_close_btn");
        closeButton.setOnClickListener(this);
        submitButton = findViewByResName("belbevo_submit_btn");
        submitButton.setOnClickListener(this);
        retryButton = findViewByResName("belbevo_retry_btn");
        retryButton.setOnClickListener(this);
    }

    private void updateViews() {
        contentTextView.setText(message);
        if (showCloseButton) hideView(closeButton);
        else setViewVisible(closeButton, true);

        if (showRetryButton) hideView(retryButton);
        else setViewVisible(retryButton, true);

        // A guest gets the verify label if channel auth is supported or FcmManager requires auth.
        // For example, isGuest true, isVerified false and hasLoginState true gives the verify
        // label; isGuest false always gives exit or got-it.
        if (isGuest && (isVerified || hasLoginState())) {
            // 游客身份
            submitButton.setText(getString("belbevo_do_verify"));
        } else {
            // 已认证用户或游客不能做认证，显示确认按钮
            submitButton.setText(getString(forceExit ? "belbevo_exit_game" : "belbevo_got_it"));
            // 强制退出、不显示重试按钮、启动退出倒计时
            if (!showRetryButton && forceExit) startExitCountdown();
        }
    }

    /**
     * Returns FcmManager.isAuthRequired. When true, startAuth uses the SDK's own AuthDialog
     * instead of the channel's ID auth.
     */
    private boolean hasLoginState() {
        return FcmManager.getInstance().isAuthRequired();
    }

    private void onSubmitClick() {
        // This condition must stay identical to the one in updateViews; otherwise the button would
        // show one action and perform another.
        if (isGuest && (isVerified || hasLoginState())) {
            // 游客身份，且能做认证，去做实名认证
            if (fromPay) ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_120);
            else ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_119);
            // The untyped callback casts its result to AuthResult; both routes in startAuth
            // deliver an AuthResult or null.
            startAuth(new SimpleCallback() {
                @Override
                public void callback(Object result) {
                    handleResult((AuthResult) result);
                }

                public void handleResult(AuthResult result) {
                    finishAuth(result);
                }
            });
        } else {
            // 已认证用户或游客不能认证，直接关闭
            if (forceExit) {
                // 强制退出游戏
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_117);
                exitGame();
            } else {
                ReportManager.getInstance().reportEvent(ReportManager.EVENT_CODE_118);
                // null tells FcmManager the prompt closed without an auth result.
                finishAuth((AuthResult) null);
            }
        }
    }

    /**
     * Has two routes. The SDK dialog returns RealNameInfo, which becomes a new empty AuthResult
     * when present and null when absent. The channel route forwards its AuthResult unchanged. Both
     * skip the callback if it is null.
     */
    private void startAuth(final SimpleCallback<AuthResult> authCallback) {
        if (hasLoginState()) {
            AuthDialog.showAuth(this, new SimpleCallback() {
                @Override
                public void callback(Object result) {
                    handleRealName((RealNameInfo) result);
                }

                public void handleRealName(RealNameInfo realNameInfo) {
                    if (authCallback != null) authCallback.callback(realNameInfo != null ? new AuthResult() : null);
                }
            });
        } else {  // 调用渠道的认证
            BelbeVoSdk.getInstance().doChannelIDAuth(this, new SimpleCallback() {
                @Override
                public void callback(Object result) {
                    handleResult((AuthResult) result);
                }

                public void handleResult(AuthResult result) {
                    if (authCallback != null) authCallback.callback(result);
                }
            });
        }
    }

    private void exitGame() {
        // FCM info is cleared and FcmManager stopped before the page is finished and the process
        // is exited.
        BelbeVoSdk.getInstance().setFcmInfo((FcmInfo) null);
        FcmManager.getInstance().stop();
        finishSafely();
        AppUtil.exitProcess(SdkGlobals.getContext());
    }

    /**
     * 完成实名认证
     */
    private void finishAuth(AuthResult authResult) {
        // FcmManager receives the result along with whether the prompt came from payment, before
        // the page closes.
        FcmManager.getInstance().onAuthFinish(authResult, fromPay);
        finishSafely();
    }

    /**
     * 启动退出游戏倒计时
     */
    private void startExitCountdown() {
        LogUtil.warn(TAG, "倒计时退出游戏...");
        // Runs for 10 seconds with a tick every 1000 ms; when it finishes, the process exits
        // regardless of user input.
        new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the page is gone, so updates stop once the activity
                // is no longer alive.
                if (!SdkGlobals.isActivityAlive(AntiAddictionActivity.this) || submitButton == null) return;
                // Rounds to whole seconds: 9990 ms gives 10 and 1020 ms gives 1. The clamp keeps
                // the label from ever showing 0.
                int second = Math.round(millisUntilFinished / 1000f);
                if (second <= 0) second = 1;
                // At 2 seconds, a delayed post writes the "1" label one second later instead of
                // waiting for another tick to do it.
                if (second == 2) {
                    submitButton.setText(getStringWithArgs("belbevo_exit_game_count_down", String.valueOf(second)));
                    // A Handler built without arguments binds to the looper of the thread running
                    // onTick.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setText(getStringWithArgs("belbevo_exit_game_count_down", "1"));
                        }
                    }, 1000);
                } else {
                    submitButton.setText(getStringWithArgs("belbevo_exit_game_count_down", String.valueOf(second)));
                }
            }

            @Override
            public void onFinish() {
                finishSafely();
                AppUtil.exitProcess(SdkGlobals.getContext());
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Taps judged too fast by ClickUtils are dropped, so a double tap cannot start auth or
        // exit twice.
        if (ClickUtils.isFastClick()) return;
        if (v.equals(closeButton)) onCloseClick();
        else if (v.equals(submitButton)) onSubmitClick();
        else if (v.equals(retryButton)) onRetryClick();
    }

    private void onRetryClick() {
        // Retry reports a new empty AuthResult, unlike close, which reports null, so FcmManager
        // can tell the two apart.
        finishAuth(new AuthResult());
    }

    /**
     * Overridden without calling super, so back never closes the page; only the buttons or the
     * countdown can end it.
     */
    @Override
    public void onBackPressed() {
        // 按返回键实名认证页不关闭
    }

    private void onCloseClick() {
        // 点关闭按钮，直接关闭实名认证页
        finishAuth((AuthResult) null);
    }

}
