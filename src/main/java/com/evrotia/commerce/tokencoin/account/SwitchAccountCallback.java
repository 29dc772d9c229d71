/*
 * Wraps a login listener for account switching, forwarding both outcomes unchanged. After a
 * successful switch, the current product is checked with instanceof. For that one product type,
 * and only when the manager's context is non-null, a fixed login broadcast Intent is sent.
 */
package com.evrotia.commerce.tokencoin.account;

import android.content.Intent;

import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

class SwitchAccountCallback implements AccountManager.LoginListener {
  final AccountManager.LoginListener callback;
  final AccountManager manager;

  SwitchAccountCallback(AccountManager manager, AccountManager.LoginListener callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onLoginSuccess(AccountInfo accountInfo) {
    if (callback != null) {
      callback.onLoginSuccess(accountInfo);
    }
    // By the time the broadcast goes out, the caller's listener has already been notified.
    if (manager.context != null && CurrentProduct.getInstance().getProduct() instanceof ProductInfo.GoSmsInfo) {
      LogUtils.debug("tokencoin", "AccountManager::switchGmail-->发送账号切换成功广播给短信！");
      Intent intent = new Intent("com.evrotia.integralwall.login");
      manager.context.sendBroadcast(intent);
    }

  }

  @Override
  public void onLoginFail() {
    if (callback != null) {
      callback.onLoginFail();
    }
  }
}
