/*
 * Runs a demo screen that takes an SDK through its main flow and passes each Activity lifecycle
 * callback on to the SDK singleton. The launch values (app id, sign key, packet id and debug mode)
 * come from the Intent on first start, or from the saved state bundle after the activity is
 * recreated. onCreate uses them to initialise the SDK. A successful init shows the login button. A
 * login or account switch stores the returned UserInfo, shows a one-second simulated loading view,
 * then reveals the button panel and an info text built from that user. Role events, bonus points
 * and payment read role and server fields typed on screen, and back presses go through the SDK's
 * exit flow.
 */
package com.belbevo.miaoyou.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevo.miaoyou.demo.utils.BaseActivity;
import com.belbevo.sdk.BelbeVo;
import com.belbevo.sdk.open.BonusConfig;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.open.UserInfo;
import com.elnodex.ad.R;

/**
 * Demo screen that walks through the BelbeVo SDK: it initialises, logs in, pays, reports role
 * events and exits, and it forwards each lifecycle callback to the SDK.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Sdk_Demo_MainActivity";

    /**
     * These keys are used for both the launch Intent extras and the saved instance state bundle,
     * so whatever starts this screen must use these same names.
     */
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SIGN_KEY = "SIGN_KEY";
    public static final String KEY_PACKET_ID = "PACKET_ID";
    public static final String KEY_DEBUG_MODE = "DEBUG_MODE";

    private TextView infoTv;
    private TextView titleTv;
    private EditText priceEt;
    private Button loginBtn;

    private View containerView;
    private View loadingView;

    private String mAppId;
    private String mSignKey;
    private String mPacketId;
    private int mDebugMode;

    /**
     * A login or account-switch callback sets this, and a notice to return to login clears it.
     * Null means no user is logged in, which the info text and bonus points both check.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Data must be read before initEvents, because SDK init builds its config from these
        // fields. Views must exist before init, because its success callback changes their
        // visibility.
        initData(savedInstanceState);
        initViews();
        initEvents();

    }

    /**
     * Prefers the saved state over the Intent: after the system recreates the activity, the bundle
     * holds what onSaveInstanceState wrote. On both paths debug mode falls back to 1 when the key
     * is absent, while missing strings stay null.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAppId = savedInstanceState.getString(KEY_APP_ID);
            mSignKey = savedInstanceState.getString(KEY_SIGN_KEY);
            mPacketId = savedInstanceState.getString(KEY_PACKET_ID);
            mDebugMode = savedInstanceState.getInt(KEY_DEBUG_MODE, 1);

        } else {
            mAppId = getIntent().getStringExtra(KEY_APP_ID);
            mSignKey = getIntent().getStringExtra(KEY_SIGN_KEY);
            mPacketId = getIntent().getStringExtra(KEY_PACKET_ID);
            mDebugMode = getIntent().getIntExtra(KEY_DEBUG_MODE, 1);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The SDK writes its own state into the same bundle before the demo's keys are added and
        // before the framework saves view state.
        BelbeVo.getInstance().onSaveInstanceState(this, outState);

        outState.putString(KEY_APP_ID, mAppId);
        outState.putString(KEY_SIGN_KEY, mSignKey);
        outState.putString(KEY_PACKET_ID, mPacketId);
        outState.putInt(KEY_DEBUG_MODE, mDebugMode);

        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        containerView = findViewById(R.id.demo_container);
        loadingView = findViewById(R.id.loading);
        titleTv = findViewById(R.id.tv_msg);
        infoTv = findViewById(R.id.tv_info);
        // The scrolling movement method lets the info text scroll within its own bounds. The touch
        // listener stops the parent from taking over the gesture while a finger is down or moving,
        // and gives control back on lift. Returning false lets the TextView still handle each
        // event, so its scrolling keeps working.
        infoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        priceEt = findViewById(R.id.et_price);
        loginBtn = findViewById(R.id.btn_login);

        // Every button goes through onClick below, which dispatches by view id.
        loginBtn.setOnClickListener(this);
        findViewById(R.id.btn_user).setOnClickListener(this);
        findViewById(R.id.btn_switch_account).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_role_create).setOnClickListener(this);
        findViewById(R.id.btn_role_level_up).setOnClickListener(this);
        findViewById(R.id.btn_role_upload).setOnClickListener(this);
        findViewById(R.id.btn_role_delete).setOnClickListener(this);
        findViewById(R.id.btn_verify_reward).setOnClickListener(this);
        findViewById(R.id.btn_bind_reward).setOnClickListener(this);
        findViewById(R.id.btn_show_exit).setOnClickListener(this);
        findViewById(R.id.btn_get_uuid).setOnClickListener(this);
        findViewById(R.id.btn_get_oaid).setOnClickListener(this);
        findViewById(R.id.btn_comming).setOnClickListener(this);
    }

    private void initEvents() {
        // The SDK is told about onCreate before init is requested.
        BelbeVo.getInstance().onCreate(this);
        doSDKInit();
    }

    /**
     * 初始化
     */
    private void doSDKInit() {
        InitConfig initConfig = new InitConfig(mAppId, mSignKey, mPacketId);
        initConfig.setDebugMode(mDebugMode);

        // The outcome arrives through the listener. On success the login button is shown. On
        // failure only a toast appears and no view changes.
        BelbeVo.getInstance().init(this, initConfig, new InitListener() {

            @Override
            public void onSuccess(InitResult result) {
                showToast("Demo:初始化成功！AppId: " + BelbeVo.getInstance().getAppId());
                showLoginViews();
            }

            @Override
            public void onFail(String status) {
                showToast("Demo:初始化失败: " + status);

            }
        });
    }

    /**
     * 登录
     */
    protected void doSDKLogin() {

        // One listener handles both the login result and later account events. A switch success
        // replaces mUserInfo and replays the loading view with the reload title. A notice to
        // return to login clears mUserInfo and goes back to the login button.
        BelbeVo.getInstance().login(this, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                mUserInfo = userInfo;
                showToast("Demo:登入成功\n加载数据角色！");
                showUserView(false);
            }

            @Override
            public void onLoginCancel() {
                showToast("Demo:取消登入");
            }

            @Override
            public void onLoginFail(String msg) {
                showToast("Demo:登入失败 msg = " + msg);
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                // 释放当前登录的用户，游戏回到登入页面
                mUserInfo = null;
                showToast("Demo:用户退出登录, 游戏回到登入页面");
                showLoginViews();
            }

            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                mUserInfo = userInfo;
                showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
                showUserView(true);
            }
        });
    }

    /**
     * 充值
     */
    private void doSDKPay() {
        // Empty text or text that is not a plain integer, such as "12.5" or "abc", leaves price at
        // 0. The check below then rejects it along with zero and negative values.
        int price = 0;
        try {
            price = Integer.parseInt(priceEt.getText().toString());
        } catch (Exception e) {
        }

        if (price <= 0) {
            showToast("支付金额");
            return;
        }

        // Amounts are whole units: input 6 gives a config with price "6" and quantity 60.
        PayConfig payParams = getPayConfig(price);
        BelbeVo.getInstance().pay(this, payParams, new PayListener() {
            @Override
            public void onFinished(PayResult result) {
                showToast("Demo:支付完成！");
            }

            @Override
            public void onCancel() {
                showToast("Demo:取消支付！");
            }

            @Override
            public void onFail(String message) {
                showToast("Demo:支付失败！");
            }
        });
    }

    private PayConfig getPayConfig(int price) {
        PayConfig params = new PayConfig();
        params.setPrice(String.valueOf(price));
        params.setProductName("元宝");
        params.setProductId("1001");
        params.setQuantity(price * 10);
        // Custom info is the app id, a dash, then the current time in milliseconds, so orders
        // placed in different milliseconds carry different tags.
        params.setCustomInfo(mAppId + "-" + System.currentTimeMillis());
        params.setSign("1");
        params.setServerId("1");
        params.setRoleId("1");
        return params;
    }

    /**
     * Maps the event code from the button to a CollectInfo: 2 is level up, 3 is upload, 4 is
     * delete, and any other value, including 1, is a creation. Every branch copies the open id and
     * the four role and server fields from the edit texts. The branches differ only in event type
     * and level: "1" for create and level up, "2" for upload and delete. mUserInfo must be
     * non-null here, since each branch reads its open id.
     */
    private CollectInfo getCollectInfo(int eventType) {
        CollectInfo collectInfo = new CollectInfo();
        switch (eventType) {
            case 2: // 模拟角色升级
                collectInfo.setEventType(2);
                collectInfo.setOpenId(mUserInfo.getOpenId());
                collectInfo.setRoleId(getRoleId());
                collectInfo.setRoleName(getRoleName());
                collectInfo.setServerId(getServerId());
                collectInfo.setServerName(getServerName());
                collectInfo.setLevel("1");
                collectInfo.setExtra("");
                break;
            case 3: // 模拟角色上传
                collectInfo.setEventType(3);
                collectInfo.setOpenId(mUserInfo.getOpenId());
                collectInfo.setRoleId(getRoleId());
                collectInfo.setRoleName(getRoleName());
                collectInfo.setServerId(getServerId());
                collectInfo.setServerName(getServerName());
                collectInfo.setLevel("2");
                collectInfo.setExtra("");
                break;
            case 4: // 模拟角色删除
                collectInfo.setEventType(4);
                collectInfo.setOpenId(mUserInfo.getOpenId());
                collectInfo.setRoleId(getRoleId());
                collectInfo.setRoleName(getRoleName());
                collectInfo.setServerId(getServerId());
                collectInfo.setServerName(getServerName());
                collectInfo.setLevel("2");
                collectInfo.setExtra("");
                break;
            default: // 模拟角色创建
                collectInfo.setEventType(1);
                collectInfo.setOpenId(mUserInfo.getOpenId());
                collectInfo.setRoleId(getRoleId());
                collectInfo.setRoleName(getRoleName());
                collectInfo.setServerId(getServerId());
                collectInfo.setServerName(getServerName());
                collectInfo.setLevel("1");
                collectInfo.setExtra("");
                break;
        }
        return collectInfo;
    }

    /**
     * Each of these getters finds its EditText again on every call and returns the current text,
     * which may be empty.
     */
    private String getServerId() {
        EditText serIdEt = findViewById(R.id.et_ser_id);
        return serIdEt.getText().toString();
    }

    private String getServerName() {
        EditText serNameEt = findViewById(R.id.et_ser_name);
        return serNameEt.getText().toString();
    }

    private String getRoleId() {
        EditText serIdEt = findViewById(R.id.et_role_id);
        return serIdEt.getText().toString();
    }

    private String getRoleName() {
        EditText roleNameEt = findViewById(R.id.et_role_name);
        return roleNameEt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.btn_user:
                BelbeVo.getInstance().showUserCenter(this);
                break;
            case R.id.btn_login:
                doSDKLogin();
                break;
            case R.id.btn_switch_account:
                BelbeVo.getInstance().switchAccount(this);
                break;
            case R.id.btn_pay:
                doSDKPay();
                break;
            case R.id.btn_role_create:
                // The four role buttons send codes 1 to 4, which getCollectInfo turns into event
                // types.
                BelbeVo.getInstance().collectData(this, getCollectInfo(1));
                break;
            case R.id.btn_role_level_up:
                BelbeVo.getInstance().collectData(this, getCollectInfo(2));
                break;
            case R.id.btn_role_upload:
                BelbeVo.getInstance().collectData(this, getCollectInfo(3));
                break;
            case R.id.btn_role_delete:
                BelbeVo.getInstance().collectData(this, getCollectInfo(4));
                break;
            case R.id.btn_verify_reward:
                doSDKVerifyReward();
                break;
            case R.id.btn_bind_reward:
                doSDKBindReward();
                break;
            case R.id.btn_show_exit:
                showExitDialog();
                break;
            case R.id.btn_get_oaid:
                // OAID and UUID are read straight from the SDK and shown in a one-button dialog
                // whose button only closes it.
                showOneBtnDialog("OAID", BelbeVo.getInstance().getOAID(), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_get_uuid:
                showOneBtnDialog("UUID", BelbeVo.getInstance().getSdkUUID(), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_comming:
                showBonusPoints();
                break;
        }
    }

    /**
     * Does nothing before login. The creation-type CollectInfo is used only to read the four edit
     * texts, and its event type is ignored.
     */
    private void showBonusPoints() {
        if (mUserInfo == null) {
            return;
        }
        CollectInfo collectInfo = getCollectInfo(1);
        BonusConfig bonusConfig = new BonusConfig();
        bonusConfig.setOpenId(mUserInfo.getOpenId());
        bonusConfig.setServerId(collectInfo.getServerId());
        bonusConfig.setServerName(collectInfo.getServerName());
        bonusConfig.setRoleId(collectInfo.getRoleId());
        bonusConfig.setRoleName(collectInfo.getRoleName());

        BelbeVo.getInstance().showBonusPoints(this, bonusConfig);
    }


    private void doSDKVerifyReward() {

    }

    private void doSDKBindReward() {

    }

    /**
     * Each lifecycle override calls the framework first and then passes the same event to the SDK,
     * so the SDK hook runs after the activity's own handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BelbeVo.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BelbeVo.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelbeVo.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BelbeVo.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BelbeVo.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BelbeVo.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BelbeVo.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the SDK started come back here and are passed to it with the
        // codes unchanged.
        BelbeVo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the SDK as well, so requests it makes from this
        // activity get their answers.
        BelbeVo.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BelbeVo.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Back does not finish the activity directly; the SDK exit flow below decides what happens.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The SDK picks the exit path. It either reports that the game should exit at once, or asks
     * the game to show its own confirm dialog. On both exit paths the SDK is released before
     * exitGame runs, and the cancel button only dismisses the dialog.
     */
    public void showExitDialog() {
        BelbeVo.getInstance().showExit(this, new ExitListener() {
            @Override
            public void onGameExit() {
                BelbeVo.getInstance().releaseSDK(MainActivity.this);
                exitGame();
            }

            @Override
            public void onShowGameExitDialog() {
                showTwoBtnDialog("退出游戏", "是否退出游戏?",
                        "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, "退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        BelbeVo.getInstance().releaseSDK(MainActivity.this);
                        exitGame();
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread whatever thread the callback arrives on. It hides the panel, the
     * loading view and the info text, leaving only the login button.
     */
    private void showLoginViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                containerView.setVisibility(View.GONE);
                hideInfoView();
            }
        });
    }

    /**
     * First shows the loading view with a title picked by isSwitchAccount. After 1000 ms on the
     * main looper, it switches to the button panel and fills the info text. A second call within
     * that second posts another delayed switch, so both run.
     */
    private void showUserView(boolean isSwitchAccount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.GONE);
                if (isSwitchAccount) {
                    titleTv.setText("模拟重新加载数据角色中，请稍候...");
                } else {
                    titleTv.setText("模拟加载数据角色中，请稍候...");
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        containerView.setVisibility(View.VISIBLE);
                        showInfoView();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Returns an empty string before login. Otherwise it builds one line per field, calling each
     * SDK getter at the moment the text is built.
     */
    private String getInfoContent(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        return "OAID: " + BelbeVo.getInstance().getOAID() +
                "\nUUID: " + BelbeVo.getInstance().getSdkUUID() +
                "\nAppId: " + BelbeVo.getInstance().getAppId() +
                "\nTpUid: " + BelbeVo.getInstance().getTpUid() +
                "\nMode: " + mDebugMode +
                "\nOpenId: " + userInfo.getOpenId() +
                "\nAreaId: " + userInfo.getAreaId() +
                "\nBirthday: " + userInfo.getBirthday();
    }

    private void showInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads mUserInfo when the runnable runs, not when it was posted. A switch that
                // lands in between therefore shows the newer user.
                infoTv.setText(getInfoContent(mUserInfo));
                infoTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the text as well as hiding it means the earlier user's details are gone
                // when the view is next shown.
                infoTv.setText("");
                infoTv.setVisibility(View.GONE);
            }
        });
    }

}
