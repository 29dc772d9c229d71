/*
 * Sets up crash reporting at startup and forwards error reports to the ErrorReporter singleton.
 * init configures that reporter with a per-package log directory and the device channel, then
 * starts the report uploader; logError passes its arguments straight through.
 */
package com.tortetix.gamesdk.bootstrap;

import android.content.Context;
import android.os.Environment;

import com.tortetix.gamesdk.bootstrap.crash.ErrorReporter;
import com.tortetix.gamesdk.bootstrap.crash.upload.ReportInitializer;
import com.tortetix.gamesdk.common.device.DeviceInfo;

public class SdkBootstrap {

	public static void init(Context context) {

		ErrorReporter.getInstance().init(context, getLogDir(context), "", DeviceInfo
                .getChannel(context));
		ErrorReporter.getInstance().setAppId(655);

		ReportInitializer.init(context, DeviceInfo.getPackageName(context));

	}

	/**
	 * Yields the external storage root plus "/<package name>/", trailing slash included.
	 */
	private static String getLogDir(Context ctx) {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + ctx.getPackageName() + "/";
	}

	/**
	 * 错误汇报
	 * 
	 * @param ctx
	 * @param classname
	 * @param info
	 * @param e
	 */
	public static void logError(Context ctx, String classname, String info, Throwable e) {
		ErrorReporter.getInstance().report(ctx,  classname, info,e);
	}
}
