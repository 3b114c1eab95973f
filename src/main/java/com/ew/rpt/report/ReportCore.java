/*
 * Coordinates event reporting. init() saves the channel settings, queues removal of stored records
 * older than the cache duration, and sends an InitRequest whose response sets the reporting
 * method. Until init succeeds, reportEvent buffers events in an in-memory queue and asks for
 * config again, up to a retry limit. When the method is not 1, a fixed-rate timer moves queued
 * events into SQLite and starts a second timer; that timer counts unreported rows and, once the
 * configured count is reached, marks up to 100 of them and uploads them. With method 2 each event
 * is also sent on its own as it arrives; uploaded rows are deleted, and failed ones return to
 * not-reported unless the error says to discard them.
 */
package com.ew.rpt.report;

import android.content.Context;
import android.util.Log;

import com.ew.rpt.bean.GlobalData;
import com.ew.rpt.bean.InitResponse;
import com.ew.rpt.bean.ReportRecord;
import com.ew.rpt.open.IRptSDK;
import com.ew.rpt.util.CollectionUtil;
import com.ew.rpt.util.JsonUtil;
import com.ew.rpt.util.LogUtil;
import com.ew.rpt.util.PrefUtil;
import com.ew.rpt.util.ThreadUtil;
import com.selviza.sdk.open.Callback;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.open.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Manager class providing SDK layer.
 */
public class ReportCore implements IRptSDK {

    private static final String TAG = LogUtil.makeTag("Core");

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile ReportCore instance;

    /**
     * Shared by reportEvent callers, the upload timer thread and flushEachRecord; each consumer
     * drains it with poll, so every record is taken by only one of them.
     */
    private final ConcurrentLinkedQueue<ReportRecord> pendingRecords = new ConcurrentLinkedQueue<>();
    /**
     * Runs the outdated-record cleanup and onConfigReady off the caller's thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Counts config requests since the last success. reportEvent stops requesting once it exceeds
     * 5: init makes it 1, five more failed calls raise it to 6, and after that no more requests go
     * out until the process restarts.
     */
    private Integer initRetryCount = Integer.valueOf(0);
    /**
     * The method remembered from the previous run, loaded in saveConfig; it decides whether the
     * upload timer starts before any init response has arrived.
     */
    private Integer reportMethod = Integer.valueOf(1);

    /**
     * initInProgress is true from requestConfig until either callback runs, which keeps requests
     * from overlapping.
     */
    private boolean initInProgress = false;
    /**
     * Set once on the first successful init and never reset here; it gates the check timer,
     * realtime mode and per-event flushing.
     */
    private boolean initialized = false;

    /**
     * Each future is held only to tell whether its timer is still running; neither is cancelled in
     * this class.
     */
    private ScheduledFuture<?> uploadFuture;
    private ScheduledFuture<?> checkFuture;

    // Ensure each timer is scheduled only once.
    private boolean flushScheduled = false;
    private boolean checkScheduled = false;


    private ReportCore() {
        // Empty, no need to initialize
    }

    /**
     * Get a singleton ReportCore instance.
     *
     * @return {@link ReportCore} instance
     */
    public static ReportCore getInstance() {
        if (instance == null) {
            synchronized (ReportCore.class) {
                // Double-checked locking
                if (instance == null) {
                    instance = new ReportCore();
                }
            }
        }

        return instance;
    }

    @Override
    public void onAppLaunch(Context context) {
        Log.d(TAG, "onAppLaunch");
        // onAppLaunch must run before init and reportEvent, because those read
        // SdkContext.getContext() and ConfigManager's global data.
        SdkContext.init(context);
        LogUtil.init(context);
        ConfigManager.getInstance().init(context);
    }

