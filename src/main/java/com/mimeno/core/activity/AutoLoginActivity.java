/*
 * Shows a waiting screen that logs a remembered user back in without any input. start packs the
 * account, secret and login type into the intent, and onCreate restores them, preferring saved
 * state. It then shows the account, records a start time and runs one of three LoginManager2
 * requests. A success goes through handleLoginResult, which keeps the screen up for at least
 * AUTO_LOGIN_DELAY_MS before completeLogin hands off to LoginManager and finishes. An error, or
 * the switch-account button, sends the user to LoginActivity, and the volatile cancelled flag read
 * by every callback stops late results from acting after a cancel or destroy.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.bean.LoginResult;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.ClickUtils;

public class AutoLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The launch intent and the saved-instance bundle use the same keys, so restoreState reads
     * either source with the same names.
     */
    private static final String KEY_ACCOUNT = "account_or_phone";
    private static final String KEY_PASSWORD = "password_or_token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    /**
     * Minimum time, counted from startTime, that the screen stays up before a successful login is
     * completed.
     */
    private static final long AUTO_LOGIN_DELAY_MS = 2000L;

    /**
     * 手机验证码登录
     */
    public static final int TYPE_PHONE = 1;
    /**
     * 账号登录
     */
    public static final int TYPE_ACCOUNT = 0;
    /**
     * 游客登录
     */
    public static final int TYPE_TOURIST = 2;

    private String account;

    private String password;

    private int loginType;

    /**
     * Wall-clock time taken just before the login request is sent; handleLoginResult subtracts it
     * to find how long the request took.
     */
    private long startTime;

    /**
     * Created only when a result comes back early and null otherwise, so both cancel paths check
     * it before use.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set on the UI thread when the user cancels or the activity is destroyed (also when Android
     * recreates it, which starts a login of its own). Result handlers check it so that a late login
     * result does not finish a cancelled flow.
     */
    private volatile boolean cancelled;

    private TextView accountTextView;


    private View progressBg;

    private Button switchAccountButton;

    /**
     * Entry point for callers; loginType should be one of the TYPE_ constants, since initLogin
     * dispatches on it and getLoginSourceCode maps it.
     */
    public static void start(Context context, String account, String password, int loginType) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_PASSWORD, password);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        ActivityHelper.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_auto_login"));
        // Order matters: state must be restored and views bound before initLogin, which reads
        // account, password and loginType and writes to accountTextView.
        restoreState(savedInstanceState);
        initViews();
        initLogin();
    }

    private void restoreState(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the values saved by
        // onSaveInstanceState take precedence over the original intent extras.
        if (savedInstanceState != null) {
            account = savedInstanceState.getString(KEY_ACCOUNT);
            password = savedInstanceState.getString(KEY_PASSWORD);
            loginType = savedInstanceState.getInt(KEY_LOGIN_TYPE);
        } else {
            account = getIntent().getStringExtra(KEY_ACCOUNT);
            password = getIntent().getStringExtra(KEY_PASSWORD);
            // A missing login type falls back to TYPE_ACCOUNT, the password login.
            loginType = getIntent().getIntExtra(KEY_LOGIN_TYPE, TYPE_ACCOUNT);
        }
        // A fresh instance starts uncancelled; only cancelAutoLogin or onDestroy raise the flag.
        this.cancelled = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ACCOUNT, account);
        outState.putString(KEY_PASSWORD, password);
        outState.putInt(KEY_LOGIN_TYPE, loginType);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        accountTextView = (TextView) findViewByName("my_account_tv");

        switchAccountButton = (Button) findViewByName("my_switch_account_btn");
        switchAccountButton.setOnClickListener(this);
        progressBg = findViewByName("my_progress_bg");
    }

    private void initLogin() {
        RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_510);
        // When isEnableBhMode is on, the progress background view is hidden.
        if (SDKConfigs.loadInstance().isEnableBhMode()) {
            setViewVisible(progressBg, false);
        }
        // Tourist logins show a fixed welcome text; other types show the account formatted into
        // the my_auto_login_account string.
        if (loginType == TYPE_TOURIST) {
            accountTextView.setText(getString("my_welcome_back_tourist"));
        } else {
            accountTextView.setText(getFormattedString("my_auto_login_account", account));
        }
        startTime = System.currentTimeMillis();
        // One request is started per onCreate; a loginType outside the three constants matches no
        // case, so no request is sent.
        switch (loginType) {
            case TYPE_PHONE:
                loginByPhone();
                break;
            case TYPE_ACCOUNT:
                loginByAccount();
                break;
            case TYPE_TOURIST:
                loginByToken();
                break;
        }
    }

    /**
     * Tourist path: uses the stored local token, but falls back to the password login when no
     * local account is recorded for this account.
     */
    private void loginByToken() {
        if (!LocalAccount.hasLocalAccount(this, account)) {
            loginByAccount();
            return;
        }
        // Unlike the other two paths, the success payload here is a LoginResult, and only this
        // path passes a real new-user flag on.
        LoginManager2.loginAndVerify(this, LocalAccount.getLocalToken(this), true, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                final LoginResult result = (LoginResult) o;
                handleLoginResult(result);
            }

            public void handleLoginResult(LoginResult result) {
                AutoLoginActivity.this.handleLoginResult(result.getUserData(), result.isNewUser());
            }

            @Override
            public void onError(int code, String message) {
                // Errors arriving after a cancel or finish are dropped, so a second LoginActivity
                // is not opened on top of the one cancelAutoLogin already launched.
                if (isFinishing() || cancelled) {
                    return;
                }
                // Otherwise the message is shown, the user is moved to the manual login screen and
                // this screen ends.
                showError(message);
                LoginActivity.launch(AutoLoginActivity.this);
                finish();
            }
        });
    }

    /**
     * Password login; its success payload is a UserData and the new-user flag is always passed as
     * false.
     */
    private void loginByAccount() {
        LoginManager2.loginWithPassword(this, account, password, true, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginResult((UserData) o);
            }

            public void handleLoginResult(UserData userData) {
                AutoLoginActivity.this.handleLoginResult(userData, false);
            }

            @Override
            public void onError(int code, String message) {
                // Same guard as the token path: errors after a cancel or finish are ignored.
                if (isFinishing() || cancelled) {
                    return;
                }
                showError(message);
                LoginActivity.launch(AutoLoginActivity.this);
                finish();
            }
        });
    }

    /**
     * SMS login, passing account and password as received; success and errors are handled as in
     * the password path.
     */
    private void loginByPhone() {
        LoginManager2.loginWithSms(this, account, password, true, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginResult((UserData) o);
            }

            public void handleLoginResult(UserData userData) {
                AutoLoginActivity.this.handleLoginResult(userData, false);
            }

            @Override
            public void onError(int code, String message) {
                if (isFinishing() || cancelled) {
                    return;
                }
                showError(message);
                LoginActivity.launch(AutoLoginActivity.this);
                finish();
            }
        });
    }

    /**
     * Common end point of all three success callbacks: results after a cancel or finish are
     * ignored; otherwise the login completes now or waits out the rest of the minimum delay.
     */
    private void handleLoginResult(UserData result, boolean isNewUser) {
        if (isFinishing() || cancelled) {
            return;
        }
        long cost = System.currentTimeMillis() - startTime;
        // Example: a reply after 700 ms gives cost 700, so a timer runs for the remaining 1300 ms;
        // a reply after 2500 ms completes at once.
        if (cost >= AUTO_LOGIN_DELAY_MS) {
            completeLogin(result, isNewUser);
        } else {
            // 至少要两秒才进行登录
            scheduleDelayedLogin(result, isNewUser, cost);
        }
    }

    private void scheduleDelayedLogin(final UserData userData, final boolean isNewUser, long cost) {
        // The 500 ms tick interval is unused; only onFinish matters, and it carries the captured
        // user data and new-user flag.
        countDownTimer = new CountDownTimer(AUTO_LOGIN_DELAY_MS - cost, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing to do.
            }

            @Override
            public void onFinish() {
                completeLogin(userData, isNewUser);
            }
        };
        countDownTimer.start();
    }

    private void completeLogin(UserData userData, boolean isNewUser) {
        // Checked again because the delayed path arrives here up to two seconds after the result,
        // when the flow may since have been cancelled.
        if (isFinishing() || cancelled) {
            return;
        }
        // Blocks the switch-account button so the user cannot cancel once the hand-off to
        // LoginManager has begun.
        switchAccountButton.setClickable(false);

        // The application context is passed because this activity finishes right after the call.
        LoginManager.getInstance().startLogin(getApplicationContext(), false, isNewUser, getLoginSourceCode());
        finish();
    }

    /**
     * Maps loginType to the source code passed to LoginManager.startLogin: phone gives 4, account
     * 3, tourist 6, and any other value also 3.
     */
    private int getLoginSourceCode() {
        switch (loginType) {
            case TYPE_PHONE:
                return 4;
            case TYPE_ACCOUNT:
                return 3;
            case TYPE_TOURIST:
                return 6;
            default:
                return 3;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps in quick succession, as judged by ClickUtils.isFastClick, are ignored so a double
        // tap cannot cancel twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(switchAccountButton)) {
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_511);
            cancelAutoLogin();
        }
    }

    /**
     * Back is swallowed, so the screen can only be left through a login result or the
     * switch-account button.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelled = true;
        try {
            // Stops a delayed completion that is still pending; the field is then cleared so the
            // cancel runs only once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancelled is set and the timer stopped before stored user data is cleared and LoginActivity
     * opened, so a result arriving meanwhile is discarded instead of completing the login.
     */
    private void cancelAutoLogin() {
        LoginManager2.setLoginInProgress(true);
        cancelled = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DataManager.getInstance().clearUserData(this);
        LoginActivity.launch(this);
        finish();
    }
}
