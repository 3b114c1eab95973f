/*
 * Contract of the reporting client: a launch notice, setup with the SDK type and ids, and event
 * reports that carry a timestamp and a parameter map.
 */
package com.ew.rpt.open;

import android.content.Context;

import java.util.Map;

/**
 * Reporting client as the SDKs that load it by name call it.
 */
public interface IRptSDK {

    void onAppLaunch(Context context);

    void init(Context context, int sdkType, String appId, String channelId);

    void reportEvent(Context context, int type, int event, long ts, Map<String, Object> params);
}
