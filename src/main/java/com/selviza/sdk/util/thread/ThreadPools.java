/*
 * Keeps two cached pools, one for requests and one for callbacks. Their threads are daemons named
 * after their pool, so they do not hold the JVM open and can be told apart in thread dumps.
 */
package com.selviza.sdk.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests and callbacks run on two growing pools: retries sleep on request threads and the
 * heartbeat sleeps on callback threads, so no task waits behind them.
 */
public class ThreadPools {
    /**
     * A cached pool starts a thread whenever none is idle and drops threads idle for sixty
     * seconds, so there is no queue and no thread limit.
     */
    private static final ExecutorService REQUEST = Executors.newCachedThreadPool(factory("mrsdk-request"));
    private static final ExecutorService CALLBACK = Executors.newCachedThreadPool(factory("mrsdk-callback"));

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static Executor getRequestExecutor() {
        return REQUEST;
    }

    public static Executor getCallbackExecutor() {
        return CALLBACK;
    }
}
