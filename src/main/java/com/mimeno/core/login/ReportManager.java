/*
 * Collects login-flow events into one shared report and sends them through LoginApi, and also
 * forwards simple mode reports and uploads saved crash logs. The singleton instance owns a single
 * ReportRequest, whose device fields and key are fixed when it is first built, and a loginDone
 * flag. reportInitStart2 clears loginDone and queues an init_start event without sending it.
 * reportInitEnd2 then sends it together with init_end. The login and check events each replace the
 * event list with one event and are skipped once a successful login has set loginDone. Crash-log
 * upload runs on a pool thread.
 */
package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.ReportEvent;
import com.mimeno.core.bean.ReportRequest;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.DeviceInfo;
import com.mimeno.core.util.FileSizeFormatter;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.permission.PermissionChecker;
import com.elnodex.utils.ThreadPool;

import java.io.File;
import java.util.ArrayList;

public class ReportManager {
    private static final String TAG = Logger.createTag("ReportManager");

    private static ReportManager instance;

    /**
     * Built lazily by getOrCreateReport and never replaced, so every later send reuses the same
     * request object and only its event list changes.
     */
    private ReportRequest report;
    /**
     * Set only by a login_success report with result 1, and cleared only by reportInitStart2;
     * while true, login and check events are dropped.
     */
    private boolean loginDone;

    private ReportManager(){}

