/*
 * A single instance that, after init, becomes the default uncaught-exception handler. It chains to
 * the handler it replaced, so a crash is first saved to a file and then handled as before.
 * Uncaught exceptions and report calls share one synchronized writer, which writes nothing while
 * no log dir is set.
 */
package com.tortetix.gamesdk.bootstrap.crash;

import android.content.Context;

import com.tortetix.gamesdk.common.device.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes uncaught exceptions and reported errors as report files (crash_*.txt) in the log dir,
 * where ReportInitializer picks them up.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static final ErrorReporter sInstance = new ErrorReporter();

    private String logDir;
    private String channel;
    /**
     * Stays 0 until setAppId is called, so reports written before then say appId=0.
     */
    private int appId;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static ErrorReporter getInstance() {
        return sInstance;
    }

    /** The third argument is unused. */
    public void init(Context context, String logDir, String unused, String channel) {
        this.logDir = logDir;
        this.channel = channel;
        // The check keeps a second init from saving this instance as its own previous handler,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * The context is not used; the report goes to the same writer as crashes, with the given class
     * name on its class line.
     */
    public void report(Context context, String className, String info, Throwable e) {
        write(className, info, e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // For uncaught exceptions, the thread name fills the class line.
        write(thread.getName(), "uncaught exception", e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

    private synchronized void write(String className, String info, Throwable e) {
        if (logDir == null) {
            return;
        }
        File dir = new File(logDir);
        // The mkdirs result is ignored. If the directory cannot be made, opening the file throws,
        // and the catch below handles it.
        dir.mkdirs();
        // Millis plus nanoTime give names of the form crash_<millis>_<nanos>.txt, so two reports
        // in the same millisecond get different names.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".txt");
        // try-with-resources closes the file even when a print fails. An IOException is printed to
        // standard error and is not passed on to the caller.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("appId=" + appId);
            out.println("channel=" + channel);
            out.println("time=" + DeviceInfo.getCurrentTime());
            out.println("class=" + className);
            out.println("info=" + info);
            if (e != null) {
                e.printStackTrace(out);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
