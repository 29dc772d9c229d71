/*
 * Sends token-coin account operations to the server and routes each outcome to a
 * TokenCoinOperListener. requestTokenCoinOper checks the network first. sendOperRequest then
 * builds a request with a "phead" JSON text of device and product details and an encrypted "oper"
 * parameter, and queues it on the HttpAdapter. OperResponseCallback later calls back into
 * parseResult and the dispatch methods. When logging is on, the listener is wrapped so every
 * outcome is logged before being forwarded.
 */
package com.evrotia.commerce.tokencoin.http;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.gau.go.gostaticsdk.utiltool.UtilTool;
import com.gau.utils.net.HttpAdapter;
import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.jb.ga0.commerce.util.GoogleMarketUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.NetUtil;
import com.jb.ga0.commerce.util.info.ClientInfo;
import com.jb.ga0.commerce.util.info.DataOperator;
import com.jb.ga0.commerce.util.io.DataUtils;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.util.CryptUtils;
import com.evrotia.commerce.tokencoin.util.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 管理与服务器通信的帮
 */
public class TokenCoinOperHttpHandler {
	/**
	 * Package-private so OperResponseCallback can pass it to parseResult and AccountManager.
	 */
	Context context;
	private HttpAdapter requestManager;

	public TokenCoinOperHttpHandler(Context context, HttpAdapter requestManager) {
		this.context = context;
		this.requestManager = requestManager;
	}
	
	public void requestTokenCoinOper(TokenCoinOper operation, TokenCoinOperListener listener) {
		//DEBUG
		if (LogUtils.isShowLog) {
			final String TAG = "TokenCoinOperHttpHandler";
			String log = "TokenCoinOperHttpHandler::requestTokenCoinOper-->" + operation.toString();
			LogUtils.logInfo(TAG, log);
			if (operation.getOperType() == 1) {
				// For type 1 a new Throwable is logged only so the caller's stack trace appears.
				LogUtils.logVerbose(TAG, log, new Throwable("打印堆栈"));
			}
			// The wrapping happens before the network check, so offline failures are logged too.
			listener = new LogTokenCoinOperListener(listener);
		}
		if (NetUtil.isNetworkAvailable(context)) {
			//添加打点
			HttpRequestRecorder.getInstance().record(getClass(), "operType:" + operation.getOperType());
			// The request is recorded only on this path, where a request is actually sent.
			sendOperRequest(context, operation, requestManager, new OperResponseCallback(this, operation, listener));
		} else {
			// With no network nothing is queued, and the listener receives -1 directly on the
			// calling thread.
			dispatchFailure(operation, listener, -1);
		}
	}
	
	/**
	 * Logs each outcome and then forwards it to the wrapped listener, which may be null.
	 */
	private static class LogTokenCoinOperListener implements TokenCoinOperListener {
		private TokenCoinOperListener listener;
		
		public LogTokenCoinOperListener(TokenCoinOperListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void notifySuccess(TokenCoinOper operation, TokenCoinOperResult result) {
			// The result's toString shows integral and diamond only.
			LogUtils.logInfo("TokenCoinOperHttpHandler", "LogTokenCoinOperListener::onTokenCoinOperSucc-->" + operation.toString() + "-->" + result.toString());
			if (listener != null) {
				listener.notifySuccess(operation, result);
			}
		}

		@Override
		public void notifyFailure(TokenCoinOper operation, int failureCode) {
			LogUtils.logInfo("TokenCoinOperHttpHandler", "LogTokenCoinOperListener::onTokenCoinOperFail-->" + operation.toString() + "-->reason:" + failureCode);
			if (listener != null) {
				listener.notifyFailure(operation, failureCode);
			}
		}
	}
	
	/**
	 * Both dispatch methods drop the callback silently when the listener is null.
	 */
	void dispatchSuccess(TokenCoinOper operation, TokenCoinOperListener listener, TokenCoinOperResult result) {
		if (listener != null) {
			listener.notifySuccess(operation, result);
		}
	}
	
	void dispatchFailure(TokenCoinOper operation, TokenCoinOperListener listener, int failureCode) {
		if (listener != null) {
			listener.notifyFailure(operation, failureCode);
		}
	}
	
	/**
	 * Always returns a new object, and each absent key reads as 0.
	 */
	TokenCoinOperResult parseResult(Context context, JSONObject jsonRespond) {
		TokenCoinOperResult result = new TokenCoinOperResult();
		result.totalIntegral = jsonRespond.optInt("totalIntegral", 0);
		result.usedIntegral = jsonRespond.optInt("usedIntegral", 0);
		result.integral = jsonRespond.optInt("integral", 0);
		return result;
	}
	