    /**
     * Creation is not synchronized; all the static report methods below read the shared report and
     * flag through this one instance.
     */
    public static ReportManager getInstance(){
        if(instance==null){
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * @param context 上下文
     */
    public static void flushRecords(Context context){
        LoginApi.flushReports(context, null);
    }

    /**
     * 上报某种类型事件
     * @param context   上下文
     * @param reportType 上报类型
     */
    private static void sendReport(Context context, boolean reported, int reportType, ResultCallback<Void> callback){
        // The boolean is sent as a number: true becomes 1 and false becomes 2, alongside the mode
        // number chosen by the sendReportModeN wrappers.
        LoginApi.sendReport(context, reported?1:2, reportType, callback);
    }

    public static void sendReportMode6(Context context, boolean reported){
        sendReport(context, reported, 6, null);
    }

    public static void sendReportMode1(Context context, boolean reported){
        sendReport(context, reported, 1, null);
    }

    public static void sendReportMode2(Context context, boolean reported){
        sendReport(context, reported, 2, null);
    }

    public static void sendReportMode3(Context context, boolean reported){
        sendReport(context, reported, 3, null);
    }

    public static void sendReportMode4(Context context, boolean reported){
        sendReport(context, reported, 4, null);
    }

    public static void sendReportMode5(Context context, boolean reported){
        sendReport(context, reported, 5, null);
    }

    /**
     * The user centre's tabs: modes 1 account, 2 messages, 3 gifts, 4 help.
     */
    public static void reportAccountTab(Context context, boolean reported){
        sendReportMode1(context, reported);
    }

    public static void reportMessageTab(Context context, boolean reported){
        sendReportMode2(context, reported);
    }

    public static void reportGiftTab(Context context, boolean reported){
        sendReportMode3(context, reported);
    }

    public static void reportHelpTab(Context context, boolean reported){
        sendReportMode4(context, reported);
    }

    /**
     * 提交异常日志
     * @param context 上下文
     * @param errorInfo 错误详细信息
     */
    public static void uploadErrorLog(final Context context, int type, String errorInfo, final ResultCallback<Void> callback){
        // The caller's callback is wrapped so both outcomes are delivered on the UI thread, and a
        // null callback makes the upload fire-and-forget.
        LoginApi.uploadErrorLog(context, type, errorInfo,  new ResultCallback<Void>(){

            @Override
            public void onSuccess(final Void result) {
                if(callback!=null){
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }

            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                if (callback != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty server message is replaced by the localized text for the
                            // error code, so the caller always gets a message.
                            callback.onError(errorCode, StringUtils.isEmpty(errorMsg) ? ErrorMessages.getErrorMessage(context, errorCode) : errorMsg);
                        }
                    });
                }
            }

        });
    }

    public static void uploadPendingErrors(final Context context){

        // Reading and deleting files happens on a pool thread so the caller is not blocked by disk
        // I/O.
        ThreadPool.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                uploadErrorFiles(context);
            }
        });
    }

    private static void uploadErrorFiles(Context context){
        // Without storage permission it returns at once and leaves every file in place for a later
        // call.
        if(!PermissionChecker.hasStoragePermission(context)){
            return;
        }
        String errorInfo;
        GlobalData gdata = DataManager.getInstance().getGlobalData(context);
        // Scans the crash directory for this app's package name, so apps sharing the root
        // directory do not pick up each other's logs.
        for(File file: FileSizeFormatter.listFiles(SdkConstants.StoragePaths.ROOT_CRASH_DIR+"/"+context.getPackageName()+"/",
                new ArrayList<>())){
            // Only files named with the Error- prefix are uploaded; any other file found here is
            // deleted unread.
            if(file.getName().startsWith("Error-")){
                errorInfo = FileSizeFormatter.readFile(file,"UTF-8").toString();
                // No callback is passed, so deleting the file below does not wait for or depend on
                // the upload result.
                uploadErrorLog(context, 0, errorInfo, null);
                // When the packet id equals "10000" the file is kept after upload, so it will be
                // uploaded again on the next scan.
                if(!"10000".equals(gdata.getPacketId())){
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    private ReportRequest getOrCreateReport(Context context){
        if(report==null){
            report = new ReportRequest();
            // The key is the creation time in milliseconds and stays the same for every report
            // sent from this instance.
            report.setKey(String.valueOf(System.currentTimeMillis()));
            report.setModel(DeviceInfo.getModel());
            report.setDeviceCode(DeviceInfo.getDeviceCode(context));
            report.setOsVersion(DeviceInfo.getOsVersion());
            report.setBrand(DeviceInfo.getBrand());
            report.setEvents(new ArrayList<ReportEvent>());
        }
        return report;
    }

    /**
     * 上报SDK初始化开始
     * @param context 上下文
     */
    static void reportInitStart2(Context context) {
        Logger.d(TAG, "reportInitStart() called with: context = [" + context + "]");

        // Clearing the flag lets a fresh init cycle report login events again after an earlier
        // successful login.
        getInstance().setLoginDone(false);

        ReportEvent event = new ReportEvent();
        event.setEventName("init_start");
        event.setTime(System.currentTimeMillis());
        event.setResult(1);


        // Appends to the existing list without sending and without checking isReportable, so
        // init_start waits for reportInitEnd2 to carry it.
        ReportRequest report = ReportManager.getInstance().getOrCreateReport(context);
        report.getEvents().add(event);

        Logger.d(TAG, "reportInitStart: %s", report.toJson());
    }

    /**
     * 上报SDK初始化完成
     * @param context 上下文
     * @param result  结果
     */
    static void reportInitEnd2(Context context, int result){

        Logger.d(TAG, "reportInitEnd() called with: context = [" + context + "], result = ["+result+"]");
        // If reporting is off, the queued init_start stays in the list and a later init cycle
        // appends another one beside it.
        if(!isReportable(context)){
            return;
        }
        ReportEvent event = new ReportEvent();
        event.setEventName("init_end");
        event.setTime(System.currentTimeMillis());
        event.setResult(result);


        ReportRequest report = ReportManager.getInstance().getOrCreateReport(context);
        report.getEvents().add(event);
        Logger.d(TAG, "reportInitEnd: %s", report.toJson());
        // For example, start then end with result 1 sends two events, [init_start result 1,
        // init_end result 1], in a single request.
        LoginApi.sendEventReport(context, report, null);
    }

    /**
     * 上报登录接口开始
     * @param context 上下文
     */
    static void reportLoginStart2(Context context){
        Logger.d(TAG, "reportLoginStart() called with: context = [" + context + "]");
        if(!isReportable(context)){
            return;
        }

        // Once a login has succeeded in this init cycle, further login_start events are not
        // reported.
        if(ReportManager.getInstance().loginDone){
            return;
        }
        ReportEvent event = new ReportEvent();
        event.setEventName("login_start");
        event.setTime(System.currentTimeMillis());
        event.setResult(1);


        ReportRequest report = ReportManager.getInstance().getOrCreateReport(context);
        // The list is replaced rather than appended to, so any events still queued from init are
        // discarded and only login_start is sent.
        report.setEvents(new ArrayList<ReportEvent>());
        report.getEvents().add(event);

        Logger.d(TAG, "reportLoginStart: %s", report.toJson());
        LoginApi.sendEventReport(context, report, null);
    }

    /**
     * 上报登录完成（成功或失败）
     * @param context 上下文
     * @param result  结果
     */
    private static void reportLoginEnd2(Context context, String eventType, int result){

        Logger.d(TAG, "reportLoginEnd() called with: context = [" + context + "], result = ["+result+"]");

        if(!isReportable(context)){
            return;
        }
        if(ReportManager.getInstance().loginDone){
            return;
        }
        ReportEvent event = new ReportEvent();
        event.setEventName(eventType);
        event.setTime(System.currentTimeMillis());
        event.setResult(result);

        // Only a success with result 1 sets the flag; fail (0) and cancel (2) leave it false so a
        // later retry is still reported.
        if(eventType.equals("login_success") && result == 1) {
            ReportManager.getInstance().setLoginDone(true);
        }

        ReportRequest report = ReportManager.getInstance().getOrCreateReport(context);
        // As with login_start, the request carries just this one event.
        report.setEvents(new ArrayList<ReportEvent>());
        report.getEvents().add(event);

        Logger.d(TAG, "reportLoginEnd: %s", report.toJson());
        LoginApi.sendEventReport(context, report, null);
    }

    /**
     * 上报登录成功
     * @param context 上下文
     */
    static void reportLoginSuccess2(Context context){
        Logger.d(TAG, "reportLoginSuccess() called with: context = [" + context + "]");
        reportLoginEnd2(context, "login_success", 1);
    }

    /**
     * 上报登录失败
     * @param context 上下文
     */
    public static void reportLoginFailed2(Context context){
        Logger.d(TAG, "reportLoginFailed() called with: context = [" + context + "]");
        reportLoginEnd2(context, "login_fail", 0);
    }

    /**
     * 上报取消登录
     * @param context 上下文
     */
    static void reportLoginCanceled2(Context context){
        Logger.d(TAG, "reportLoginCanceled() called with: context = [" + context + "]");
        reportLoginEnd2(context, "login_cancel", 2);
    }

    /**
     * 上报认证开始
     * @param context 上下文
     */
    static void reportVerifyStart(Context context){
        reportOther(context, "verify_start", 1);
    }

    /**
     * 上报认证完成
     * @param context 上下文
     */
    static void reportVerifyEnd(Context context){
        reportOther(context, "verify_end", 1);
    }

    /**
     * 上报检查消息开始
     * @param context 上下文
     */
    static void reportCheckMsgStart(Context context){
        reportOther(context, "check_msg_start", 1);
    }

    /**
     * 上报检查消息完成
     * @param context 上下文
     */
    static void reportCheckMsgEnd(Context context){
        reportOther(context, "check_msg_end", 1);
    }

    /**
     * Shared path for the verify and message-check events; it follows the same reportable and
     * loginDone gates and the same one-event list as the login reports.
     */
    private static void reportOther(Context context, String eventType, int result){
        if(!isReportable(context)){
            return;
        }
        if(ReportManager.getInstance().loginDone){
            return;
        }
        ReportEvent event = new ReportEvent();
        event.setEventName(eventType);
        event.setTime(System.currentTimeMillis());
        event.setResult(result);


        ReportRequest report = ReportManager.getInstance().getOrCreateReport(context);

        report.setEvents(new ArrayList<ReportEvent>());
        report.getEvents().add(event);

        Logger.d(TAG, "reportOthers: %s", report.toJson());
        LoginApi.sendEventReport(context, report, null);
    }

    private void setLoginDone(boolean done){
        this.loginDone = done;
    }

    private static boolean isReportable(Context context){
        // Reporting is on only when the init data's report status is exactly 2; any other value
        // silences every method that checks it.
        return DataManager.getInstance().getGlobalData(context).getInitData().getReportStatus()==2;
    }

    public static void sendPendingReports(Context context) {
        // Passes a null callback, so the caller gets no result from this call.
        LoginApi.sendPendingReports(context, null);
    }
}
