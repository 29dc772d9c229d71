/*
 * Keeps the last connectivity it saw in two fields. They are read once when getInstance first
 * builds the receiver, and again on each CONNECTIVITY_ACTION broadcast. A callback fires only for
 * a field whose value differs from the one held before that broadcast, so repeated broadcasts with
 * no change notify nobody.
 */
package com.jb.ga0.commerce.util.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the connectivity broadcasts bring the device on or off line, and on or
 * off wifi.
 */
public class NetStateObserver extends BroadcastReceiver {

    public interface NetStateListener {
        void onNetStateChanged(boolean isConnected);

        void onWifiStateChanged(boolean isWifi);
    }

    private static NetStateObserver sInstance;

    /**
     * Copy-on-write, so listeners can be added or removed while onReceive iterates.
     */
    private final CopyOnWriteArrayList<NetStateListener> listeners = new CopyOnWriteArrayList<NetStateListener>();
    /**
     * State after the latest readState; onReceive compares against it as the baseline.
     */
    private boolean connected;
    private boolean wifi;

    @SuppressWarnings("deprecation")
    private NetStateObserver(Context context) {
        // Reading the state before registering sets the baseline, so the immediate delivery of the
        // sticky connectivity broadcast notifies nobody unless something really changed.
        readState(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetStateObserver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetStateObserver(context.getApplicationContext());
        }
        return sInstance;
    }

    public void registerListener(NetStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Snapshot taken before readState overwrites the fields. Example: moving from wifi to
        // mobile keeps connected true and flips wifi, so only onWifiStateChanged(false) is sent.
        boolean wasConnected = connected;
        boolean wasWifi = wifi;
        readState(context);
        for (NetStateListener listener : listeners) {
            if (connected != wasConnected) {
                listener.onNetStateChanged(connected);
            }
            if (wifi != wasWifi) {
                listener.onWifiStateChanged(wifi);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void readState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        // Wifi counts only while connected, so going offline from wifi reports both changes. The
        // short circuit also means info is non-null whenever getType is called.
        wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
