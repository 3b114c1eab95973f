/*
 * A process-wide holder that passes Runnables to one lazily created TaskExecutor of the cached
 * type.
 */
package com.elnodex.utils;

import java.util.List;

public class ThreadPool {

    private static volatile ThreadPool instance;
    private TaskExecutor executor;

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * The executor is created on first use. With TYPE_CACHED, the size 1 only sets the core size
     * of TaskExecutor's scheduled pool; the cached pool adds threads as needed.
     */
    private TaskExecutor getExecutor() {
        if (executor == null) {
            executor = new TaskExecutor(TaskExecutor.TYPE_CACHED, 1);
        }
        return executor;
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * A null list is ignored. Each runnable is submitted separately, so the runnables may run at
     * the same time.
     */
    public void executeAll(List<Runnable> runnables) {
        if (runnables == null) {
            return;
        }

        for (Runnable r : runnables) {
            getExecutor().execute(r);
        }
    }
}
