/*
 * Holds three shared executors as static fields; they are created when the class loads and are
 * never shut down.
 */
package com.belbevo.sdk.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for API requests: requests run on a background pool and their callbacks on the main
 * thread (the screens that ask update their views there); the direct executor runs a task on the
 * calling thread, which the anti-addiction heartbeat thread needs so that each request and its
 * callback finish inside one turn of its loop.
 */
public class ApiConfigHolder {

    /**
     * Cached pool: each request gets an idle thread or a new one, so submitted requests are not
     * queued behind one another.
     */
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newCachedThreadPool();
    private static final Executor CALLBACK_EXECUTOR = new Executor() {
        // Bound to the main looper when it is created, so posts land on the main thread whichever
        // thread calls execute.
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting always defers the command, even when called on the main thread, so a
            // callback never runs inside the caller's own stack.
            main.post(command);
        }
    };
    private static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs synchronously; any exception from the task reaches the caller of execute.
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
