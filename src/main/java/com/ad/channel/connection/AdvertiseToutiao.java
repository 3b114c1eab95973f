/*
 * Reports Toutiao channel registration and purchase events through AppLog's GameReportHelper. init
 * stores the context for onRegister's SPUtil store. onRegister reports at most once per login ID
 * and loads that ID's first registration time into regTime. onPay checks regTime before sending a
 * purchase.
 */
package com.ad.channel.connection;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class AdvertiseToutiao extends AdvertiseBase {
    private Context mContext;
    private static final String TAG = "AdChannelToutiao";
    private long regTime = 0L;

    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {
        super.init(context, AppId, AppName, AppChannel, enableDebug);
        Log.i(TAG, "initTT: 初始化");
        mContext = context;
        // A non-numeric AppId, as judged by StringUtil.isNumber, skips AppLog.init and shows a
        // short toast instead.
        if (StringUtil.isNumber(AppId)) {
            InitConfig config = new InitConfig(AppId, AppChannel);
            // 广告初始化
            config.setEnablePlay(true);
            AppLog.init(context, config);
        } else {
            Toast.makeText(context, "请检查广告meta-data配置", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRegister(String loginId, int loginResult) {
        super.onRegister(loginId, loginResult);
        Log.i(TAG, "onEventRegister: 埋点上报");
        String register = "OPENID" + MD5.toMD5(loginId);
        String registerTime = register + "TIME";
        String result = SPUtil.getInstance(mContext).getString(register);
        // 去重
        if (StringUtil.isEmpty(result)) {
            long curTime = System.currentTimeMillis();
            Log.i(TAG, "上报时间" + curTime);
            SPUtil.getInstance(mContext).saveString(register, loginId);
            // 存注册时间
            SPUtil.getInstance(mContext).saveLong(registerTime, curTime);
            Log.i(TAG, "本地注册上报");
            GameReportHelper.onEventRegister("other_reg", true);
        }
        regTime = SPUtil.getInstance(mContext).getLong(registerTime);
    }

    @Override
    public void onPay(float amount) {
        Log.i(TAG, "payEvent: 埋点上报");
        long curTime = System.currentTimeMillis();
        // Purchases are sent only when fewer than 168 whole hours have passed. With regTime still
        // 0, the hours since the epoch exceed that limit, so no purchase is sent.
        long past = (curTime - regTime) / (60 * 60 * 1000);
        if (past >= 7 * 24) {
            Log.i(TAG, "过了" + past + "小时,不进行上报");
        } else {
            Log.i(TAG, "过了" + past + "小时");
            // The item fields are fixed strings and only the amount varies. The amount is
            // truncated to int, so 6.99 is reported as 6.
            GameReportHelper.onEventPurchase("default", "元宝", "default", 1, "default", "rmb", true, (int) amount);
        }
    }
}
