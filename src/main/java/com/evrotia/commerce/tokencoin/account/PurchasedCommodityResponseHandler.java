/*
 * Parses the reply to a purchased-commodity query by commodity id and reports it to the listener.
 * On a result.status of 1, the datas object and the requested commodity ids go to
 * PurchasedCommodity.parse, and the list is passed to onPurchasedCommodityReqSuccess. Any other
 * status and any transport exception call onPurchasedCommodityReqFail. With a null listener,
 * neither branch calls anything.
 */
package com.evrotia.commerce.tokencoin.account;

import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.DataUtils;
import com.evrotia.commerce.tokencoin.databean.PurchasedCommodity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchasedCommodityResponseHandler implements HttpResponseListener {
  final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener;
  final List commodityIds;

  PurchasedCommodityResponseHandler(PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener, List commodityIds) {
    this.listener = listener;
    this.commodityIds = commodityIds;
  }

  @Override
  public void onStart(DefaultHttpRequest request) {

  }

  @Override
  public void onFinish(DefaultHttpRequest request, HttpResponse response) {
    try {
      JSONObject json = new JSONObject(DataUtils.responseToString(response.getResponse()));
      LogUtils.info(
          "tokencoin",
          "PurchasedCommodityHttpRequest::queryCommoditysIsPuchased-->onFinish, json:"
              + json);
      // Status is read from the nested result object, not the top level as in the register
      // response.
      JSONObject result = json.getJSONObject("result");
      int status = 0;
      if (null != json) {
        status = result.getInt("status");
      }

      if (1 == status) {
        if (listener != null) {
          // datas is fetched only when a listener exists, so a missing datas field raises nothing
          // without one.
          JSONObject datas = json.getJSONObject("datas");
          listener.onPurchasedCommodityReqSuccess(PurchasedCommodity.parse(datas, commodityIds));
        }
      } else {
        if (listener != null) {
          listener.onPurchasedCommodityReqFail();
        }
      }
    } catch (JSONException e) {
      LogUtils.debugThrowable("tokencoin", "error-->", e);
    }
  }

  @Override
  public void onException(DefaultHttpRequest request, int errorType) {
    if (listener != null) {
      listener.onPurchasedCommodityReqFail();
    }
  }
}
