/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It logs each crash
 * with its stack trace, then passes the same thread and exception to whichever handler was
 * installed before register ran.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.util.Log;

import com.belbevo.sdk.util.LogUtil;

public class ModuleInitializer implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogUtil.makeLogTag("CrashHandler");

    private static ModuleInitializer instance = new ModuleInitializer();

    private ModuleInitializer() {
    }

    public static ModuleInitializer getInstance() {
        return instance;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    public void register(Context context) {
        // The previous handler must be read before it is replaced; read afterwards, it would be
        // this object and uncaughtException would call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "crash:\n", e);

        // 调用默认的异常处理器
        defaultHandler.uncaughtException(t, e);
    }
}
