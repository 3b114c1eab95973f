/*
 * Reads the package name out of an apk file, registers a receiver for the system's package-added
 * broadcast, then hands the file to ApkInstaller. When a broadcast names that package, the
 * receiver unregisters itself and reports the name through the callback. The singleton holds one
 * pending receiver, so a new install first removes the previous one's. An unreadable archive or an
 * installer that throws reports onFailed instead.
 */
package com.mimeno.core.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.mimeno.core.util.ApkInstaller;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer and reports its package once Android has added
 * it.
 */
public class InstallManager {

    private static InstallManager instance;

    /** The receiver of the last install, until its package is added. */
    private BroadcastReceiver pending;

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    public void install(Activity activity, File apk, final InstallCallback callback) {
        final Context context = activity.getApplicationContext();
        // A null file, or one the package manager cannot parse, yields no PackageInfo, so onFailed
        // is called before anything is registered.
        PackageInfo info = apk == null ? null
                : context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            callback.onFailed();
            return;
        }
        final String pkg = info.packageName;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: uri, so without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getData() != null && pkg.equals(intent.getData().getSchemeSpecificPart())) {
                    context.unregisterReceiver(this);
                    pending = null;
                    callback.onInstalled(pkg);
                }
            }
        };
        // An earlier install whose package never came (the user cancelled it) gives up its receiver.
        if (pending != null) {
            context.unregisterReceiver(pending);
        }
        pending = receiver;
        // The receiver is registered before the installer starts, so the broadcast cannot arrive
        // unheard.
        context.registerReceiver(receiver, filter);
        try {
            ApkInstaller.install(context, apk);
        } catch (Exception e) {
            // The receiver just registered is removed and pending cleared before onFailed.
            context.unregisterReceiver(receiver);
            pending = null;
            callback.onFailed();
        }
    }

    public interface InstallCallback {
        void onInstalled(String pkg);

        void onFailed();
    }
}
