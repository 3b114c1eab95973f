/*
 * Reports UC channel events through GismSDK: launch, registration, payment and role upgrade. init
 * keeps the context for onRegister's SPUtil store and the channel name that onRegister sends as
 * the register type. onRegister reports at most once per login ID and loads regTime, the first
 * registration time of that ID. onPay uses regTime to drop payments made 168 or more hours later.
 */
package com.ad.channel.connection;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class AdvertiseUC extends AdvertiseBase {
    private Context mContext;
    private static final String TAG = "AdChannelUC";

    private long regTime = 0L;
    private String channelName;

    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {
        Log.i(TAG, "initUC: 初始化");
        channelName = AppChannel;
        mContext = context;
        if (StringUtil.isNumber(AppId)) {
            // context must be an Application, because the builder receives it cast to Application;
            // any other Context throws ClassCastException.
            GismSDK.init(GismConfig.newBuilder((Application) context).appID(AppId).appName(AppName).appChannel(AppChannel).build());
            if (enableDebug) {
                GismSDK.debug();
            }
        } else {
            Toast.makeText(context, "请检查广告meta-data配置", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRegister(String loginId, int loginResult) {
        Log.i(TAG, "upload uc register.: 注册");
        String register = "OPENID" + MD5.toMD5(loginId);
        String registerTime = register + "TIME";
        String result = SPUtil.getInstance(mContext).getString(register);
        // 去重
        if (StringUtil.isEmpty(result)) {
            long curTime = System.currentTimeMillis();
            Log.i(TAG, "上报注册时间" + curTime);
            SPUtil.getInstance(mContext).saveString(register, loginId);
            // 存注册时间
            SPUtil.getInstance(mContext).saveLong(registerTime, curTime);
            Log.i(TAG, "本地注册上报");
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(channelName).build());
        }
        // regTime is reloaded on every call, so after a repeat registration onPay still measures
        // from the first time saved for this login ID.
        regTime = SPUtil.getInstance(mContext).getLong(registerTime);

    }

    @Override
    public void onPay(float amount) {
        Log.i(TAG, "upload onPay.: 支付");
        long curTime = System.currentTimeMillis();
        long past = (curTime - regTime) / (60 * 60 * 1000);
        if (past >= 7 * 24) {
            Log.i(TAG, "过了" + past + "小时,不进行上报");
        } else {
            Log.i(TAG, "只经过" + past + "小时，继续上报");
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(amount).build());
        }
    }

    @Override
    public void onGameRoleInfo(int type, String roleId, String roleName, String serverId, String serverName, int moneyNum) {
        Log.i(TAG, "onLaunchApp: 角色升级");
        // Only type 2 or 3 is reported, and moneyNum is sent as the level.
        if (type == 2 || type == 3) {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(moneyNum).build());
        }
    }

    @Override
    public void onStartApp(String str) {
        // Only "init" triggers the launch event; other strings do nothing, and a null str throws
        // NullPointerException.
        if (str.equals("init")) {
            GismSDK.onLaunchApp();
        }
    }

}
