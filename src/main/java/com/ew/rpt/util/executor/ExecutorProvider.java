/*
 * Hands out the same shared cached pool as ThreadUtil.Pool, not a separate executor.
 */
package com.ew.rpt.util.executor;

import com.ew.rpt.util.ThreadUtil;

import java.util.concurrent.Executor;

/**
 * Default executor of requests: the SDK's shared pool.
 */
public class ExecutorProvider {

    public static Executor getExecutor() {
        return ThreadUtil.Pool.get();
    }
}
