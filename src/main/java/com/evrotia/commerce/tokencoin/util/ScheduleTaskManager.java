/*
 * Runs delayed tasks on the main looper, keyed by int id in a SparseArray so cancel can find the
 * Runnable to remove. One-shot tasks drop their entry before calling the listener. Repeating tasks
 * post themselves again before each call, so they run until cancel.
 */
package com.evrotia.commerce.tokencoin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 定时任务: 按id延时执行, 同一id可取消
 */
public class ScheduleTaskManager {
	private static ScheduleTaskManager sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SparseArray<Runnable> mTasks = new SparseArray<Runnable>();

	public interface TaskListener {
		void onTimeUp();
	}

	private ScheduleTaskManager() {
	}

	public static synchronized ScheduleTaskManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScheduleTaskManager();
		}
		return sInstance;
	}

	/**
	 * @param oneShot true: 只执行一次; false: 每隔delay重复执行, 直到cancel
	 */
	public void schedule(final int id, final long delay, final boolean oneShot, final TaskListener listener) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (oneShot) {
					synchronized (mTasks) {
						mTasks.remove(id);
					}
				} else {
					// The next run is posted before the listener is called, so a cancel from
					// inside onTimeUp still removes it.
					mHandler.postDelayed(this, delay);
				}
				listener.onTimeUp();
			}
		};
		synchronized (mTasks) {
			mTasks.put(id, task);
		}
		mHandler.postDelayed(task, delay);
	}

	public void cancel(int id) {
		synchronized (mTasks) {
			Runnable task = mTasks.get(id);
			if (task != null) {
				mHandler.removeCallbacks(task);
				mTasks.remove(id);
			}
		}
	}
}
