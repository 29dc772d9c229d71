/*
 * Uploads every file whose name starts with "crash_" in ErrorReporter's log directory to the
 * server's crash report call, on a new thread so the caller is not blocked. A file is deleted only
 * after a successful response, so failed or unreadable reports stay for a later call. Without a
 * log directory no thread starts.
 */
package com.tortetix.gamesdk.bootstrap.crash.upload;

import android.content.Context;

import com.tortetix.gamesdk.bootstrap.crash.ErrorReporter;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;

import java.io.File;
import java.io.IOException;

/**
 * Sends the pending crash reports to the game server on a worker thread and removes the sent
 * ones.
 */
public class ReportInitializer {

    public static void init(Context context, final String packageName) {
        final String logDir = ErrorReporter.getInstance().getLogDir();
        if (logDir == null) {
            return;
        }
        new Thread("crash-report-upload") {
            @Override
            public void run() {
                // listFiles gives null when the directory is missing or unreadable, which ends the
                // run.
                File[] files = new File(logDir).listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (!file.getName().startsWith("crash_")) {
                        continue;
                    }
                    // An IOException skips just this file and the loop goes on.
                    try {
                        String report = new String(FeedbackManager.readFile(file.getPath()), "UTF-8");
                        HttpResponse response = FeedbackManager.requestCrashReport(packageName, report);
                        if (response != null && response.isSuccess()) {
                            file.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
