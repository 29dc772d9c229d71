package com.tortetix.gamesdk.component;

import android.app.Application;
import android.content.ContentProviderClient;

import com.tortetix.gamesdk.common.device.DeviceInfo;

/**
 * Brings up the SDK's ConfigProvider, whose start sets the content uri the stores keep their values
 * through; it is a no-op where the provider is already running.
 */
public class ComponentInit {

    public static void init(Application application) {
        // Acquiring a client is enough to start the provider. It is released at once because no
        // call goes through it.
        ContentProviderClient client = application.getContentResolver().acquireContentProviderClient(
                DeviceInfo.getPackageName(application) + ".metadata.provider");
        // Null when nothing answers that authority. Nothing is started then.
        if (client != null) {
            client.release();
        }
    }
}
