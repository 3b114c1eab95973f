/*
 * Eager singleton around one single-thread executor. Submitted tasks run one at a time, in the
 * order they were submitted.
 */
package com.ew.rpt.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread, so the database work runs in the order it was submitted.
 */
class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static TaskExecutor getInstance() {
        return INSTANCE;
    }

    void submit(AsyncTask<?> task) {
        // execute returns at once. A failing task is handled inside AsyncTask and does not affect
        // this executor.
        executor.execute(task);
    }
}
