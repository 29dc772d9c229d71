/*
 * Turns the LoadCallback of a token-coin load into a login result. Success ignores its arguments
 * and reports the manager's current AccountInfo; failure drops the error code and calls
 * onLoginFail.
 */
package com.evrotia.commerce.tokencoin.account;

import com.evrotia.commerce.tokencoin.LoadCallback;

class AccountTaskCallback implements LoadCallback {
  final AccountManager.LoginListener callback;
  final AccountManager manager;

  AccountTaskCallback(AccountManager manager, AccountManager.LoginListener callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onSuccess(Object... args) {
    if (callback != null) {
      callback.onLoginSuccess(manager.accountInfo);
    }
  }

  @Override
  public void onFail(int errorCode) {
    if (callback != null) {
      callback.onLoginFail();
    }
  }
}
