/*
 * Replaces the process-wide uncaught-exception handler, keeping the previous one to hand on to.
 * `init` must run with a context before any crash, because the toast, the device info and the log
 * path all use `mContext`. On a crash it shows a toast from a new thread with its own looper and
 * gathers ids and device details into `crashInfo`. It writes them with the stack traces as JSON to
 * external storage, then waits three seconds and passes the crash to the previous handler.
 * `crashInfo` is one shared map, so its keys are overwritten rather than cleared between crashes.
 */
package com.mimeno.core.login;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.util.DeviceInfo;
import com.mimeno.core.util.JsonUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.permission.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = Logger.buildTag("CrashHandler");

    /**
     * Created eagerly when the class loads, so `getInstance` needs no locking.
     */
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;

    private UncaughtExceptionHandler defaultHandler;

    /**
     * Insertion order is kept, so the JSON lists the ids, then the device fields, then `Cause` and
     * `Detail`.
     */
    private Map<String, String> crashInfo = new LinkedHashMap<String, String>();

    /**
     * Used only to build the log file name, not inside the JSON.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
    	Logger.info(TAG, "init");
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	Log.e(TAG, "crash:\n", ex);
        // `handleCrash` returns false only for a null throwable; every real crash takes the else
        // branch.
        if (!handleCrash(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread time to display before control passes to the previous
                // handler.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            	Log.e(TAG, "error : ", e);
            }
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast来显示崩溃提示
        new Thread() {
            @Override
            public void run() {
                try {
                    // A new thread has no looper, and a toast needs one; `loop` keeps this thread
                    // running so the toast can show.
                    Looper.prepare();
                    Toast.makeText(mContext,
                            ResourceUtils.getString(mContext, "my_crash_tip"), Toast.LENGTH_LONG)
                            .show();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // 收集设备参数信息
        collectExtraInfo(mContext, crashInfo);
        // 保存日志文件
        saveCrashLog(ex);
        return true;
    }

    /**
     * A null map is replaced with a new one. Missing global data records "0" for both ids. Device
     * entries are added last and overwrite any key they share with the ids.
     */
    private Map<String, String> collectExtraInfo(Context ctx, Map<String, String> infoMap) {
        if (infoMap == null) {
            infoMap = new LinkedHashMap<String, String>();
        }
        GlobalData globalData = DataManager.getInstance().getGlobalData(ctx);
        infoMap.put("AppID", globalData == null ? "0" : globalData.getAppId());
        infoMap.put("PackedID", globalData == null ? "0" : globalData.getPacketId());
        Map<String, String> deviceInfo = DeviceInfo.getDeviceInfo(ctx);
        infoMap.putAll(deviceInfo);
        return infoMap;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        // Without storage permission nothing is written, and `Cause` and `Detail` are not added to
        // the map.
        if (!PermissionChecker.hasStoragePermission(mContext)) {
            return null;
        }
        crashInfo.put("Cause", ex.getLocalizedMessage());
        StringWriter strWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(strWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Adds the trace of each nested cause in turn, outermost first.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = strWriter.toString();
        crashInfo.put("Detail", result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The local-time stamp is for reading; the millisecond value keeps two crashes in the
            // same second from sharing a file name.
            String fileName = "Error-" + time + "-" + timestamp + ".log";
            // When storage is not mounted, no file is written, but the name is still returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = SdkConstants.StoragePaths.ROOT_CRASH_DIR
                        + "/" + mContext.getPackageName() + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                String json = JsonUtils.toJson(crashInfo);
                fos.write(json .getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
