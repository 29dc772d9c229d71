package com.evrotia.commerce.tokencoin.http;

import com.jb.ga0.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录发出的请求(打点)
 */
public class HttpRequestRecorder {
	private static HttpRequestRecorder sInstance;
	
	private final List<String> mRecords = new ArrayList<String>();
	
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
		mRecords.add(record);
		if (LogUtils.isShowLog) {
			LogUtils.d("tokencoin", "HttpRequestRecorder::record-->" + record);
		}
	}
	
	/**
	 * @return 已记录的请求，按发出顺序
	 */
	public synchronized List<String> getRecords() {
		return new ArrayList<String>(mRecords);
	}
}
