/*
 * Looks up device identifiers off the caller's thread by loading a system class by name through
 * reflection and calling its four getters with the context.
 */
package com.elnodex.utils.oaid;

import android.content.Context;

import com.elnodex.bean.DeviceInfo;
import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.ThreadPool;

import java.lang.reflect.Method;

/**
 * 获取移动安全联盟设备标识 (OAID, UDID, VAID, AAID).
 * 读取系统提供的标识接口; 设备不提供时各项为 null. 回调总会且只会调用一次 (在后台线程).
 */
public class OaidProvider {

    private static final String ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    public void getDeviceInfo(final Context context, final SimpleCallback<DeviceInfo> callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo info;
                try {
                    Class<?> clazz = Class.forName(ID_PROVIDER);
                    // Any failure to load or create the provider makes all four ids null.
                    Object provider = clazz.newInstance();
                    // Each getter is read on its own, so a failing or absent method leaves only
                    // its own id null.
                    info = new DeviceInfo(read(clazz, provider, "getOAID", context),
                            read(clazz, provider, "getUDID", context),
                            read(clazz, provider, "getVAID", context),
                            read(clazz, provider, "getAAID", context));
                } catch (Throwable e) {
                    info = new DeviceInfo(null, null, null, null);
                }
                // The result is delivered only through the callback; with a null callback the work
                // still runs and its result is dropped.
                if (callback != null) {
                    callback.callback(info);
                }
            }
        });
    }

    private static String read(Class<?> clazz, Object provider, String name, Context context) {
        try {
            Method method = clazz.getMethod(name, Context.class);
            // A non-string return makes the cast throw, and the catch turns that into null.
            return (String) method.invoke(provider, context);
        } catch (Throwable e) {
            return null;
        }
    }
}
