package com.jb.ga0.commerce.util.thread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background worker taking the waiting tasks by their order (the tasks are Comparable).
 */
public class TaskQueue {
    /**
     * The first task starts the worker directly and is never queued; later ones wait and are taken
     * in compareTo order. A task that is not Comparable fails when queued.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), ThreadPool.WORKERS);

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the tasks that have not started.
     */
    public void clear() {
        executor.getQueue().clear();
    }
}
