/*
 * Queries token-coin prices for pairs of service id and ad position. query turns two parallel
 * arrays into a JSON "services" list under the current product id and queues one request.
 * PriceResponseHandler parses the reply into ServicePrice objects. The listener may be null, and
 * each place that calls it checks for that first. Failures carry no code: being offline, build
 * errors, a non-1 status, parse errors and library exceptions all end in onServicePriceQueryFail.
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
import com.evrotia.commerce.tokencoin.databean.ServicePrice;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询服务商品(按广告位)的代币价格
 */
public class ServicePriceHttpHandler {
	private static final String URL_SERVICE_PRICE = "http://ads-server.example/service_price/query";
	
	private Context context;
	private HttpAdapter netClient;
	
	public ServicePriceHttpHandler(Context context, HttpAdapter netClient) {
		this.context = context;
		this.netClient = netClient;
	}
	
	/**
	 * serviceIds[i]与adPosIds[i]成对查询
	 */
	public void query(int[] serviceIds, int[] adPosIds, final IServicePriceQueryListener listener) {
		// Offline calls fail synchronously, before any JSON is built.
		if (!NetUtil.isNetworkAvailable(context)) {
			if (listener != null) {
				listener.onServicePriceQueryFail();
			}
			return;
		}
		try {
			JSONArray services = new JSONArray();
			// The loop runs over serviceIds.length and reads adPosIds with the same index, so
			// adPosIds must be at least as long. A shorter array throws and is reported as a
			// failure by the catch below, and extra adPosIds entries are ignored. Empty arrays
			// send an empty "services" list.
			for (int i = 0; i < serviceIds.length; i++) {
				JSONObject service = new JSONObject();
				service.put("serviceId", serviceIds[i]);
				service.put("adPosId", adPosIds[i]);
				services.put(service);
			}
			JSONObject data = new JSONObject();
			data.put("cid", CurrentProduct.getInstance().getProduct().productId);
			data.put("services", services);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("data", DataUtils.jsonToString(data));
			
			DefaultHttpRequest httpRequest = new DefaultHttpRequest(URL_SERVICE_PRICE, new PriceResponseHandler(listener));
			httpRequest.setParamMap(params);
			httpRequest.setRequestType(1);
			httpRequest.setTimeoutValue(10 * 1000);
			httpRequest.setPriority(10);
			httpRequest.setOperator(new DataOperator());
			netClient.addTask(httpRequest);
			HttpRequestRecorder.getInstance().record(getClass(), null);
		} catch (Exception e) {
			LogUtils.error("tokencoin", "ServicePriceHttpHandler::query-->", e);
			if (listener != null) {
				listener.onServicePriceQueryFail();
			}
		}
	}
	
	/**
	 * 解析返回的价格: {"result":{"status":1},"datas":[{"serviceId","adPosId","price","priceType"}]}
	 */
	static List<ServicePrice> parse(JSONArray datas) {
		List<ServicePrice> prices = new ArrayList<ServicePrice>();
		// Missing fields take defaults: ids default to 0, price to 0, and priceType to
		// PRICE_TYPE_INTEGRAL. For example, {"serviceId":3} becomes ServicePrice(3, 0, 0.0,
		// PRICE_TYPE_INTEGRAL). A null array gives an empty list.
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject item = datas.optJSONObject(i);
			if (item != null) {
				prices.add(new ServicePrice(item.optInt("serviceId"), item.optInt("adPosId"),
						item.optDouble("price", 0), item.optInt("priceType", ServicePrice.PRICE_TYPE_INTEGRAL)));
			}
		}
		return prices;
	}
	
	private static class PriceResponseHandler implements HttpResponseListener {
		private final IServicePriceQueryListener listener;
		
		PriceResponseHandler(IServicePriceQueryListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onStart(DefaultHttpRequest request) {
		}
		
		@Override
		public void onFinish(DefaultHttpRequest request, HttpResponse response) {
			// With no listener there is no one to tell, so the reply is not even parsed.
			if (listener == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(DataUtils.responseToString(response.getResponse()));
				if (json.getJSONObject("result").getInt("status") == 1) {
					listener.onServicePriceQuerySuccess(parse(json.optJSONArray("datas")));
					// The return skips the failure call below. Reaching the end of the method
					// means the status was not 1 or something threw.
					return;
				}
			} catch (Exception e) {
				LogUtils.error("tokencoin", "ServicePriceHttpHandler::onFinish-->", e);
			}
			listener.onServicePriceQueryFail();
		}
		
		@Override
		public void onException(DefaultHttpRequest request, int reason) {
			if (listener != null) {
				listener.onServicePriceQueryFail();
			}
		}
	}
	
	/**
	 * 服务价格查询结果监听
	 */
	public interface IServicePriceQueryListener {
		void onServicePriceQuerySuccess(List<ServicePrice> prices);
		
		void onServicePriceQueryFail();
	}
}
