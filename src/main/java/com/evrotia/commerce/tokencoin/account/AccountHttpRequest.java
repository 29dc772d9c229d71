/*
 * Builds and queues the signed register request that returns an account id for a gmail.
 * requestAccountId puts the client id, gmail, a JSON device description and a fixed type into a
 * parameter map. It signs them with generateHmac and hands the request to the HttpAdapter with
 * timeout and retry settings. Results reach the caller only through the HttpResponseListener.
 */
package com.evrotia.commerce.tokencoin.account;

import android.content.Context;
import android.os.Build;

import com.gau.go.gostaticsdk.utiltool.UtilTool;
import com.gau.utils.net.HttpAdapter;
import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.jb.ga0.commerce.util.GoogleMarketUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.info.ClientInfo;
import com.jb.ga0.commerce.util.info.DataOperator;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.util.HmacUtils;
import com.evrotia.commerce.tokencoin.util.NetworkUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号请求类
 */
public class AccountHttpRequest {
  private static final String URL_FETCH_ACCOUNTID = "http://user-server.example/api/v2/register";

  /**
   * Sent as the type parameter and covered by the signature; the only constructor sets it to "2".
   */
  private String requestType;

  public AccountHttpRequest() {
    requestType = "2";
  }

  /**
   * Describes the device as a flat JSON object of identifiers, build, locale, network, channel and
   * app version. Language is lower-cased and country upper-cased, and rom and resolution go out as
   * empty strings. A JSONException stops filling but still returns the partly built object; a null
   * context returns null.
   */
  private static JSONObject buildDeviceInfo(Context context) {
    if (context == null) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("aid", ClientInfo.getAndroidId(context)); // aid
      jsonObject.put("goid", UtilTool.getGOId(context)); // goid
      jsonObject.put("imsi", ClientInfo.getImsi(context)); // 手机卡信息imsi 码
      jsonObject.put("imei", ClientInfo.getImei(context)); // imei 码
      jsonObject.put("api_level", Build.VERSION.SDK_INT); // sdk版本号
      jsonObject.put("phone_model", Build.MODEL); // 手机型号
      jsonObject.put("lang", Locale.getDefault().getLanguage().toLowerCase()); // 语言
      jsonObject.put("country", ClientInfo.getCountry(context).toUpperCase()); // 国家
      jsonObject.put("net_type", NetworkUtils.getNetworkType(context)); // 网络类别
      jsonObject.put("system_version", Build.VERSION.RELEASE); // Android系统版本号
      jsonObject.put("market_available", GoogleMarketUtils.isMarketAvailable(context) ? 1 : 0);
      jsonObject.put("channel", ClientInfo.getChannel(context));
      jsonObject.put("rom", ""); // rom版本
      jsonObject.put("resolution", "");
      jsonObject.put("vcode", ClientInfo.getVersionCode(context));
      jsonObject.put("vname", ClientInfo.getVersionName(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * 请求获取account_id
   * @param callback 关联帐号结果监听
   */
  public void requestAccountId(Context context, String gmail, HttpAdapter netClient,
                               HttpResponseListener callback) {
    // Stays null if construction throws, in which case the method only logs and queues nothing.
    DefaultHttpRequest httpRequest = null;
    try {
      httpRequest = new DefaultHttpRequest(URL_FETCH_ACCOUNTID, callback);
    } catch (Exception e) {
      LogUtils.error("tokencoin", "AccountHttpRequest::requestAccountId-->(error, "
          + (e != null ? e.getMessage() : "==") + ")");
    }
    if (httpRequest != null) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("client_id", CurrentProduct.getInstance().getProduct().defaultKey);
      // A null gmail is reported through the callback's onException with error type 0, so the
      // normal failure path runs without sending anything. This check happens after the request
      // object is built.
      if (gmail == null) {
        if (callback != null) {
          LogUtils.debug("acclog", "帐号为空无需请求服务器");
          callback.onException(null, 0);
        }
        return;
      }
      params.put("username", gmail);
      params.put("device", buildDeviceInfo(context).toString());
      params.put("type", requestType);
      // Only these four keys are signed; hmac is added afterwards, so it is never part of its own
      // input.
      String[] keysArray = {"client_id", "username", "device", "type"};
      String hmac = generateHmac(context, params, keysArray);
      params.put("hmac", hmac);

      httpRequest.setParamMap(params);
      httpRequest.setRequestType(1);
      // Timeout value 10 * 1000, up to 3 retries, priority 10.
      httpRequest.setTimeoutValue(10 * 1000);
      httpRequest.setPriority(10);
      httpRequest.setOperator(new DataOperator(false, false));
      httpRequest.setRetryTimes(3);
      netClient.addTask(httpRequest);
    } else {
      LogUtils.error("tokencoin", "AccountHttpRequest::requestAccountId-->error, httpRequest is null)");
    }

  }

  /**
   * Sorts keysArray in place, joins each key=value with #, appends # and the product secret, and
   * hashes the result through HmacUtils. For the register keys the sorted order gives
   * client_id=<id>#device=<json>#type=2#username=<gmail>#<secret>. A key missing from params still
   * appears, with an empty value.
   */
  protected String generateHmac(Context context, HashMap<String, String> params, String[] keysArray) {
    Arrays.sort(keysArray);
    StringBuffer encryptSrc = new StringBuffer();
    for (int i = 0; i < keysArray.length; ++i) {
      String key = keysArray[i];
      Object valueObject = params.get(key);
      String value = valueObject == null ? "" : valueObject.toString();
      if (value == null) {
        value = "";
      }
      if (i > 0) {
        encryptSrc.append("#");
      }
      encryptSrc.append(key).append("=").append(value);
    }
    encryptSrc = encryptSrc.append("#").append(CurrentProduct.getInstance().getProduct().defaultSecret);
    String hmac = HmacUtils.encode(encryptSrc.toString());
    LogUtils.debug("tokencoin", "[::getHmac] after hmac:" + hmac);
    return hmac;
  }

}
