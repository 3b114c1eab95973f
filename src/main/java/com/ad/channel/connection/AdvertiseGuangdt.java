/*
 * Reports registration, purchase and app-start events for the GDT channel through GDTAction. init
 * stores the context used by onRegister's SPUtil store. onRegister sends REGISTER at most once per
 * login ID and sets regTime from the saved first registration time. onPay uses regTime to stop
 * PURCHASE reports once 168 hours have passed.
 */
package com.ad.channel.connection;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseGuangdt extends AdvertiseBase {
    private Context mContext;
    private static final String TAG = "AdChannelGDT";
    private long regTime = 0;

    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {
        super.init(context, AppId, AppName, AppChannel, enableDebug);
        mContext = context;
        // Only an AppId accepted by StringUtil.isNumber starts the SDK; otherwise a toast asks to
        // check the ad meta-data.
        if (StringUtil.isNumber(AppId)) {
            GDTAction.init(context, AppId, AppName);
        } else {
            Toast.makeText(context, "请检查广告meta-data配置", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRegister(String loginId, int loginResult) {
        Log.i(TAG, "REGISTER: 埋点上报");
        String register = "OPENID" + MD5.toMD5(loginId);
        String registerTime = register + "TIME";
        String result = SPUtil.getInstance(mContext).getString(register);
        // 去重
        if (StringUtil.isEmpty(result)) {
            long curTime = System.currentTimeMillis();
            Log.i(TAG, "上报注册时间" + curTime);
            Log.i(TAG, "本地注册上报");
            SPUtil.getInstance(mContext).saveString(register, loginId);
            // 存注册时间
            SPUtil.getInstance(mContext).saveLong(registerTime, curTime);
            GDTAction.logAction("REGISTER");
        }
        regTime = SPUtil.getInstance(mContext).getLong(registerTime);

    }

    @Override
    public void onPay(float amount) {
        Log.i(TAG, "PURCHASE: 埋点上报");
        JSONObject jsonObject = new JSONObject();
        // The amount is converted to hundredths and truncated to int, so 6.5 becomes 650.
        int value = (int) (amount * 100);
        try {
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long curTime = System.currentTimeMillis();
        // Hours are floored, so 167.9 hours counts as 167 and is still reported. A regTime of 0
        // means onRegister has not run here, and the report is skipped.
        long past = (curTime - regTime) / (60 * 60 * 1000);
        if (past >= 7 * 24) {
            Log.i(TAG, "过了" + past + "小时,不进行上报");
        } else {
            Log.i(TAG, "只经过" + past + "小时，继续上报");
            GDTAction.logAction("PURCHASE", jsonObject);
        }
    }

    @Override
    public void onStartApp(String str) {
        Log.i(TAG, "START_APP: 埋点上报");
        // Only the exact string "onresume" sends START_APP; a null str throws
        // NullPointerException.
        if (str.equals("onresume")) {
            GDTAction.logAction("START_APP");
        }
    }

}
