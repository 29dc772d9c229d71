/*
 * Asks the server which commodities a user account has bought, either by commodity ids or by
 * transaction ids. Each public query checks connectivity, wraps the listener in the matching
 * response handler and calls a private builder. The builder makes a timestamped URL and a JSON
 * body holding a device header, the joined id list and the account id, then queues and records the
 * request. Failures before sending reach the listener directly; everything after arrives through
 * the response handlers.
 */
package com.evrotia.commerce.tokencoin.account;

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
import com.evrotia.commerce.tokencoin.databean.PurchasedCommodity;
import com.evrotia.commerce.tokencoin.http.HttpRequestRecorder;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求获取当前用户已购买的商品信息
 */
public class PurchasedCommodityHttpRequest {
  /**
   * Base URL shared by both query kinds; funid and rd are appended per request.
   */
  private static final String REQUEST_URL_FETCH_COMMODITY_INFO =
      "http://record-server.example/consume_record/common";

  /**
   * 请求该accountId已购买的商品信息
   * @param commodityIds 需要查询的商品id
   */
  public static void queryPurchasedCommodities(Context context, String accountId,
      List<String> commodityIds, HttpAdapter client, IPurchasedCommodityRequestListener listener) {
    LogUtils.debug("tokencoin", "PurchasedCommodityHttpRequest::queryCommoditysIsPuchased-->accountId:"
        + accountId);
    // No network: the listener fails at once on the caller's thread, and nothing is queued or
    // recorded.
    if (!NetUtil.isNetworkAvailable(context)) {
      if (listener != null) {
        listener.onPurchasedCommodityReqFail();
      }
      return;
    }

    // The handler keeps the requested ids and hands them to PurchasedCommodity.parse together with
    // the response data.
    HttpResponseListener responseHandler = new PurchasedCommodityResponseHandler(listener, commodityIds);
    requestPurchasedCommodities(context, accountId, commodityIds, client, responseHandler);
  }

  /**
   * 请求该accountId已购买的商品信息(根据transactionId查询订单)
   * @param transactionIds	- 需要查询的商品订单Id
   */
  public static void queryPurchasedCommoditiesByTransId(Context context, String accountId,
      List<String> transactionIds, HttpAdapter client, IPurchasedCommodityRequestListener listener) {
    LogUtils.debug("tokencoin", "PurchasedCommodityHttpRequest::queryCommoditysIsPuchasedByTransId-->accountId:"
        + accountId);
    if (!NetUtil.isNetworkAvailable(context)) {
      if (listener != null) {
        listener.onPurchasedCommodityReqFail();
      }
      return;
    }

    // Same flow as queryPurchasedCommodities, but with the transaction-id handler, which parses
    // through parseForTransId.
    HttpResponseListener responseHandler = new PurchasedCommodityTransIdResponseHandler(listener, transactionIds);
    requestPurchasedCommoditiesByTransId(context, accountId, transactionIds, client, responseHandler);
  }

