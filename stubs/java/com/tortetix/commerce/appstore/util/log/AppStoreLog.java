/*
 * Stand-in for the outside ad SDK's log switch (com.tortetix.commerce.appstore.util.log.AppStoreLog).
 * Plain stand-in that lets the project's code run; not the SDK itself.
 */
package com.tortetix.commerce.appstore.util.log;

public class AppStoreLog {

    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
