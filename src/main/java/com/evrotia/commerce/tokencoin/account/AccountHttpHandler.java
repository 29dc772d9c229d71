/*
 * Looks up the account id linked to a gmail address. requestAccount checks connectivity, builds an
 * AccountResponseHandler bound to the listener and gmail, has AccountHttpRequest queue the
 * request, and records the request class. The response handler later calls back into notifySuccess
 * or notifyFailure, which skip a null listener.
 */
package com.evrotia.commerce.tokencoin.account;

import android.content.Context;

import com.gau.utils.net.HttpAdapter;
import com.gau.utils.net.HttpResponseListener;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.NetUtil;
import com.evrotia.commerce.tokencoin.http.HttpRequestRecorder;

/**
 * 帐号类型HTTP请求的处理器
 */
public class AccountHttpHandler {
  private HttpAdapter netClient;
  private Context context;

  public AccountHttpHandler(Context context, HttpAdapter netClient) {
    this.context = context;
    this.netClient = netClient;
  }

  /**
   * 获取关联帐号的account_id
   */
  public void requestAccount(String gmail, AccountRequestListener listener) {
    LogUtils.debug("AccountHttpHandler", "AccountHttpHandler::requestAccount-->gmail:" + gmail);
    // With no network the listener fails at once, on the calling thread, and no request is queued
    // or recorded.
    if (!NetUtil.isNetworkAvailable(context)) {
      notifyFailure(listener, gmail);
      return;
    }
    HttpResponseListener callback = new AccountResponseHandler(this, listener, gmail);
    new AccountHttpRequest().requestAccountId(context, gmail, netClient, callback);
    HttpRequestRecorder.getInstance().record(getClass(), null);
  }


  final void notifySuccess(AccountRequestListener listener, String gmail, String accountId) {
    if (listener != null) {
      listener.onAccountReady(gmail, accountId);
    }
  }

  /**
   * The gmail argument is not passed on, so a failure reaches the listener with no detail.
   */
  void notifyFailure(AccountRequestListener listener, String gmail) {
    if (listener != null) {
      listener.onAccountFailed();
    }
  }

  /**
   * GO账户请求监听
   */
  public interface AccountRequestListener {
    /**
     * 请求成功
     */
    void onAccountReady(String gmail, String accountId);

    /**
     * 请求失败
     */
    void onAccountFailed();
  }
}
