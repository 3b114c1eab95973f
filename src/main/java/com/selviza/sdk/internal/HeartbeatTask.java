/*
 * Polls the exchange endpoint in a loop for one openId. Each round builds a fresh AdExchangeTask
 * with this object as the callback. Success and retryable errors both sleep for the configured
 * duration on the callback's thread, then start the next round via restart. Received orders go to
 * the listener on the UI thread. cancel sets a shared flag and drops the current request, and the
 * flag is checked before and after each sleep and again under the lock in restart.
 */
package com.selviza.sdk.internal;

import com.selviza.sdk.open.Callback;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.open.MRListener;
import com.selviza.sdk.open.OrderData;
import com.selviza.sdk.util.Logger;
import com.selviza.sdk.util.StringUtils;
import com.selviza.sdk.util.ThreadUtils;

import java.util.List;

class HeartbeatTask implements Callback<List<OrderData>> {
    private static final String TAG = Logger.tag("HBTask");
    private final String openId;
    private final MRListener listener;
    private final String taskId;
    private final int duration;
    private AdExchangeTask request;
    /**
     * Set only by cancel and never reset, so once true it blocks every later round.
     */
    private boolean cancelled;

    public HeartbeatTask(String openId, MRListener listener) {
        this.openId = openId;
        this.listener = listener;
        this.taskId = StringUtils.randomString(8);
        // Read once at construction, so the init data must already be stored in the config; later
        // config changes don't affect this task.
        duration = SdkManager.getInstance().getConfig().getInitData().getHeartbeatDuration();
        request = createRequest();
    }

    private AdExchangeTask createRequest() {
        final AdExchangeTask request = new AdExchangeTask();
        request.putParam("appid", SdkManager.getInstance().getConfig().getAppId());
        request.putParam("openid", openId);
        // The timestamp is taken when the request is built, so each restart sends a new tt value.
        request.putParam("tt", String.valueOf(System.currentTimeMillis()));
        request.setCallback(this);
        return request;
    }

    public void start() {
        Logger.debug(TAG, logPrefix() + "start");
        request.execute();
    }

    private void restart() {
        Logger.debug(TAG, logPrefix() + "restart");
        // cancel() may run on another thread at any point, so the swap is done under the lock and
        // nothing is sent once the task has been cancelled.
        final AdExchangeTask next;
        synchronized (this) {
            if (cancelled || request == null) return;
            request.cancel();
            request = createRequest();
            next = request;
        }
        next.execute();
    }

    public synchronized void cancel() {
        Logger.warn(TAG, logPrefix() + "cancel");
        cancelled = true;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void handleOrders(List<OrderData> orders) {
        if (cancelled) return;
        onOrderReceived(orders);
        Logger.debug(TAG, logPrefix() + duration + "s后再次HB");
        // Blocks the thread that delivered the callback, for example 30 seconds with the default
        // init data, before the next round.
        ThreadUtils.sleepSeconds(duration);
        if (cancelled) return;
        restart();
    }

    @Override public void onError(ExError error) {
        Logger.warn(TAG, "doHB error: " + error);
        if (cancelled) return;
        // If either switch is off, the loop ends here without calling cancel, so no further round
        // is sent.
        if (!SdkSettings.getInstance().isHbEnabled() || !SdkManager.getInstance().getConfig().getInitData().isEnableHB()) return;
        // Code 100 ends the task for good rather than scheduling another round.
        if (error.getCode() == 100) {
            cancel();
            return;
        }
        Logger.warn(TAG, logPrefix() + duration + "s后再次HB");
        ThreadUtils.sleepSeconds(duration);
        if (cancelled) return;
        restart();
    }

    private void onOrderReceived(final List<OrderData> orders) {
        if (listener == null) return;
        // The listener always runs on the main thread and receives the list exactly as delivered.
        SdkHelper.runOnUiThread(new Runnable() {
            @Override public void run() {
                listener.onOrderReceived(orders);
            }
        });
    }

    private String logPrefix() {
        return "HBTaskId[" + taskId + "]: ";
    }

    @Override public void onSuccess(List<OrderData> orders) {
        handleOrders(orders);
    }
}
