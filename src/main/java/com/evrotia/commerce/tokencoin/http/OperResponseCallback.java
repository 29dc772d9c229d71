/*
 * Turns the HTTP outcome of one token-coin operation into a listener callback through the handler.
 * onFinish parses the body as JSON and lets the handler build a result. It stores the result's
 * integral and diamond in AccountManager for the operation's account, then picks success or a
 * failure code from the "success" and "errorCode" fields. onException forwards the library's
 * reason instead.
 */
package com.evrotia.commerce.tokencoin.http;

import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.DataUtils;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler.TokenCoinOperListener;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler.TokenCoinOperResult;

import org.json.JSONException;
import org.json.JSONObject;

class OperResponseCallback implements HttpResponseListener {
	
	/**
	 * The handler supplies the context, result parsing and dispatch; this callback uses its
	 * package-private members.
	 */
	final TokenCoinOperHttpHandler handler;
	final TokenCoinOper operation;
	final TokenCoinOperListener listener;
	
	OperResponseCallback(TokenCoinOperHttpHandler handler, TokenCoinOper operation, TokenCoinOperListener listener) {
		this.handler = handler;
		this.operation = operation;
		this.listener = listener;
	}
	
	@Override
	public void onStart(DefaultHttpRequest request) {
		// Nothing to do
	}

	@Override
	public void onFinish(DefaultHttpRequest request, HttpResponse respond) {
		try {
			byte[] content = respond.getResponse();
			JSONObject jsonRespond = new JSONObject(DataUtils.responseToString(content));
			//DEBUG
			if (LogUtils.isShowLog) {
				LogUtils.logVerbose("TokenCoinOperHttpHandler", "TokenCoinOperHttpHandler::requestTokenCoinOper-->onFinish-->" + (jsonRespond != null ? jsonRespond.toString() : "json is null!"));
			}
			
			// If the "success" or "errorCode" key is absent, getInt or getString throws
			// JSONException, and the catch reports -1.
			int success = (jsonRespond != null ? jsonRespond.getInt("success") : -1);
			String errorCode = (jsonRespond != null ? jsonRespond.getString("errorCode") : "");
			// Balances are stored before either dispatch branch runs, so they are written whether
			// the outcome is success or failure.
			TokenCoinOperResult result = handler.parseResult(handler.context, jsonRespond);
			if (result != null) {
				AccountManager.getInstance(handler.context).setIntegral(operation.getUserAccount(), result.integral);
				AccountManager.getInstance(handler.context).setDiamond(operation.getUserAccount(), result.diamond);
			}
			
			// Mapping: success 1 with "0005" gives -11, and any other success 1 reports success.
			// Otherwise "0003" gives -12 and "0004" gives -13. Anything else passes the raw
			// success value as the code, e.g. success 0 with "0001" reports 0.
			if (success == 1) {
				if ("0005".equals(errorCode)) {
					handler.dispatchFailure(operation, listener, -11);
				} else {
					handler.dispatchSuccess(operation, listener, result);
				}
			} else {
				if ("0003".equals(errorCode)) {
					handler.dispatchFailure(operation, listener, -12);
				} else if ("0004".equals(errorCode)) {
					handler.dispatchFailure(operation, listener, -13);
				} else {
					handler.dispatchFailure(operation, listener, success);
				}
			}
		} catch (JSONException e) {
			// This is the same -1 the handler reports when no network is available.
			LogUtils.logInfo("TokenCoinOperHttpHandler", "TokenCoinOperHttpHandler::requestTokenCoinOper-->", e);
			handler.dispatchFailure(operation, listener, -1);
		}
	}
	@Override
	public void onException(DefaultHttpRequest request, int reason) {
		LogUtils.logWarn("TokenCoinOperHttpHandler", "TokenCoinOperHttpHandler::requestTokenCoinOper-->onException-->reason:" + reason);
		// The reason is the HTTP library's own code, passed through unchanged.
		handler.dispatchFailure(operation, listener, reason);
	}

}
