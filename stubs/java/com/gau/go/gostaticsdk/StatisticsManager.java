/*
 * Stand-in for the outside statistics SDK (com.gau.go.gostaticsdk.StatisticsManager): getInstance, enableLog and
 * upload, which really sends each event, form-encoded, to http://stat-server.example/stat on a worker thread.
 * A small working replacement; not the SDK itself.
 */
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.gau.go.gostaticsdk.utiltool.UtilTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsManager {

    private static final String URL = "http://stat-server.example/stat";
    private static StatisticsManager sInstance;

    private final Context mContext;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "statistics-sender");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean mLog;

    private StatisticsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager(context);
        }
        return sInstance;
    }

    public void enableLog(boolean enable) {
        mLog = enable;
    }

    /** Sends one event (params goid, event, data); a failed send is logged and dropped. */
    public void upload(final String event, final String data) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = "goid=" + Uri.encode(UtilTool.getGOId(mContext)) + "&event=" + Uri.encode(event)
                            + "&data=" + Uri.encode(data);
                    HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (mLog) {
                        Log.i("StatisticsManager", event + " " + data + " -> " + code);
                    }
                } catch (Exception e) {
                    if (mLog) {
                        Log.w("StatisticsManager", event + " not sent: " + e);
                    }
                }
            }
        });
    }
}
