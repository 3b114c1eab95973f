/*
 * Manages a single shared binding to a remote service, whose action, service package and caller
 * package come from config values. Requests go through a(b, d). When the interface a is connected,
 * each request is forwarded at once. Otherwise it is queued, but only while a bind is pending or
 * after a new bind starts. onServiceConnected clears the binding flag, sets a, flushes the queue
 * through c() and notifies the a_3 listeners. The connection callbacks and request sending
 * synchronize on c_3.
 */
package com.ss.android.downloadlib.a.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.addownload.j;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class a_2 {

    /**
     * volatile is required for the double-checked locking in a(), so that other threads never see
     * a partly built instance.
     */
    private static volatile a_2 instance = null;
    /**
     * Requests waiting for a connection. c() sends and clears them, and b() discards them.
     */
    private final List<Pair<b, d>> pendingRequests = new ArrayList<>();
    /**
     * Listeners called under c_3 on each connect and disconnect.
     */
    public final List<a_3> b = new ArrayList<>();


    private boolean h = true;
    private boolean autoBind = false;
    private Context appContext;
    private volatile boolean binding = false;
    /**
     * The remote interface; it is null while not connected, and while it is non-null requests
     * bypass the queue.
     */
    public c a;
    /**
     * Value copied into request.f when the caller left that field empty.
     */
    private String n = "";
    public final Object c_3 = new Object();
    private static String serviceAction="";
    private static String servicePackage="";
    private static String callerPackage="";

    private a_2() {
    }

    public static a_2 a() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }


    /**
     * The action, service package and caller package are decoded only once, on the first call
     * while serviceAction is empty. Returns true when no bind is needed; otherwise returns the result
     * of bindService.
     */
    public boolean a(Context context, boolean autoBind) {

        // 服务的 action、包名和本应用包名从下发配置中解密得到
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject jsonObject = j.i();
            String key = jsonObject.optString("s");
            serviceAction = com.ss.android.socialbase.appdownloader.f.c.a(jsonObject.optString("q"), key);
            servicePackage = com.ss.android.socialbase.appdownloader.f.c.a(jsonObject.optString("u"), key);
            callerPackage = com.ss.android.socialbase.appdownloader.f.c.a(jsonObject.optString("w"), key);
        }


        this.autoBind = autoBind;
        if (context != null) {
            appContext = context.getApplicationContext();
            if (TextUtils.isEmpty(callerPackage)) {
                callerPackage = appContext.getPackageName();
            }

            // When context is null, or when a is already connected or a bind is pending, no bind
            // is made and the method returns true. True from bindService only means the request
            // was accepted; the connection arrives later through serviceConnection.
            if (a == null && !d()) {
                Intent intent = a(context);
                // When a(Context) finds no unique service, there is nothing to bind.
                if (intent == null) {
                    return false;
                }
                return appContext.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            }
        }

        return true;
    }

    //服务解绑
    public void b() {
        if (a != null) {
            appContext.unbindService(serviceConnection);
            a = null;
        }
        b.clear();
        pendingRequests.clear();
    }

    //远程服务连接管理
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Order matters here: a must be set before c() flushes the queue, because c() calls a
            // directly.
            synchronized (c_3) {
                a(false);
                a = c.a_2.a(service);
                c();

                for (a_3 mListener : b) {
                    mListener.a();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (c_3) {
                a(false);
                // With a null again, the next a(b, d) call tries to rebind through a(appContext,
                // autoBind). Queued requests are kept.
                a = null;

                for (a_3 mListener : b) {
                    mListener.b();
                }
            }
        }
    };

    //找服
    public Intent a(Context context) {
        Intent intent = new Intent();
        intent.setAction(serviceAction);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
        // Zero matches or more than one gives null. For example, two services that answer the
        // action yield no intent, even if one of them is in servicePackage.
        if (resolveInfos == null || resolveInfos.size() != 1) {
            return null;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            if (servicePackage.equals(packageName)) {
                ComponentName component = new ComponentName(packageName, className);
                Intent serviceIntent = new Intent(intent);
                serviceIntent.setComponent(component);
                return serviceIntent;
            }
        }
        return null;
    }

    //发送请求
    public void a(b request, d response) {
        // Holding c_3 keeps a from changing during the call and stops the queue from being flushed
        // at the same time.
        synchronized (c_3) {
            request.e = callerPackage;
            if (TextUtils.isEmpty(request.f)) {
                request.f = n;
            }
            if (a != null) {
                try {
                    a.a(request, response);
                } catch (RemoteException e) {
                    // A RemoteException is only logged; the request is not queued for a retry.
                    e.printStackTrace();
                }
            } else {
                // When no bind is pending and a new bind returns false, the request is dropped
                // without notice.
                if (d() || a(appContext, autoBind)) {
                    pendingRequests.add(Pair.create(request, response));
                }
            }
        }
    }


    /**
     * Meant to be called with a non-null a, as onServiceConnected does under c_3. Each failed
     * remote call is logged and the rest are still sent, then the queue is emptied.
     */
    public void c() {
        for (Pair<b, d> pair : pendingRequests) {
            try {
                a.a(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        pendingRequests.clear();
    }

    /**
     * Reports the flag that a(boolean) sets; onServiceConnected and onServiceDisconnected both
     * reset it to false.
     */
    public boolean d() {

        return binding;
    }

    public void a(boolean binding) {
        this.binding = binding;
    }

    /**
     * Callback pair: a() runs after the service connects and the queue is flushed, and b() runs
     * after it disconnects.
     */
    public interface a_3 {
        void a();

        void b();
    }

}