  /**
   * Builds the phead device header: product id as cid, device and client identifiers, locale,
   * network type, Android release and SDK level. dpi holds the default display size in pixels as
   * width*height, for example 1080*1920. Any exception stops filling and returns what was built so
   * far; a null context returns null.
   */
  private static JSONObject buildPhead(Context context) {
    if (context == null) {
      return null;
    }

    JSONObject jsonObject = new JSONObject();
    try {
      // cid
      jsonObject.put("cid", CurrentProduct.getInstance().getProduct().productId);
      jsonObject.put("goid", UtilTool.getGOId(context)); // goid
      jsonObject.put("aid", ClientInfo.getAndroidId(context)); // aid
      jsonObject.put("country", ClientInfo.getCountry(context)); // 所在地区
      jsonObject.put("channel", ClientInfo.getChannel(context)); // 渠道号
      jsonObject.put("hasmarket", GoogleMarketUtils.isMarketAvailable(context) ? 1 : 0); // 手机是否有市场
      jsonObject.put("imei", ClientInfo.getImei(context)); // imei 码
      jsonObject.put("imsi", ClientInfo.getImsi(context)); // 手机卡信息imsi 码
      jsonObject.put("lang", Locale.getDefault().getLanguage().toLowerCase()); // lang
      jsonObject.put("net", NetworkUtils.getNetworkType(context));
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      jsonObject.put("dpi", dm.widthPixels + "*" + dm.heightPixels);
      jsonObject.put("sys", Build.VERSION.RELEASE);
      jsonObject.put("sdk", Build.VERSION.SDK_INT);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  private static void requestPurchasedCommodities(Context context, String accountId,
      List<String> commodityIds, HttpAdapter client, HttpResponseListener responseHandler) {
    // Remains null if building the URL or request throws; then only an error is logged.
    DefaultHttpRequest httpRequest = null;
    try {
      // funid is 1 here and 2 in the transaction-id variant. rd is the current time in
      // milliseconds, so consecutive request URLs differ.
      String url = REQUEST_URL_FETCH_COMMODITY_INFO + "?funid=1&rd=" + System.currentTimeMillis();
      httpRequest = new DefaultHttpRequest(url, responseHandler);
      LogUtils.debug("reqlog", "request:http://record-server.example/consume_record/common?funid=1&rd=");
    } catch (Exception e) {
      LogUtils.error(
          "tokencoin",
          "PurchasedCommodityHttpRequest::queryCommodityPurchasingInfoInner-->(error, "
              + (e != null ? e.getMessage() : "==") + ")");
    }
    try {
      if (httpRequest != null) {
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject data = new JSONObject();
        // pHead is null only for a null context. In that case org.json's put with a null value
        // leaves phead out of the body instead of setting it.
        JSONObject pHead = buildPhead(context);
        data.put("phead", pHead);

        // Each id is followed by #, so ["a", "b"] becomes "a#b#" and an empty list becomes an
        // empty string.
        StringBuffer commodityIdBuffer = new StringBuffer();
        for (String commodityId : commodityIds) {
          commodityIdBuffer.append(commodityId + "#");
        }
        data.put("commodityIds", commodityIdBuffer.toString());

        // The account id travels inside the JSON body, not as its own form field.
        data.put("userAccount", accountId);

        // The whole JSON body is sent as one form field, converted by DataUtils.jsonToString.
        // handle, shandle and pfunid carry the same fixed values for both query kinds.
        params.put("data", DataUtils.jsonToString(data));
        params.put("handle", "0");
        params.put("shandle", "0");
        params.put("pfunid", "1");

        httpRequest.setParamMap(params);
        httpRequest.setRequestType(1);
        // Timeout value 2 * 1000 and priority 10, with no retry count set, unlike the register
        // request.
        httpRequest.setTimeoutValue(2 * 1000);
        httpRequest.setPriority(10);
        httpRequest.setOperator(new DataOperator());
        client.addTask(httpRequest);
        // The request is recorded only after it has been queued.
        HttpRequestRecorder.getInstance().record(PurchasedCommodityHttpRequest.class, null);
      } else {
        LogUtils
            .error(
                "tokencoin",
                "PurchasedCommodityHttpRequest::queryCommodityPurchasingInfoInner-->error, httpRequest is null)");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirror of requestPurchasedCommodities with funid=2 and the ids sent under transactionIds. It
   * also logs the full parameter map before queueing.
   */
  private static void requestPurchasedCommoditiesByTransId(Context context, String accountId,
      List<String> transactionIds, HttpAdapter client, HttpResponseListener responseHandler) {
    DefaultHttpRequest httpRequest = null;
    try {
      String url =
          REQUEST_URL_FETCH_COMMODITY_INFO + "?funid=2&rd="
              + System.currentTimeMillis();
      httpRequest = new DefaultHttpRequest(url, responseHandler);
      LogUtils.debug("reqlog", "request:http://record-server.example/consume_record/common?funid=2&rd=");
    } catch (Exception e) {
      LogUtils.error("tokencoin",
          "PurchasedCommodityHttpRequest::queryCommodityPurchasingInfoByTransId-->(error, "
              + (e != null ? e.getMessage() : "==") + ")");
    }
    try {
      if (httpRequest != null) {
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject data = new JSONObject();
        JSONObject pHead = buildPhead(context);
        data.put("phead", pHead);

        // Joined the same way, with # after each transaction id.
        StringBuffer transactionIdBuffer = new StringBuffer();
        for (String transactionId : transactionIds) {
          transactionIdBuffer.append(transactionId + "#");
        }
        data.put("transactionIds", transactionIdBuffer.toString());
        data.put("userAccount", accountId);

        params.put("data", DataUtils.jsonToString(data));
        params.put("handle", "0");
        params.put("shandle", "0");
        params.put("pfunid", "1");
        LogUtils.debug("tokencoin", params + "");
        httpRequest.setParamMap(params);
        httpRequest.setRequestType(1);
        httpRequest.setTimeoutValue(2 * 1000);
        httpRequest.setPriority(10);
        httpRequest.setOperator(new DataOperator());
        client.addTask(httpRequest);
        HttpRequestRecorder.getInstance().record(PurchasedCommodityHttpRequest.class, null);
      } else {
        LogUtils
            .error(
                "tokencoin",
                "PurchasedCommodityHttpRequest::queryCommodityPurchasingInfoByTransId-->error, httpRequest is null)");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据accountId查询该账号所拥有的已购商品id
   */
  public interface IPurchasedCommodityRequestListener {
    /**
     * 查询成功的回调
     */
    void onPurchasedCommodityReqSuccess(List<PurchasedCommodity> commodityInfos);

    /**
     * 查询失败的回调
     */
    void onPurchasedCommodityReqFail();
  }
}
