/*
 * Wraps an optional event-reporting client that is found at runtime by class name. If that class
 * cannot be loaded or created, the client is null and every public method quietly does nothing.
 * Otherwise initRpt registers the client with a fixed product id and the app id from global data.
 * Each reportEvent call sends the event code together with a parameter map that is rebuilt on
 * every call from device, network, user and global data.
 */
package com.mimeno.core.login;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.util.ClassLoaderUtils;
import com.mimeno.core.util.DeviceInfo;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.NetworkUtils;
import com.ew.rpt.open.IRptFactory;
import com.ew.rpt.open.IRptSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RptManager {

    /**
     * Event codes passed unchanged as eventType both in the call and in the parameter map.
     */
    public static final int EVENT_CODE_501 = 501;
    public static final int EVENT_CODE_502 = 502;
    public static final int EVENT_CODE_503 = 503;
    public static final int EVENT_CODE_504 = 504;
    public static final int EVENT_CODE_505 = 505;
    public static final int EVENT_CODE_506 = 506;
    public static final int EVENT_CODE_507 = 507;
    public static final int EVENT_CODE_508 = 508;
    public static final int EVENT_CODE_509 = 509;
    public static final int EVENT_CODE_510 = 510;
    public static final int EVENT_CODE_511 = 511;
    public static final int EVENT_CODE_512 = 512;
    public static final int EVENT_CODE_513 = 513;
    public static final int EVENT_CODE_514 = 514;
    public static final int EVENT_CODE_515 = 515;
    public static final int EVENT_CODE_516 = 516;
    public static final int EVENT_CODE_517 = 517;
    public static final int EVENT_CODE_518 = 518;
    public static final int EVENT_CODE_519 = 519;
    public static final int EVENT_CODE_521 = 521;
    public static final int EVENT_CODE_522 = 522;
    public static final int EVENT_CODE_523 = 523;
    public static final int EVENT_CODE_524 = 524;
    public static final int EVENT_CODE_525 = 525;
    public static final int EVENT_CODE_526 = 526;
    public static final int EVENT_CODE_527 = 527;
    public static final int EVENT_CODE_528 = 528;
    public static final int EVENT_CODE_529 = 529;
    public static final int EVENT_CODE_530 = 530;
    public static final int EVENT_CODE_531 = 531;
    public static final int EVENT_CODE_532 = 532;
    public static final int EVENT_CODE_533 = 533;
    public static final int EVENT_CODE_534 = 534;
    public static final int EVENT_CODE_535 = 535;
    public static final int EVENT_CODE_536 = 536;
    public static final int EVENT_CODE_537 = 537;
    public static final int EVENT_CODE_538 = 538;
    public static final int EVENT_CODE_539 = 539;
    public static final int EVENT_CODE_540 = 540;
    public static final int EVENT_CODE_541 = 541;
    public static final int EVENT_CODE_542 = 542;
    public static final int EVENT_CODE_543 = 543;
    public static final int EVENT_CODE_544 = 544;
    public static final int EVENT_CODE_545 = 545;
    public static final int EVENT_CODE_546 = 546;
    public static final int EVENT_CODE_547 = 547;
    public static final int EVENT_CODE_548 = 548;
    public static final int EVENT_CODE_549 = 549;
    public static final int EVENT_CODE_550 = 550;
    public static final int EVENT_CODE_552 = 552;
    public static final int EVENT_CODE_553 = 553;


    /**
     * Loaded by name through ClassLoaderUtils, so the app still runs when that class is not
     * packaged.
     */
    private static final String RPT_FACTORY_CLASS = "com.ew.rpt.open.RptFactory";
    private static final String TAG = Logger.createTag("RptManager");
    /**
     * Used three times: as the init argument, as the product argument of each reportEvent call,
     * and as the st field in the map.
     */
    private static final int RPT_PRODUCT_ID = 301;

    private static volatile RptManager instance;
    private IRptSDK rptClient;

    private String oaid;

    /**
     * Any Throwable during loading, including a missing class, is caught, so building the
     * singleton never throws.
     */
    private RptManager() {
        try {
            IRptFactory factory = ClassLoaderUtils.newInstance(RPT_FACTORY_CLASS, IRptFactory.class);
            rptClient = factory == null ? null : factory.createClient();
        } catch (Throwable e) {
            rptClient = null;
            Logger.w(TAG, "RptManager: err: no client");
        }
    }

    /**
     * Double-checked locking on a volatile field creates only one instance even when several
     * threads call this at once.
     */
    public static RptManager getInstance() {
        if (instance == null) {
            synchronized (RptManager.class) {
                if (instance == null) {
                    instance = new RptManager();
                }
            }
        }
        return instance;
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

    public void initRpt() {
        if (isClientMissing()) {
            return;
        }
        // Initializes with the app id from global data as the key; call it after global data has
        // been loaded.
        rptClient.init(ActivityHelper.getContext(), RPT_PRODUCT_ID, getRptKey(), "0");
    }

    public void reportEvent(int eventType) {
        reportEventWithReason(eventType, null);
    }

    public void report(int eventType) {
        reportEvent(eventType);
    }

    /**
     * The reason is added only when it is non-empty, so reportEvent(n) sends the same map as
     * passing a null or empty reason.
     */
    public void reportEventWithReason(int eventType, String reason) {
        if (isClientMissing()) {
            return;
        }
        Map<String, Object> data = buildEventParams(eventType, System.currentTimeMillis());
        if (!TextUtils.isEmpty(reason)) {
            data.put("reason", reason);
        }
        // This timestamp and the et value in the map come from two separate clock reads and may
        // differ by a millisecond or so.
        rptClient.reportEvent(ActivityHelper.getContext(), eventType, RPT_PRODUCT_ID, System.currentTimeMillis(), data);
    }


    private String getRptKey() {
        return DataManager.getInstance().getGlobalData(ActivityHelper.getContext()).getAppId();
    }

    /**
     * Caches only a non-empty value, so an empty result is fetched again on the next event.
     */
    private String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = ActivityHelper.getOAID(ActivityHelper.getContext());
        }
        return oaid;
    }

    /**
     * Builds a new map for each event, so changes in network state or user id show up in the next
     * report.
     */
    private Map<String, Object> buildEventParams(int eventType, long timestamp) {
        GlobalData gData = DataManager.getInstance().getGlobalData(ActivityHelper.getContext());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sv", "5.8.3");
        data.put("av", DeviceInfo.getAppVersion(ActivityHelper.getContext()));
        data.put("pf", 1);
        data.put("ev", eventType);
        data.put("et", timestamp);
        data.put("nm", NetworkUtils.getNetworkType(ActivityHelper.getContext()));
        data.put("pm", DeviceInfo.getModel());
        data.put("dc", DeviceInfo.getDeviceCode(ActivityHelper.getContext()));
        data.put("ui", DataManager.getInstance().getUserData(ActivityHelper.getContext()).getUserId());
        data.put("tz", TimeZone.getDefault().getID());
        data.put("st", RPT_PRODUCT_ID);
        data.put("nai", gData.getAppId());
        data.put("pi", gData.getPacketId());
        data.put("adId", getOaid());
        return data;
    }

}
