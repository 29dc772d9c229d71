/*
 * Mirrors account preferences into the manager whenever they change. The gmail key updates the
 * AccountInfo directly, the account key goes through updateAccountId, and the integral count goes
 * through updateIntegral. Values are read back from the manager's own preferences, with null and 0
 * as defaults, and any other key is ignored.
 */
package com.evrotia.commerce.tokencoin.account;

import android.content.SharedPreferences;

import com.jb.ga0.commerce.util.LogUtils;

class AccountPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  final AccountManager manager;

  AccountPrefsListener(AccountManager manager) {
    this.manager = manager;
  }


  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (LogUtils.isShowLog) {
      LogUtils.debug("tokencoin", "[AccountManager] onSharedPreferenceChanged, key:" + key + ", value:"
          + sharedPreferences.getAll().get(key));
    }
    if ("INTEGRALWALL_USER_GMAIL".equals(key)) {
      String gmail = manager.preferences.getString("INTEGRALWALL_USER_GMAIL", null);
      manager.accountInfo.setGmail(gmail);
    } else if ("INTEGRALWALL_USER_ACCOUNT".equals(key)) {
      String accountId = manager.preferences.getString("INTEGRALWALL_USER_ACCOUNT", null);
      manager.updateAccountId(accountId);
    } else if ("user_integral".equals(key)) {
      int coinCount = manager.preferences.getInt("user_integral", 0);
      manager.updateIntegral(coinCount);
    }
  }
}
