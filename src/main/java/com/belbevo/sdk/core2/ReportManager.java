/*
 * Forwards app-launch, init and event reports to an optional IRptSDK client whose factory is
 * created by reflection from a class name; any failure there leaves the client null. Every public
 * method returns early when no client exists. reportEventWithReason builds a flat parameter map
 * from SDK, app, network, device and user data and passes it on with the event code and a fixed
 * status code of 200.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.text.TextUtils;

import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.DeviceInfoUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.NetworkUtils;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.reflect.ReflectUtil;
import com.ew.rpt.open.IRptFactory;
import com.ew.rpt.open.IRptSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ReportManager {

    private static final String TAG = LogUtil.makeLogTag(ReportManager.class.getName());
    private static final String RPT_FACTORY_CLASS = "com.ew.rpt.open.RptFactory";

    /**
     * Sent as the status code to init and reportEvent and as the "st" parameter.
     */
    private static final int REPORT_CODE_200 = 200;

    public static final int EVENT_CODE_101 = 101;
    public static final int EVENT_CODE_102 = 102;
    public static final int EVENT_CODE_103 = 103;
    public static final int EVENT_CODE_104 = 104;
    public static final int EVENT_CODE_105 = 105;
    public static final int EVENT_CODE_106 = 106;
    public static final int EVENT_CODE_107 = 107;
    public static final int EVENT_CODE_108 = 108;
    public static final int EVENT_CODE_109 = 109;
    public static final int EVENT_CODE_110 = 110;
    public static final int EVENT_CODE_111 = 111;
    public static final int EVENT_CODE_112 = 112;
    public static final int EVENT_CODE_113 = 113;
    public static final int EVENT_CODE_114 = 114;
    public static final int EVENT_CODE_115 = 115;
    public static final int EVENT_CODE_116 = 116;
    public static final int EVENT_CODE_117 = 117;
    public static final int EVENT_CODE_118 = 118;
    public static final int EVENT_CODE_119 = 119;
    public static final int EVENT_CODE_120 = 120;

    private static volatile ReportManager instance;

    private IRptSDK rptClient;
    private String oaid;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable from the reflective creation leaves rptClient null and logs a warning; a null
     * factory also leaves it null, but without logging.
     */
    private ReportManager() {
        try {
            IRptFactory rptFactory = ReflectUtil.createInstance(RPT_FACTORY_CLASS, IRptFactory.class);
            this.rptClient = rptFactory == null ? null : rptFactory.createClient();
        } catch (Throwable e) {
            this.rptClient = null;
            LogUtil.w(TAG, "RptManager: err: no client");
        }
    }

    private boolean isClientMissing() {
        return rptClient == null;
    }

    
    public void notifyAppLaunch(Context context) {
        if (isClientMissing()) {
            return;
        }
        rptClient.onAppLaunch(context);
    }

    
    /**
     * Reads the app id and the channel lookup at call time, so both must already be available.
     */
    public void initClient() {
        if (isClientMissing()) {
            return;
        }
        rptClient.init(SdkGlobals.getContext(), REPORT_CODE_200, getAppId(), getChannelId());
    }

    
    public void reportEvent(int eventCode) {
        reportEventWithReason(eventCode, null);
    }

    
    /**
     * The "reason" key is added only when the reason is non-empty; reportEvent delegates here with
     * null.
     */
    public void reportEventWithReason(int eventCode, String reason) {
        if (isClientMissing()) {
            return;
        }
        Map<String, Object> params = buildEventParams(eventCode, System.currentTimeMillis());
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        rptClient.reportEvent(SdkGlobals.getContext(), eventCode, REPORT_CODE_200, System.currentTimeMillis(), params);
    }

    private String getAppId() {
        return BelbeVoSdk.getInstance().getAppId();
    }

    private String getChannelId() {
        return String.valueOf(BelbeVoSdk.getInstance().getChannel().getChannelId(SdkGlobals.getContext()));
    }

    /**
     * Cached once non-empty; an empty result is fetched again on the next event.
     */
    private String getOAID() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = SdkGlobals.getOAID();
        }
        return oaid;
    }

    /**
     * Runs for every event, so each report reads the current network type, open id and zone id;
     * globalData and its user data must be non-null here.
     */
    private Map<String, Object> buildEventParams(int eventCode, long etTime) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(SdkGlobals.getContext());
        Map<String, Object> params = new HashMap<>();
        params.put("sv", "1.6.0");
        params.put("av", AppUtil.getAppVersionName(SdkGlobals.getContext()));
        params.put("pf", 1);
        params.put("ev", eventCode);
        params.put("et", etTime);
        params.put("nm", NetworkUtils.getNetworkTypeName(SdkGlobals.getContext()));
        params.put("pm", DeviceInfoUtil.getModel());
        // 设备码
        params.put("dc", DeviceInfoUtil.getDeviceCode(SdkGlobals.getContext()));
        params.put("oi", DataManager.getInstance().getOpenId(SdkGlobals.getContext()));
        params.put("tz", TimeZone.getDefault().getID());
        params.put("st", REPORT_CODE_200);
        params.put("pi", globalData.getPacketId());
        params.put("adId", getOAID());
        params.put("areaId", StringUtils.safeString(globalData.getUserData().getZoneId()));
        return params;
    }
}
