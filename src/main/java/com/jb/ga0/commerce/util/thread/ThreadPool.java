/*
 * Each pool has a fixed number of daemon workers and an unbounded queue, so execute accepts any
 * number of tasks and the ones beyond the thread count wait their turn. getInstance shares one
 * two-thread pool, and TaskQueue builds its thread from WORKERS too.
 */
package com.jb.ga0.commerce.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of background workers taking tasks in submission order.
 */
public class ThreadPool {
    static final ThreadFactory WORKERS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "commerce-worker");
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    };

    private static ThreadPool sInstance;

    private final ThreadPoolExecutor executor;

    public ThreadPool(int threads) {
        // Core equals max and core threads do not time out, so once a worker has started it stays
        // for the life of the pool.
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), WORKERS);
    }

    public static synchronized ThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPool(2);
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the tasks that have not started.
     */
    public void clear() {
        // Tasks already running are not interrupted.
        executor.getQueue().clear();
    }
}