	private static JSONObject buildHeadParams(Context context) {
		JSONObject jsonObj = null;
		// A null context builds no header and returns null.
		if (context != null) {
			jsonObj = new JSONObject();
			// An exception while gathering any field skips the remaining puts, but fields already
			// added are still returned.
			try {
				jsonObj.put("cid", CurrentProduct.getInstance().getProduct().productId);
				jsonObj.put("goid", UtilTool.getGOId(context));
				jsonObj.put("aid", ClientInfo.getAndroidId(context));
				jsonObj.put("country", ClientInfo.getCountry(context));
				jsonObj.put("channel", ClientInfo.getChannel(context));
				jsonObj.put("hasmarket", (GoogleMarketUtils.isMarketAvailable(context)? 1 : 0));
				jsonObj.put("imei", ClientInfo.getImei(context));
				jsonObj.put("imsi", ClientInfo.getImsi(context));
				jsonObj.put("lang", Locale.getDefault().getLanguage().toLowerCase());
				jsonObj.put("net", NetworkUtils.getNetworkType(context));
				
				Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Pixel size formatted as width*height, e.g. "1080*1920".
				jsonObj.put("dpi", metrics.widthPixels + "*" + metrics.heightPixels);
				jsonObj.put("sys", android.os.Build.VERSION.RELEASE);
				jsonObj.put("sdk", Build.VERSION.SDK_INT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}
	
	private static JSONObject buildOperParams(Context context, TokenCoinOper operation) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userAccount", operation.getUserAccount());
			jsonObj.put("operType", operation.getOperType());
			jsonObj.put("operNum", operation.getOperNum());
			jsonObj.put("transactionIden", operation.getTransactionIden());
			jsonObj.put("description", operation.getDescription());
			jsonObj.put("commodityId", operation.getCommodityId());
			// -1 means no effective time, so the key is left out; any other value, including 0, is
			// sent.
			if (operation.getEffectiveTime() != -1) {
				jsonObj.put("effectiveTime", operation.getEffectiveTime());
			}
		} catch (Exception e) {
			// On an error the partly filled object is returned and still sent.
			e.printStackTrace();
		}
		return jsonObj;
	}

	private static void sendOperRequest(Context context, final TokenCoinOper operation, HttpAdapter requestManager,
			HttpResponseListener responseCallback) {
		final String TAG = "TokenCoinOperHttpHandler";
		LogUtils.logDebug(TAG, "TokenCoinHttpOperRequest::request-->" + operation.toString());
		
		DefaultHttpRequest httpReq = null;
		// If construction fails, httpReq stays null and only an error is logged below.
		try {
			httpReq = new DefaultHttpRequest("http://api.example/IntegralWall/accountOper", responseCallback);
			LogUtils.logInfo("dev", "request:http://api.example/IntegralWall/accountOper");
		} catch (Exception e) {
			LogUtils.logError(TAG, "TokenCoinHttpOperRequest::request-->(error, " + (e != null ? e.getMessage() : "==") + ")");
		}
		if (httpReq != null) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// "phead" goes as plain JSON text, while "oper" carries the encrypted operation JSON.
			paramMap.put("phead", DataUtils.jsonToString(buildHeadParams(context)));
			try {
				paramMap.put("oper", CryptUtils.encrypt(buildOperParams(context, operation).toString()));
			} catch (Exception e) {
				LogUtils.logVerbose(TAG, e);
			}
			httpReq.setParamMap(paramMap);
			httpReq.setRequestType(1);
			httpReq.setTimeoutValue(10000);
			httpReq.setPriority(10);
			httpReq.setOperator(new DataOperator(false, true));
			// The responseCallback passed to the request's constructor receives this task's
			// outcome.
			requestManager.addTask(httpReq);
			LogUtils.logDebug(TAG, "TokenCoinHttpOperRequest::request-->ParamMap:" + paramMap.toString());
		} else {
			LogUtils.logError(TAG, "TokenCoinHttpOperRequest::request-->error, httpRequest is null");
		}
	}
	
	/**
	 * 与运营服务器交互的结果
	 */
	public static class TokenCoinOperResult {
		/**
		 * Only integral and diamond are written to AccountManager by the response callback;
		 * totalIntegral and usedIntegral just travel to the listener.
		 */
		public int integral;
		public int diamond;
		public int totalIntegral;
		public int usedIntegral;
		
		
		@Override
		public String toString() {
			return String.format("{[TokenCoinRequestResult] mIntegral:%d, mDiamond:%d}",
					integral, diamond);
		}
	}
	
	/**
	 * 用于通知请求结果的接口
	 */
	public interface TokenCoinOperListener {
		/**
		 * Codes include -1 for no network or an unparseable body, and -11, -12 or -13 for specific
		 * server error codes. The raw "success" value or the HTTP library's reason can also arrive
		 * here.
		 */
		void notifySuccess(TokenCoinOper operation, TokenCoinOperResult result);
		void notifyFailure(TokenCoinOper operation, int failureCode);
	}
}
