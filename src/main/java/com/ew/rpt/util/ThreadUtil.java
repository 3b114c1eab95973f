/*
 * Adds one shared cached thread pool to the inherited thread helpers.
 */
package com.ew.rpt.util;

import com.selviza.sdk.util.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@link ThreadUtils#sleep} and the reporting SDK's shared pool.
 */
public class ThreadUtil extends ThreadUtils {

    public static class Pool {
        /**
         * Created on the first Pool.get() call, when the holder class is initialized. Idle threads
         * are reused, and new ones are made as needed.
         */
        private static final ExecutorService POOL = Executors.newCachedThreadPool();

        public static Executor get() {
            return POOL;
        }
    }
}
