package com.jb.ga0.commerce.util.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.resetSingletons;
import static testsupport.TestSupport.sendConnectivity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ObserversTest {
    private final StringBuilder calls = new StringBuilder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons(AppChangeObserver.class, NetStateObserver.class);
    }

    @Test
    public void packageBroadcastsReachTheListenerAndAnUpdateIsOneReplace() {
        AppChangeObserver.getInstance(app).registerListener(new AppChangeObserver.AppChangeListener() {
            @Override
            public void onAppInstalled(String packageName) {
                calls.append("installed ").append(packageName).append(';');
            }

            @Override
            public void onAppUninstalled(String packageName) {
                calls.append("uninstalled ").append(packageName).append(';');
            }

            @Override
            public void onAppReplaced(String packageName) {
                calls.append("replaced ").append(packageName).append(';');
            }
        });
        send(Intent.ACTION_PACKAGE_ADDED, false);
        send(Intent.ACTION_PACKAGE_REMOVED, true);
        send(Intent.ACTION_PACKAGE_ADDED, true);
        send(Intent.ACTION_PACKAGE_REPLACED, true);
        send(Intent.ACTION_PACKAGE_REMOVED, false);
        assertEquals("installed com.example.app;replaced com.example.app;uninstalled com.example.app;",
                calls.toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void connectivityBroadcastsReportOnlyChanges() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        NetStateObserver.getInstance(app).registerListener(new NetStateObserver.NetStateListener() {
            @Override
            public void onNetStateChanged(boolean isConnected) {
                calls.append("net ").append(isConnected).append(';');
            }

            @Override
            public void onWifiStateChanged(boolean isWifi) {
                calls.append("wifi ").append(isWifi).append(';');
            }
        });
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        sendConnectivity();
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        sendConnectivity();
        sendConnectivity();
        assertEquals("net false;net true;wifi true;", calls.toString());
    }

    private void send(String action, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.app"))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    private void setNetwork(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
