/*
 * Application base that, when the process starts, registers the application context and then tells
 * the reporting manager about the launch.
 */
package com.mimeno.core;

import android.app.Application;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.util.Logger;

/**
 * The SDK's Application base: it gives the application context to the SDK's context holder
 * (ActivityHelper under its package names, SdkHelper) and tells the reporting SDK of the launch.
 */
public abstract class BaseApp extends Application {

    /**
     * Protected, so subclasses can log under their own tag.
     */
    protected String getTag() {
        return Logger.makeTag("BaseApp");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the launch notice, so anything the notice reaches can already use the
        // context.
        ActivityHelper.setContext(this);
        Logger.d(getTag(), "onCreate");
        RptManager.getInstance().notifyAppLaunch(this);
    }
}
