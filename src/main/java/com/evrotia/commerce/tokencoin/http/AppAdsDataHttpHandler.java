/*
 * Fetches the app ad list for the current product and ad position. requestAppAdsData builds a JSON
 * body from CurrentProduct and queues it on the given HttpAdapter. AdsResponseHandler then reads
 * the reply and turns its "datas" array into AppAdDataBean objects through parse. The listener
 * hears onAppAdsRequestStart from the library's onStart. Failures reach it as ERROR_NETWORK when
 * offline, ERROR_DATA when building or parsing fails, or the library's own reason from
 * onException.
 */
package com.evrotia.commerce.tokencoin.http;

import android.content.Context;

import com.gau.utils.net.HttpAdapter;
import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.NetUtil;
import com.jb.ga0.commerce.util.info.DataOperator;
import com.jb.ga0.commerce.util.io.DataUtils;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求当前广告位的应用广告列表
 */
public class AppAdsDataHttpHandler {
	private static final String URL_APP_ADS = "http://ads-server.example/app_ads/query";
	/** 无网络或请求失败 **/
	public static final int ERROR_NETWORK = -1;
	/** 返回数据无法解析 **/
	public static final int ERROR_DATA = -2;

	private Context context;
	private HttpAdapter netClient;

	public AppAdsDataHttpHandler(Context context, HttpAdapter netClient) {
		this.context = context;
		this.netClient = netClient;
	}

	/**
	 * 没有内置的默认广告: 返回空列表
	 */
	public static List<AppAdDataBean> getDefaultAppAdsData(Context context) {
		return new ArrayList<AppAdDataBean>();
	}

	public void requestAppAdsData(final AppAdsDataRequestListener listener) {
		// The network check comes before anything is built. An offline call therefore fails
		// synchronously on the caller's thread and never reaches the queue.
		if (!NetUtil.isNetworkAvailable(context)) {
			listener.onAppAdsRequestFail(ERROR_NETWORK);
			return;
		}
		try {
			JSONObject data = new JSONObject();
			// getProduct() is dereferenced without a check. A null product throws here, and the
			// catch below reports that as ERROR_DATA.
			data.put("cid", CurrentProduct.getInstance().getProduct().productId);
			data.put("advposid", CurrentProduct.getInstance().getProduct().advPosId);
			HashMap<String, String> params = new HashMap<String, String>();
			// The whole JSON body travels as one parameter named "data", in the string form that
			// DataUtils.jsonToString produces.
			params.put("data", DataUtils.jsonToString(data));

			DefaultHttpRequest httpRequest = new DefaultHttpRequest(URL_APP_ADS, new AdsResponseHandler(listener));
			httpRequest.setParamMap(params);
			httpRequest.setRequestType(1);
			httpRequest.setTimeoutValue(10 * 1000);
			httpRequest.setPriority(10);
			httpRequest.setOperator(new DataOperator());
			netClient.addTask(httpRequest);
			// The record is written only after addTask returns. An exception in any earlier step
			// skips it.
			HttpRequestRecorder.getInstance().record(getClass(), null);
		} catch (Exception e) {
			LogUtils.error("tokencoin", "AppAdsDataHttpHandler::requestAppAdsData-->", e);
			// Any exception while building or queuing ends here, and the listener is called
			// synchronously.
			listener.onAppAdsRequestFail(ERROR_DATA);
		}
	}

	/**
	 * 解析返回的广告: {"result":{"status":1},"datas":[AppAdDataBean.toDbJSON的格式]}
	 */
	static List<AppAdDataBean> parse(JSONArray datas) {
		List<AppAdDataBean> ads = new ArrayList<AppAdDataBean>();
		// A null array gives an empty list, and entries that are not objects are skipped. For
		// example, [{..}, 5, {..}] yields two beans.
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject item = datas.optJSONObject(i);
			if (item != null) {
				ads.add(AppAdDataBean.fromDbJSON(item));
			}
		}
		return ads;
	}

	private static class AdsResponseHandler implements HttpResponseListener {
		private final AppAdsDataRequestListener listener;

		AdsResponseHandler(AppAdsDataRequestListener listener) {
			this.listener = listener;
		}

		@Override
		public void onStart(DefaultHttpRequest request) {
			listener.onAppAdsRequestStart();
		}

		@Override
		public void onFinish(DefaultHttpRequest request, HttpResponse response) {
			// ads stays null when the status is not 1 or any step throws, so both cases become
			// ERROR_DATA. A status-1 reply without "datas" gives an empty list and still counts as
			// success.
			List<AppAdDataBean> ads = null;
			try {
				JSONObject json = new JSONObject(DataUtils.responseToString(response.getResponse()));
				if (json.getJSONObject("result").getInt("status") == 1) {
					ads = parse(json.optJSONArray("datas"));
				}
			} catch (Exception e) {
				LogUtils.error("tokencoin", "AppAdsDataHttpHandler::onFinish-->", e);
			}
			if (ads != null) {
				listener.onAppAdsRequestSuccess(ads);
			} else {
				listener.onAppAdsRequestFail(ERROR_DATA);
			}
		}

		@Override
		public void onException(DefaultHttpRequest request, int reason) {
			// The library's reason is passed through unchanged, so codes other than -1 and -2 can
			// reach the listener.
			listener.onAppAdsRequestFail(reason);
		}
	}

	/**
	 * 广告请求监听
	 */
	public interface AppAdsDataRequestListener {
		void onAppAdsRequestStart();

		void onAppAdsRequestSuccess(List<AppAdDataBean> adInfoList);

		void onAppAdsRequestFail(int errorCode);
	}
}
