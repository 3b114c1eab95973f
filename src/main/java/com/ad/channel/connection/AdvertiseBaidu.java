/*
 * Reports registration and purchase events for the Baidu channel through BaiduAction. init must
 * run first, because it stores the context that onRegister uses for its SPUtil store. onRegister
 * sends REGISTER at most once per login ID and loads that ID's first registration time into
 * regTime. onPay then sends PURCHASE only while fewer than 168 whole hours have passed since that
 * time.
 */
package com.ad.channel.connection;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseBaidu extends AdvertiseBase {
    private Context mContext;
    private static final String TAG = "AdChannelBaidu";
    private long regTime = 0;

    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {
        mContext = context;
        // The SDK is set up only when StringUtil.isNumber accepts AppId, which keeps
        // Long.parseLong from seeing a non-numeric value; otherwise a toast asks to check the ad
        // meta-data.
        if (StringUtil.isNumber(AppId)) {
            BaiduAction.setPrintLog(enableDebug);
            BaiduAction.init(context, Long.parseLong(AppId), AppName);
            BaiduAction.setActivateInterval(context, 7);
            BaiduAction.setPrivacyStatus(1);
        } else {
            Toast.makeText(context, "请检查广告meta-data配置", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onRegister(String loginId, int loginResult) {
        Log.i(TAG, "REGISTER: 埋点上报");
        // The store key is a prefix plus the MD5 of loginId, so each login ID keeps its own
        // registration flag and time.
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
            BaiduAction.logAction("REGISTER");
        }
        regTime = SPUtil.getInstance(mContext).getLong(registerTime);
    }

    @Override
    public void onPay(float amount) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The amount is multiplied by 100 as a float, so 6.0 becomes 600.0.
            jsonObject.put("purchase_money", amount * 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long curTime = System.currentTimeMillis();
        // Whole hours are floored, so 30.5 hours gives 30. If onRegister has not run in this
        // process, regTime is 0, past counts from the epoch, and nothing is sent.
        long past = (curTime - regTime) / (60 * 60 * 1000);
        if (past >= 7 * 24) {
            Log.i(TAG, "过了" + past + "小时,不进行上报");
        } else {
            Log.i(TAG, "只经过" + past + "小时，继续上报");
            BaiduAction.logAction("PURCHASE", jsonObject);
        }
    }
}
