/*
 * Reports Kuaishou channel events through TurboAgent: registration, payment, order submission,
 * role creation and page pause and resume. init stores the context used by onRegister's SPUtil
 * store. onRegister reports at most once per login ID and loads regTime, the first registration
 * time of that ID. onPay uses regTime to drop payments made 168 or more hours later. onResume and
 * onPause forward to TurboAgent page tracking and need an Activity.
 */
package com.ad.channel.connection;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class AdvertiseKuaishou extends AdvertiseBase {
    private Context mContext;
    private static final String TAG = "AdChannelKS";
    private long regTime = 0;

    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {
        mContext = context;
        // Setup runs only when StringUtil.isNumber accepts AppId; otherwise a toast appears and
        // TurboAgent.init is not called.
        if (StringUtil.isNumber(AppId)) {
            TurboAgent.init(
                    TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(AppId)
                            .setAppName(AppName)
                            .setAppChannel(AppChannel)
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {
                                    return "";
                                }
                            })
                            .setEnableDebug(enableDebug)
                            .build()
            );
        } else {
            Toast.makeText(context, "请检查广告meta-data配置", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRegister(String loginId, int loginResult) {
        super.onRegister(loginId, loginResult);
        Log.i(TAG, "upload kuaishou register.: 注册");
        String register = "OPENID" + MD5.toMD5(loginId);
        String registerTime = register + "TIME";
        // A non-empty stored value means this login ID was already reported, so only regTime is
        // reloaded.
        String result = SPUtil.getInstance(mContext).getString(register);
        // 去重
        if (StringUtil.isEmpty(result)) {
            long curTime = System.currentTimeMillis();
            Log.i(TAG, "上报注册时间" + curTime);
            SPUtil.getInstance(mContext).saveString(register, loginId);
            // 存注册时间
            SPUtil.getInstance(mContext).saveLong(registerTime, curTime);
            Log.i(TAG, "本地注册上报");
            TurboAgent.onRegister();
        }
        regTime = SPUtil.getInstance(mContext).getLong(registerTime);

    }

    @Override
    public void onPay(float amount) {
        Log.i(TAG, "upload onPay.: 支付");
        long curTime = System.currentTimeMillis();
        // Example: a registration 200 hours ago gives past 200, which is at or above 7*24 = 168,
        // so the payment is not sent.
        long past = (curTime - regTime) / (60 * 60 * 1000);
        if (past >= 7 * 24) {
            Log.i(TAG, "过了" + past + "小时,不进行上报");
        } else {
            Log.i(TAG, "只经过" + past + "小时，继续上报");
            TurboAgent.onPay(amount);
        }
    }

    @Override
    public void onOrderSubmit(float amount) {
        super.onOrderSubmit(amount);
        Log.i(TAG, "upload OrderSubmit.: 下单");
        // Order submissions are sent without the 168-hour check that onPay applies.
        TurboAgent.onOrderSubmit(amount);
    }

    @Override
    public void onGameRoleInfo(int type, String roleId, String roleName, String serverId, String serverName, int moneyNum) {
        Log.i(TAG, "upload onGameCreateRole.: 角色数据上报");
        // Only type 2 or 3 is reported, and only serverName is passed on.
        if (type == 2 || type == 3) {
            TurboAgent.onGameCreateRole(serverName);
        }
    }

    @Override
    public void onResume(Context con) {
        super.onResume(con);
        // con must be an Activity or the cast throws ClassCastException; the same holds in
        // onPause.
        TurboAgent.onPageResume((Activity) con);
    }

    @Override
    public void onPause(Context con) {
        super.onPause(con);
        TurboAgent.onPagePause((Activity) con);
    }
}
