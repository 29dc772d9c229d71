/*
 * Stand-in for the outside attribution SDK's class com.appsflyer.f: only the log switch f.a().a(boolean) that the
 * game SDK calls. A plain stand-in; not the SDK itself.
 */
package com.appsflyer;

public class f {

    private static final f sInstance = new f();
    private boolean mLog;

    public static f a() {
        return sInstance;
    }

    /** Switches the log on or off. */
    public void a(boolean log) {
        mLog = log;
    }
}
