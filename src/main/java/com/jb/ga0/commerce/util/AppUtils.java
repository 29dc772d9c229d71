package com.jb.ga0.commerce.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * The name of the process this code runs in, as the activity manager lists it; null when it is
     * not listed.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matched by pid, so the result is this process's name, including any ":suffix".
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Also null when the process list itself is unavailable.
        return null;
    }

    public static boolean isAppExist(Context context, String packageName) {
        try {
            // A missing package, or any other failure, gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
