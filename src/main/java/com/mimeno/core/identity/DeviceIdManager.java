/*
 * Supplies a device identifier. It first loads the last saved id from preferences, then starts the
 * imported Main library with the key from SDKConfigs and asks it for a query id through an
 * asynchronous listener. The listener stores each non-empty result in memory and in preferences.
 * getDeviceId returns whatever is cached, which is empty until initDeviceId has run and either
 * found a stored id or received a callback.
 */
package com.mimeno.core.identity;

import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.PrefsHelper;
import com.mimeno.core.login.SDKConfigs;
import com.mimeno.core.util.Logger;

/**
 * 设备指纹管理器
 */
public class DeviceIdManager {
    private static final String TAG = Logger.makeTag("DuManager");
    private static volatile DeviceIdManager instance;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    private static final Object lock = new Object();

    private String deviceId = "";

    private DeviceIdManager() {

    }

    public void initDeviceId(Context context){
        // Restoring the saved id first lets getDeviceId answer before the asynchronous query
        // finishes.
        deviceId = PrefsHelper.getInstance(ActivityHelper.getContext()).getString("DuDeviceId", "");

        Main.init(context, SDKConfigs.loadInstance().getDigitalUnionKey());
        Main.getQueryID(context, "", "", 1, new Listener() {
            @Override
            public void handler(String s) {
                Logger.d(TAG, "getQueryID: " + s);
                saveDeviceId(s);
            }
        });
    }

    private void saveDeviceId(String queryID){
        synchronized (lock) {
            // Empty results are ignored, so a previously saved id is kept instead of being wiped.
            if (!TextUtils.isEmpty(queryID)) {
                this.deviceId = queryID;
                PrefsHelper.getInstance(ActivityHelper.getContext()).putString("DuDeviceId", queryID);
            }
        }
    }

    /**
     * 获取设备指纹
     */
    public String getDeviceId(){
        synchronized (lock) {
            return deviceId;
        }

    }
}
