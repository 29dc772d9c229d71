/*
 * Lazily created singleton that writes one debug log line per outgoing request: the time in
 * milliseconds, the requester's simple class name, and info when it is non-null. Nothing is kept,
 * and nothing is written unless LogUtils.isShowLog is true.
 */
package com.evrotia.commerce.tokencoin.http;

import com.jb.ga0.commerce.util.LogUtils;

/**
 * 记录发出的请求(打点)
 */
public class HttpRequestRecorder {
	private static HttpRequestRecorder sInstance;
	
	public static synchronized HttpRequestRecorder getInstance() {
		if (sInstance == null) {
			sInstance = new HttpRequestRecorder();
		}
		return sInstance;
	}
	
	/**
	 * 记录一次请求：发出请求的类和附加信息
	 */
	public synchronized void record(Class<?> requester, String info) {
		String record = System.currentTimeMillis() + " " + requester.getSimpleName() + (info != null ? " " + info : "");
		if (LogUtils.isShowLog) {
			LogUtils.d("tokencoin", "HttpRequestRecorder::record-->" + record);
		}
	}
}
