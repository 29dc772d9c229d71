/*
 * A single Handler on the main looper, shared through getInstance. Its methods queue tasks to run
 * later on the main thread, even when they are called from the main thread itself.
 */
package com.jb.ga0.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class MainThreadExecutor {
    private static MainThreadExecutor sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new MainThreadExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    /**
     * The task runs no sooner than the delay after this call, and later if the main thread is
     * busy.
     */
    public void executeDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
