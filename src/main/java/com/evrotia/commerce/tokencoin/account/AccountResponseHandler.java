/*
 * Turns the raw register response into a listener call through the owning AccountHttpHandler. A
 * JSON body with status 1 yields data.account_id and a success. Any other status, a JSONException
 * from a malformed body or missing field, and a transport exception each end in notifyFailure with
 * the gmail captured at request time.
 */
package com.evrotia.commerce.tokencoin.account;

import com.gau.utils.net.HttpResponseListener;
import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AccountResponseHandler implements HttpResponseListener {
  final AccountHttpHandler owner;
  final AccountHttpHandler.AccountRequestListener callback;
  final String gmail;

  AccountResponseHandler(AccountHttpHandler owner, AccountHttpHandler.AccountRequestListener callback, String gmail) {
    this.owner = owner;
    this.callback = callback;
    this.gmail = gmail;
  }

  @Override
  public void onStart(DefaultHttpRequest request) {

  }

  @Override
  public void onFinish(DefaultHttpRequest request, HttpResponse response) {
    try {
      JSONObject json = new JSONObject(DataUtils.responseToString(response.getResponse()));
      // Status starts at 0, which counts as failure. getInt throws when the field is missing,
      // which lands in the catch.
      int status = 0;
      if (null != json) {
        status = json.getInt("status");
      }

      LogUtils.debug("AccountHttpHandler", "AccountHttpHandler::requestAccount==onFinish-->json:"
          + json);

      if (1 == status) {
        JSONObject data = json.getJSONObject("data");
        String accountId = data.getString("account_id");
        owner.notifySuccess(callback, gmail, accountId);
      } else {
        owner.notifyFailure(callback, gmail);
      }
    } catch (JSONException e) {
      LogUtils.debugThrowable("AccountHttpHandler", "AccountHttpHandler::requestAccount-->",
          e);
      owner.notifyFailure(callback, gmail);
    }
  }

  @Override
  public void onException(DefaultHttpRequest request, int errorType) {
    // errorType is not inspected: every transport error counts as failure. This includes the
    // null-gmail shortcut from AccountHttpRequest, which arrives here with type 0.
    owner.notifyFailure(callback, gmail);
  }
}
