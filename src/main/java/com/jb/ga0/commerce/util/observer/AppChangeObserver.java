/*
 * getInstance builds the single receiver on the application context, and listeners can be added or
 * removed at any time. Because the receiver is registered without a handler, onReceive runs on the
 * main thread and calls every current listener with the package name taken from the broadcast's
 * data URI.
 */
package com.jb.ga0.commerce.util.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the system's package added / removed / replaced broadcasts to its listeners. The added and
 * removed broadcasts that are part of an update are reported once, as replaced.
 */
public class AppChangeObserver extends BroadcastReceiver {

    public interface AppChangeListener {
        void onAppInstalled(String packageName);

        void onAppUninstalled(String packageName);

        void onAppReplaced(String packageName);
    }

    private static AppChangeObserver sInstance;

    /**
     * Copy-on-write, so a listener can unregister itself inside a callback without disturbing the
     * loop in onReceive.
     */
    private final CopyOnWriteArrayList<AppChangeListener> listeners = new CopyOnWriteArrayList<AppChangeListener>();

    private AppChangeObserver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The package actions carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public static synchronized AppChangeObserver getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the registration does not keep an activity alive.
            sInstance = new AppChangeObserver(context.getApplicationContext());
        }
        return sInstance;
    }

    public void registerListener(AppChangeListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being called twice when it is registered twice;
            // null is ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(AppChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For a package: URI the scheme-specific part is the package name: package:com.foo.bar
        // gives com.foo.bar.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        for (AppChangeListener listener : listeners) {
            // Replaced is reported whatever the replacing flag says; added and removed are
            // reported only when they are not part of an update.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                listener.onAppReplaced(packageName);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
                listener.onAppInstalled(packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
                listener.onAppUninstalled(packageName);
            }
        }
    }
}