    @Override
    public void init(Context context, int sdkType, String channelId, String skey) {
        // Calls made while a request is in flight or after success do nothing, so the first
        // channelId and skey stay in effect.
        if (!initInProgress && !initialized) {
            saveConfig(channelId, skey, sdkType);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    clearOutdatedRecords();
                }
            });
            requestConfig();
        }
    }

    private void requestConfig() {
        // Update <em>initInProgress</em> to indicate an init() request is in progress
        initInProgress = true;
        initRetryCount = initRetryCount + 1;

        InitRequest request = new InitRequest();
        // The network work and the callback both run on the shared pool, so handleResponse and
        // onError run off the main thread.
        request.setCallbackExecutor(ThreadUtil.Pool.get());
        request.setNetExecutor(ThreadUtil.Pool.get());
        request.setCallback(new Callback<InitResponse>() {

            @Override
            public void onSuccess(InitResponse result) {
                handleResponse(result);
            }

            // The config is updated before initialized is set, so code that checks initialized
            // finds the response's duration, counts and method already applied.
            protected void handleResponse(InitResponse response) {
                ConfigManager.getInstance().updateConfig(response);

                initialized = true;

                // Update <em>initInProgress</em> to indicate an init() request is finished
                initInProgress = false;
                initRetryCount = 0;

                // Remember the reporting method for the next start
                PrefUtil.put("LastMethod", Integer.valueOf(response.getMethod()));

                // Config received, apply the reporting policy
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        onConfigReady();
                    }
                });
            }

            // initialized and initRetryCount are left as they are, so the next reportEvent call
            // sends another request until the count limit is passed.
            @Override
            public void onError(ExError error) {
                // Update <em>initInProgress</em> to indicate an init() request is finished
                initInProgress = false;
            }
        });
        request.execute();
    }

    /**
     * Runs once per successful init, on the executor. Realtime mode means the stored init
     * response's method is 1.
     */
    private void onConfigReady() {
        boolean realtime = isRealtimeMode();

        if (realtime) {
            // Events are not kept in this mode, drop the pending ones
            pendingRecords.clear();
        } else {
            // Upload records left over from before
            checkNotReportedRecords();
            // Persist buffered events periodically
            startUploadTimer();
        }
    }

    /**
     * Each created timer gets its own single-thread scheduler with an initial delay of 0.
     * flushScheduled makes later calls return at once, even calls made after init changes the
     * method.
     */
    private void startUploadTimer() {
        if (flushScheduled) {
            // Already scheduled
            return;
        } else {
            flushScheduled = true;

            if (uploadFuture == null || uploadFuture.isDone()) {
                // The period comes from computeIntervalSeconds, which caches its first value, so a
                // timer started before init keeps the duration configured at that moment. A
                // duration of 1 gives (int)(1 × 0.5) = 0, and scheduleAtFixedRate rejects a period
                // that is not positive with IllegalArgumentException.
                uploadFuture = Executors.newSingleThreadScheduledExecutor()
                        .scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    saveBufferedRecords();
                                } catch (Exception e) {
                                    // Ignore so the scheduled task keeps running
                                }
                            }
                        }, 0, computeIntervalSeconds(), TimeUnit.SECONDS);

                // Notified only when a new timer is actually created.
                SdkContext.onUploadStarted(SdkContext.getContext());
            }
        }
    }

    private void startCheckTimer() {
        // Requires initialized because the period is the config duration. Unlike the upload timer
        // it is not scaled: with a duration of 60 the check runs every 60 s, while the upload
        // timer runs every 30 s.
        if (checkScheduled || !initialized) {
            return;
        }

        checkScheduled = true;
        if (checkFuture == null || checkFuture.isDone()) {
            checkFuture = Executors.newSingleThreadScheduledExecutor().
                    scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkUploadThreshold();
                            } catch (Exception e) {
                                // Ignore so the scheduled task keeps running
                            }
                        }
                    }, 0, ConfigManager.getInstance().getConfig().getDuration(), TimeUnit.SECONDS);
        }
    }

    private void saveConfig(final String channelId, final String skey, final int sdkType) {
        // Reloaded here so reportEvent can decide about the upload timer before the new response
        // arrives; the default is 1.
        reportMethod = PrefUtil.get("LastMethod", Integer.valueOf(1));

        GlobalData data = ConfigManager.getInstance().getGlobalData(SdkContext.getContext());
        data.setAppId(channelId);
        data.setChannelId(skey);
        data.setSourceType(sdkType);
        // Persisted before the init request goes out, so sendLogs' cached global data carries
        // these ids.
        ConfigManager.getInstance().saveGlobalData(SdkContext.getContext());
    }

    @Override
    public void reportEvent(Context context, int type, int event, long ts, Map<String, Object> params) {
        // Events are queued unless init has completed and the stored method is 1. A null key marks
        // a record that has not been written to the database yet.
        if (!initialized || !isRealtimeMode()) {
            // pendingRecords is ThreadSafe Queue, no need wait/lock/synchronized
            pendingRecords.offer(new ReportRecord(null, type, event, ts, params));

            if (!initialized) {
                if (!initInProgress) {
                    // Persist events while init() has not completed
                    if (reportMethod != 1) {
                        // Before init, the timer starts only if the previous run's method was not
                        // 1; otherwise events stay in memory until onConfigReady decides.
                        startUploadTimer();
                    }

                    // Retry limit check, traced at the initRetryCount field: once it exceeds 5,
                    // events are still queued but no further request is made.
                    if (initRetryCount > 5) {
                        return;
                    }

                    requestConfig();
                }

            } else {
                // Reached only after init with a method other than 1; it either sends the queue at
                // once or makes sure the upload timer is running.
                flushOnEvent();
            }
        }
    }

    private void checkNotReportedRecords() {
        // A null status applies no stat filter, so up to 100 of the oldest rows are fetched
        // whatever their status, including rows left at 1 by an earlier run.
        AsyncTask<List<ReportRecord>> task = new AsyncTask<List<ReportRecord>>("checkNotReportRecords",
                new Callable<List<ReportRecord>>() {
                    @Override
                    public List<ReportRecord> call() throws Exception {
                        return queryNotReported();
                    }

                    private List<ReportRecord> queryNotReported() throws Exception {
                        return ReportDbManager.getInstance().queryByStatus(
                                null);
                    }
                },
                new SimpleCallback<List<ReportRecord>>() {
                    @Override
                    public void callback(List<ReportRecord> result) {
                        onRecords(result);
                    }

                    private void onRecords(List<ReportRecord> result) {
                        // retry is false, so on failure the rows stay in the database with their
                        // current status and no reset or discard happens.
                        uploadRecords(result, false);
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * The records come from the database and carry row keys. On success those rows are deleted; on
     * failure, and only when retry is true, they are either discarded or set back to status 0 for
     * a later threshold check.
     */
    private void uploadRecords(final List<ReportRecord> records, final boolean retry) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        // Batched database uploads use type 3, while flushEachRecord sends single events with type
        // 2.
        sendLogs(3, records, new Callback<Void>() {

            @Override
            public void onSuccess(Void result) {
                onSent(result);
            }

            private void onSent(Void result) {
                clearReportedRecords(records);
            }

            @Override
            public void onError(ExError error) {
                if (retry) {
                    if (ErrorChecker.shouldDiscard(error)) {
                        clearReportedRecords(records);
                    } else {
                        // Mark the records as not reported again
                        List<Long> params = extractIds(records);
                        resetReportStatus(params);
                    }
                }
            }
        });
    }

    private void sendLogs(int type, List<ReportRecord> records, Callback<Void> callback) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }

        ReportRequest request = new ReportRequest(type);
        GlobalData globalData = ConfigManager.getInstance().getCachedGlobalData();
        request.addParam("ai", globalData.getAppId());
        request.addParam("ci", globalData.getChannelId());

        request.addParam("ts", Long.valueOf(System.currentTimeMillis()));

        // Only the first record's adId is sent, as a request parameter for the whole batch.
        request.addParam("adId", records.get(0).getParams().get("adId"));

        // Records whose params are empty are left out of logs but are still deleted on success,
        // because clearReportedRecords receives the full list.
        request.addBodyParam("logs", buildLogsArray(records));
        request.setNetExecutor(ThreadUtil.Pool.get());
        request.setCallback(callback);
        request.execute();
    }

    /**
     * Setting status 0 makes checkUploadThreshold count these rows again, so they go out with a
     * later batch.
     */
    private void resetReportStatus(final List<Long> params) {
        AsyncTask<Integer> task = new AsyncTask<Integer>("resetReportStatus",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return updateRecords();
                    }

                    private Integer updateRecords() throws Exception {
                        return ReportDbManager.getInstance().markNotReported(params);
                    }
                },
                new SimpleCallback<Integer>() {
                    @Override
                    public void callback(Integer result) {
                        onResult(result);
                    }

                    private void onResult(Integer result) {
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Returns null for a null list. For example, three records of which one has empty params
     * produce a two-element array; the param maps are passed as they are to JsonUtil.
     */
    private JSONArray buildLogsArray(List<ReportRecord> records) {
        if (records == null) {
            return null;
        }

        List<Map<String, Object>> logs = new ArrayList<>();
        for (ReportRecord record : records) {
            if (CollectionUtil.hasEntries(record.getParams())) {
                // Skip empty logs
                logs.add(record.getParams());
            }
        }

        return JsonUtil.toJsonArray(logs);
    }

    /**
     * Records without a positive key, such as queued ones that never reached the database, are
     * skipped because there is no row to delete.
     */
    private void clearReportedRecords(List<ReportRecord> records) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        List<Long> params = new ArrayList<>();
        for (ReportRecord record : records) {
            if (record != null && record.getKey() != null && record.getKey() > 0) {
                params.add(record.getKey());
            }
        }

        clearReportedIds(params);
    }

    private void clearReportedIds(final List<Long> params) {
        if (CollectionUtil.isEmpty(params)) {
            return;
        }
        // Filtered again so that ids passed straight to this method are checked too; the final
        // list is captured by the background task.
        final List<Long> validIds = new ArrayList<>();
        for (Long id : params) {
            if (id != null && id > 0) {
                validIds.add(id);
            }
        }

        AsyncTask<Integer> task = new AsyncTask<Integer>("clearReportedRecords",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return updateRecords();
                    }

                    private Integer updateRecords() throws Exception {
                        return ReportDbManager.getInstance().deleteByIds(validIds);
                    }
                },
                new SimpleCallback<Integer>() {
                    @Override
                    public void callback(Integer result) {
                        onResult(result);
                    }

                    private void onResult(Integer result) {
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    private void clearOutdatedRecords() {
        // CACHE_DURATION is in milliseconds. Records with ts strictly below this are removed.
        final long clearBefore = System.currentTimeMillis() - AppConstants.NetConfig.CACHE_DURATION;
        AsyncTask<Integer> task = new AsyncTask<Integer>("clearOutdated",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return deleteOutdated();
                    }

                    private Integer deleteOutdated() throws Exception {
                        return ReportDbManager.getInstance().deleteOutdated(clearBefore);
                    }
                },
                new SimpleCallback<Integer>() {
                    @Override
                    public void callback(Integer result) {
                        onResult(result);
                    }

                    private void onResult(Integer result) {
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    private void flushOnEvent() {
        // Reads the method from ConfigManager's config, while isRealtimeMode reads it from the
        // stored init response.
        Integer method = ConfigManager.getInstance().getConfig().getMethod();

        if (method == 2) {
            flushEachRecord();
        } else {
            startUploadTimer();
        }
    }

    private void flushEachRecord() {
        // Drain by polling so each record is taken from the queue exactly once.
        List<ReportRecord> records = new ArrayList<>();
        ReportRecord polled;
        while ((polled = pendingRecords.poll()) != null) {
            records.add(polled);
        }

        if (CollectionUtil.isNotEmpty(records)) {
            for (final ReportRecord record : records) {
                List<ReportRecord> list = new ArrayList<>();
                list.add(record);
                // Each record is sent in its own type 2 request with no callback, so nothing is
                // persisted, retried or deleted for these; they never reached the database.
                sendLogs(2, list, null);
            }
        }
    }

    /**
     * Called only once initialized is true: reportEvent short-circuits on !initialized, and
     * onConfigReady runs after success. By then onInitResponse has stored the response in
     * GlobalData.
     */
    private boolean isRealtimeMode() {
        GlobalData data = ConfigManager.getInstance().getGlobalData(SdkContext.getContext());
        return data.getInitResponse().getMethod() == 1;
    }

    /**
     * Computed once and kept for the life of the singleton; later config changes do not alter the
     * upload period.
     */
    private Integer cachedInterval;

    private int computeIntervalSeconds() {
        if (cachedInterval == null) {
            double interval = ConfigManager.getInstance().getConfig().getDuration();
            double defaultFactor = SdkContext.useShortInterval() ? 0.3 : 0.5;
            // For example, a duration of 60 gives 60 × 0.5 = 30 s, or 60 × 0.3 = 18 s when
            // SdkContext asks for the short interval; the fraction is truncated.
            cachedInterval = (int) (interval * defaultFactor);
        }
        return cachedInterval;
    }

    /**
     * Runs on the upload timer thread. The null check covers a record taken by flushEachRecord
     * between isEmpty and poll.
     */
    private void saveBufferedRecords() {
        if (!pendingRecords.isEmpty()) {
            final List<ReportRecord> buffered = new ArrayList<>();
            while (!pendingRecords.isEmpty()) {
                ReportRecord record = pendingRecords.poll();
                if (record != null) {
                    buffered.add(record);
                }
            }

            AsyncTask<List<Long>> task = new AsyncTask<List<Long>>("saveRecords",
                    new Callable<List<Long>>() {
                        @Override
                        public List<Long> call() throws Exception {
                            return insertRecords();
                        }

                        private List<Long> insertRecords() throws Exception {
                            // ReportDbManager writes every row with stat 0, so they count toward
                            // the upload threshold.
                            return ReportDbManager.getInstance().insertRecords(buffered);
                        }
                    },
                    new SimpleCallback<List<Long>>() {
                        @Override
                        public void callback(List<Long> result) {
                            onRecords(result);
                        }

                        private void onRecords(List<Long> result) {
                            // Start the periodic threshold check; checkScheduled keeps it from starting twice
                            startCheckTimer();
                        }
                    });
            TaskExecutor.getInstance().submit(task);
        }
    }

    /**
     * With counts set to 50, a count of 49 rows at status 0 does nothing and 50 triggers an
     * upload. A single upload takes at most 100 rows, so a larger backlog drains over several
     * checks.
     */
    private void checkUploadThreshold() {
        AsyncTask<Long> task = new AsyncTask<Long>("getNotReportLogsCounts",
                new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return countRecords();
                    }

                    private Long countRecords() throws Exception {
                        return ReportDbManager.getInstance().countByStatus(0);
                    }
                },
                new SimpleCallback<Long>() {
                    @Override
                    public void callback(Long result) {
                        onCount(result);
                    }

                    private void onCount(Long result) {
                        if (result >= ConfigManager.getInstance().getConfig().getCounts()) {
                            uploadPendingRecords();
                        }
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    private void uploadPendingRecords() {
        // Takes up to 100 of the oldest rows at status 0 and marks them 1 before uploading, so
        // checks that run while the upload is in flight do not count or fetch them again.
        AsyncTask<List<ReportRecord>> task = new AsyncTask<List<ReportRecord>>("getNotReportLogs",
                new Callable<List<ReportRecord>>() {
                    @Override
                    public List<ReportRecord> call() throws Exception {
                        return queryNotReported();
                    }

                    private List<ReportRecord> queryNotReported() throws Exception {
                        return ReportDbManager.getInstance().queryByStatus(0);
                    }
                },
                new SimpleCallback<List<ReportRecord>>() {
                    @Override
                    public void callback(List<ReportRecord> result) {
                        onRecords(result);
                    }

                    private void onRecords(final List<ReportRecord> records) {
                        AsyncTask<Integer> task = new AsyncTask<Integer>("setStatusReporting",
                                new Callable<Integer>() {
                                    @Override
                                    public Integer call() throws Exception {
                                        return updateStatus();
                                    }

                                    private Integer updateStatus() throws Exception {
                                        return ReportDbManager.getInstance().updateStatus(
                                                extractIds(records),
                                                Integer.valueOf(1));
                                    }
                                },
                                new SimpleCallback<Integer>() {
                                    @Override
                                    public void callback(Integer result) {
                                        onResult(result);
                                    }

                                    private void onResult(Integer result) {
                                        // An empty result still passes through here: updateStatus
                                        // returns 0 and uploadRecords returns early.
                                        uploadRecords(records, true);
                                    }
                                });
                        TaskExecutor.getInstance().submit(task);
                    }
                });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Returns an empty list rather than null; only positive keys are kept, which excludes records
     * never written to the database.
     */
    private static List<Long> extractIds(List<ReportRecord> records) {
        List<Long> ids = new ArrayList<>();
        if (CollectionUtil.isEmpty(records)) {
            return ids;
        }
        for (ReportRecord record : records) {
            if (record != null && record.getKey() != null && record.getKey() > 0) {
                ids.add(record.getKey());
            }
        }

        return ids;
    }

}
