/*
 * Hands a task, its delay in milliseconds and the newThread flag to the ad SDK's executor.
 */
package com.mimeno.core.util;

import com.elnodex.utils.TaskExecutor;

public class TaskRunner {

    public static void runDelayed(Runnable runnable, long ms, boolean newThread) {
        TaskExecutor.runWithDelay(runnable, ms, newThread);
    }
}
