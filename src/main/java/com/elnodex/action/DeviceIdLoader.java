/*
 * Fetches device identifiers by passing the context and callback to a new OaidProvider; the result
 * reaches the caller only through that callback, never as a return value.
 */
package com.elnodex.action;

import android.content.Context;

import com.elnodex.bean.DeviceInfo;
import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.oaid.OaidProvider;

public class DeviceIdLoader {
    /**
     * 获取OAID
     *
     * @param context 上下文对象
     * @param callback 执行结果回调
     */
    static void loadDeviceInfo(Context context, final SimpleCallback<DeviceInfo> callback) {
        new OaidProvider().getDeviceInfo(context, callback);
    }

}
