/*
 * Adapts the outcome of a token-coin HTTP operation to a LoadCallback. Success calls onSuccess
 * with no arguments, and failure passes on only the numeric error code, so the operation and its
 * result payload never reach the callback.
 */
package com.evrotia.commerce.tokencoin.account;

import com.evrotia.commerce.tokencoin.LoadCallback;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;

class AccountHttpCallback implements TokenCoinOperHttpHandler.TokenCoinOperListener {
  final LoadCallback callback;
  final AccountManager manager;

  AccountHttpCallback(AccountManager manager, LoadCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void notifySuccess(TokenCoinOper oper, TokenCoinOperHttpHandler.TokenCoinOperResult operResult) {
    if (callback != null) {
      callback.onSuccess();
    }
  }

  @Override
  public void notifyFailure(TokenCoinOper oper, int errorCode) {
    if (callback != null) {
      callback.onFail(errorCode);
    }
  }
}
