/*
 * Receives the account-id lookup for a login. The id is stored only while the manager's current
 * gmail still equals the requested one, so a reply for a replaced account is silently dropped.
 * When shouldNotify is set, token coins then load through the same login listener.
 */
package com.evrotia.commerce.tokencoin.account;

class AccountLoginCallback implements AccountHttpHandler.AccountRequestListener {
  final boolean shouldNotify;
  final AccountManager manager;
  final AccountManager.LoginListener callback;

  AccountLoginCallback(AccountManager manager, boolean shouldNotify, AccountManager.LoginListener callback) {
    this.manager = manager;
    this.shouldNotify = shouldNotify;
    this.callback = callback;
  }

  @Override
  public void onAccountReady(String gmail, String accountId) {
    if (manager.isEqualNullable(gmail, manager.accountInfo.getGmail())) {
      manager.setAccountId(accountId);
      if (shouldNotify) {
        manager.loadTokenCoinIfNotLoaded(callback);
      }
    }
  }

  @Override
  public void onAccountFailed() {
    if (callback != null) {
      callback.onLoginFail();
    }
  }
}
