/*
 * Runs at most one polling loop per package on the main looper. startCheck posts a Runnable that
 * runs at once and then every CHECK_INTERVAL until the package is seen in the foreground or the
 * deadline passes. The checks map holds each pending Runnable so a newer startCheck or removeCheck
 * can cancel it. The deadline uses elapsedRealtime, so wall-clock changes do not move it.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evrotia.commerce.tokencoin.database.KeyValueStore;

import java.util.HashMap;
import java.util.List;

/**
 * Watches whether an installed package gets opened (one of its processes comes to the
 * foreground) within the check time; the listener hears onAppActivated or, when the time is up,
 * onAppNotActivated, with the tag given to startCheck.
 */
class AppActivateChecker {
	/** How often the running processes are looked at. */
	static final long CHECK_INTERVAL = 10 * 1000;

	interface ActivateListener {
		void onAppActivated(String pkg, Object tag);

		void onAppNotActivated(String pkg, Object tag);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Maps each package to its pending Runnable. Access is synchronized on the map so calls from
	 * any thread agree on a single entry per package.
	 */
	private final HashMap<String, Runnable> checks = new HashMap<String, Runnable>();

	AppActivateChecker(Context context, KeyValueStore store) {
		// Only the application context is kept, so the checker does not hold an Activity alive.
		this.context = context.getApplicationContext();
	}

	void startCheck(final String pkg, long checkTime, final ActivateListener listener, final Object tag) {
		// Example: a checkTime of 60,000 ms looks at 0, 10, …, 60 s, which is seven looks. At the
		// 60 s look, if the app is still not open, onAppNotActivated fires. A checkTime of zero or
		// less gives a single look.
		final long deadline = SystemClock.elapsedRealtime() + checkTime;
		Runnable check = new Runnable() {
			@Override
			public void run() {
				if (isOpened(pkg)) {
					// The entry is removed before the listener runs. That way a listener that
					// calls startCheck again for the same package keeps its new loop.
					removeCheck(pkg, listener);
					listener.onAppActivated(pkg, tag);
				} else if (SystemClock.elapsedRealtime() >= deadline) {
					removeCheck(pkg, listener);
					listener.onAppNotActivated(pkg, tag);
				} else {
					handler.postDelayed(this, CHECK_INTERVAL);
				}
			}
		};
		synchronized (checks) {
			// A second start for the same package replaces the first. The old loop's pending run
			// is cancelled, and its listener hears nothing.
			Runnable old = checks.put(pkg, check);
			if (old != null) {
				handler.removeCallbacks(old);
			}
		}
		handler.post(check);
	}

	/**
	 * Stops the loop for pkg without calling any listener. A package with no entry is ignored.
	 */
	void removeCheck(String pkg, ActivateListener listener) {
		synchronized (checks) {
			Runnable check = checks.remove(pkg);
			if (check != null) {
				handler.removeCallbacks(check);
			}
		}
	}

	private boolean isOpened(String pkg) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches a foreground process named exactly pkg or "pkg:" plus a suffix. For
				// example, "com.a:push" matches "com.a", but "com.ab" does not.
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& (pkg.equals(info.processName) || info.processName.startsWith(pkg + ":"))) {
					return true;
				}
			}
		}
		return false;
	}
}
