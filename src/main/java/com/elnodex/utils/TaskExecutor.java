package com.elnodex.utils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps two independent pools: one for immediate tasks (executor) and one for delayed or periodic
 * tasks (scheduledExecutor).
 */
public final class TaskExecutor {
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_CACHED = 1;
    public static final int TYPE_SINGLE = 2;

    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;


    /**
     * Forces callers through the (type, corePoolSize) constructor.
     */
    private TaskExecutor() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The scheduled pool is always created with corePoolSize. TYPE_FIXED needs corePoolSize >= 1,
     * and TYPE_CACHED and TYPE_SINGLE ignore it. Any other type leaves executor null, so every
     * non-scheduled method then throws NullPointerException.
     */
    public TaskExecutor(int type, int corePoolSize) {
        scheduledExecutor = Executors.newScheduledThreadPool(corePoolSize);
        switch (type) {
            case TYPE_FIXED:
                executor = Executors.newFixedThreadPool(corePoolSize);
                break;
            case TYPE_CACHED:
                executor = Executors.newCachedThreadPool();
                break;
            case TYPE_SINGLE:
                executor = Executors.newSingleThreadExecutor();
                break;
            default:
                break;
        }
    }

    /**
     * Executes the given command at some time in the future.
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * runnables must not be null. Tasks are submitted in list order, but may run in parallel.
     */
    public void executeAll(List<Runnable> runnables) {
        for (final Runnable runnable : runnables) {
            executor.execute(runnable);
        }
    }

    /**
     * Initiates an orderly shutdown in which previously submitted
     * tasks are executed, but no new tasks will be accepted.
     */
    public void shutdown() {
        // Affects only executor. scheduledExecutor keeps running and accepting tasks, and the same
        // holds for shutdownNow, isShutdown, isTerminated and awaitTermination.
        executor.shutdown();
    }

    /**
     * Attempts to stop all actively executing tasks.
     */
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * Returns {@code true} if this executor has been shut down.
     */
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * Returns {@code true} if all tasks have completed following shut down.
     */
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * Blocks until all tasks have completed execution after a shutdown request.
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    /**
     * Submits a value-returning task for execution and returns a Future representing the pending results of the task.
     */
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that task.
     */
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that task.
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Executes the given tasks, returning a list of Futures holding their status and results when all complete.
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    /**
     * Executes the given tasks, returning a list of Futures holding their status and results when all complete or the timeout expires, whichever happens first.
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    /**
     * Executes the given tasks, returning the result of one that has completed successfully (i.e., without throwing an exception), if any do.
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    /**
     * Executes the given tasks, returning the result of one that has completed successfully (i.e., without throwing an exception), if any do before the given timeout elapses.
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    /**
     * Creates and executes a one-shot action that becomes enabled after the given delay.
     */
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Runs on scheduledExecutor, so it is independent of the type chosen and of shutdown().
        return scheduledExecutor.schedule(command, delay, unit);
    }

    /**
     * Creates and executes a ScheduledFuture that becomes enabled after the given delay.
     */
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(callable, delay, unit);
    }


    /**
     * Creates and executes a periodic action that becomes enabled first after the given initial delay, and subsequently with the given period;
     * that is executions will commence after initialDelay then initialDelay+period, then initialDelay + 2 * period, and so on.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                                  long initialDelay, long period, TimeUnit unit) {
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * Creates and executes a periodic action that becomes enabled first after the given initial delay, and subsequently with the given delay between the termination of one execution and the commencement of the next.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                     long initialDelay, long delay, TimeUnit unit) {
        return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }


    /**
     * Sleeps in sync mode.
     *
     * @param second the second number
     */
    public static void sleepSeconds(long second) {
        // An interrupt ends the sleep early and is swallowed, and the caller cannot tell.
        try {
            TimeUnit.SECONDS.sleep(second);
        } catch (Exception unused) {
        }
    }

    /**
     * Sleeps in sync mode.
     *
     * @param ms the millisecond number
     */
    public static void sleep(long ms) {
        try {
            // A negative ms makes Thread.sleep throw, which is swallowed, so the call returns at
            // once.
            Thread.sleep(ms);
        } catch (Exception unused) {
        }
    }


    /**
     * A null runnable is ignored. With newThread false, the caller's thread blocks for duration
     * and then runs the task itself.
     */
    public static void runWithDelay(final Runnable runnable, final long duration, final boolean newThread) {
        if (runnable == null) {
            return;
        }
        if (newThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sleep(duration);
                    runnable.run();
                }
            }).start();
        } else {
            sleep(duration);
            runnable.run();
        }
    }

    public static void runAsyncAfter(final Runnable runnable, final long delay) {
        if (runnable == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A negative delay skips the sleep and runs immediately.
                if (delay >= 0) {
                    sleep(delay);
                }
                runnable.run();
            }
        }).start();
    }

}
