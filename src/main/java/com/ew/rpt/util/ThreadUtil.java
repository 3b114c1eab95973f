package com.ew.rpt.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread helpers and the SDK's shared pool.
 */
public class ThreadUtil {

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class Pool {
        private static final ExecutorService POOL = Executors.newCachedThreadPool();

        public static Executor get() {
            return POOL;
        }
    }
}
