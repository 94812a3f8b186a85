/*
 * Sends work either to one static scheduled pool of four daemon threads or to the main looper.
 * Pool tasks run in parallel in no fixed order, and delayed tasks share the same four threads, so
 * a long blocking task holds back the others. The UI helpers make a new Handler on the main looper
 * for each call, and tasks posted there run in posting order with the rest of the main thread's
 * messages.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for background work (network, blocking look-ups, retries with a delay) and the
 * main looper for UI work.
 */
public class TaskManager {
    private static final int POOL_SIZE = 4;

    /**
     * ScheduledThreadPoolExecutor keeps exactly POOL_SIZE threads and an unbounded queue, so extra
     * tasks wait in the queue instead of being rejected.
     */
    private static final ScheduledExecutorService sPool =
            new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    // Daemon threads: pending delayed tasks never keep the process alive.
                    Thread thread = new Thread(r, "baselib-pool-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static <T> Future<T> submitTaskOnThreadPool(Callable<T> task) {
        return sPool.submit(task);
    }

    public static void execThreadPoolTask(Runnable task) {
        // ScheduledThreadPoolExecutor runs even execute through a scheduled future, so an
        // exception thrown by the task is caught there and ends that task without being reported.
        sPool.execute(task);
    }

    public static void execThreadPoolTaskDelay(Runnable task, long delayMs) {
        sPool.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Always posted, even from the main thread, so the task runs after the current one.
     */
    public static void execTaskOnUIThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void execTaskOnUIThreadDelay(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
