package com.belbevo.sdk.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for API requests: requests and their callbacks run on a background pool; the direct
 * executor runs a task on the calling thread, which the anti-addiction heartbeat thread needs so
 * that each request and its callback finish inside one turn of its loop.
 */
public class ApiConfigHolder {

    private static final ExecutorService REQUEST_EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public static Executor getRequestExecutor() {
        return REQUEST_EXECUTOR;
    }

    public static Executor getCallbackExecutor() {
        return CALLBACK_EXECUTOR;
    }

    public static Executor getExecutor() {
        return DIRECT_EXECUTOR;
    }
}
