/*
 * Adapts the pool's getInstance().execute to java.util.concurrent.Executor, so code that takes an
 * Executor can run work there. The one adapter is shared and holds no state, and the pool instance
 * is fetched again on every execute.
 */
package com.mimeno.core.thread;

import java.util.concurrent.Executor;

/**
 * The SDK's worker pool ({@link com.elnodex.utils.ThreadPool}) as an Executor.
 */
public class ThreadPool {

    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            com.elnodex.utils.ThreadPool.getInstance().execute(command);
        }
    };

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
