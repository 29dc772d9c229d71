/*
 * Keeps the app's single AccountInfo, persists its gmail, account id and balance in shared
 * preferences, and tells registered IAccountInfoListener objects when the id, balance or diamonds
 * change. login picks the path. An existing id either succeeds at once or loads the balance. A
 * stored gmail requests an id from the server. Otherwise login takes a device gmail or shows
 * LoginDialog. Server requests receive this manager and the caller's listener through callback
 * classes. The isLoaded flag records whether a balance for the current id has arrived, and
 * loadTokenCoin uses it to decide whether to call the server.
 */
package com.evrotia.commerce.tokencoin.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.preference.PreferencesManager;
import com.evrotia.commerce.tokencoin.LoadCallback;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.integralwall.view.LoginDialog;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理代币卷数量
 */
public class AccountManager {

    private static AccountManager sInstance;

    Context context;
    PreferencesManager preferences;
    /**
     * Mutated in place and returned by getAccountInfo, so callers and listeners hold the same live
     * object.
     */
    AccountInfo accountInfo;

    private AccountHttpHandler accountLoader;
    private TokenCoinOperHttpHandler integralHttpHandler;

    private List<IAccountInfoListener> listeners;
    /**
     * Zero-length array used only as the monitor guarding listeners.
     */
    private byte[] listenerLock;

    /**
     * Set when setIntegral accepts a balance for the current id; cleared when the gmail or id is
     * switched.
     */
    private boolean isLoaded;

    private AccountManager(Context context) {
        this.listeners = new ArrayList<IAccountInfoListener>();
        this.listenerLock = new byte[0];

        this.context = context.getApplicationContext();
        this.preferences = SharePreferenceManager.getInstance(context).getPrefs();

        // Restores the saved gmail, id and balance. Diamonds are not saved, so the count starts at
        // -1.
        this.accountInfo = loadAccountInfo();
        accountLoader = new AccountHttpHandler(context, ProductHelper.getNetClient(context));
        integralHttpHandler = new TokenCoinOperHttpHandler(context, ProductHelper.getNetClient(context));

        SharePreferenceManager.getInstance(this.context).registerPrefsListener(new AccountPrefsListener(this));
    }

    public static AccountManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountManager(context);
        }
        return sInstance;
    }

    /**
     * A non-empty value is stored as the account id, not as the gmail. An empty or null value
     * instead adopts the device gmail when exactly one exists and none is saved, then requests an
     * id with no balance load and no listener.
     */
    public void setGmail(String gmail) {
        if (!TextUtils.isEmpty(gmail)) {
            setAccountId(gmail);
        } else {
            initGmailIfNeed();
            requestAccountId(false, null);
        }
    }

    private void initGmailIfNeed() {
        if (accountInfo.getGmail() == null) {
            List<String> gmails = getGmails(context);
            // With zero or several gmails the stored gmail stays null, and requestAccountId then
            // returns at once.
            if (gmails.size() == 1) {
                initGmail(gmails.get(0));
            }
            LogUtils.d("tokencoin", "AccountManager::initGmailIfNeed-->gmails.size=" + gmails.size());
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isAccountAvailable() {
        return true;
    }

    /**
     * 监听账号的balance变化信息
     */
    public interface IAccountInfoListener {
        void onAccountIdChanged(AccountInfo accountInfo, boolean isLoggedIn);

        void onIntegralChanged(int newIntegral);

        void onDiamondChanged(int diamond);
    }

    public void addAccountInfoListener(IAccountInfoListener listener) {
        if (listener != null) {
            // Duplicate registrations are ignored.
            synchronized (listenerLock) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }

            if (LogUtils.isShowLog) {
                LogUtils.d("tokencoin", "AccountManager::addListener-->mListeners.size:" + listeners.size());
            }
        }
    }

    public void removeAccountInfoListener(IAccountInfoListener listener) {
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
        if (LogUtils.isShowLog) {
            // The size is read outside the lock, so the logged count can already be out of date.
            LogUtils.d("tokencoin", "AccountManager::removeListener-->mListeners.size:" + listeners.size());
        }
    }

    private void notifyAccountIdChanged() {
        // Login state is computed once before the lock, so every listener receives the same value.
        boolean isLoggedIn = isLoggedIn();
        synchronized (listenerLock) {
            // Listeners run while the lock is held, so another thread adding or removing a
            // listener waits until the loop ends.
            for (IAccountInfoListener listener : listeners) {
                listener.onAccountIdChanged(accountInfo, isLoggedIn);
            }
        }
    }

    private void notifyIntegralChanged() {
        int newIntegral = accountInfo.getIntegral();
        synchronized (listenerLock) {
            for (IAccountInfoListener listener : listeners) {
                listener.onIntegralChanged(newIntegral);
            }
        }
    }

    private void notifyDiamondChanged() {
        int diamond = accountInfo.getDiamond();
        synchronized (listenerLock) {
            for (IAccountInfoListener listener : listeners) {
                listener.onDiamondChanged(diamond);
            }
        }
    }

    /**
     * Without a gmail, the listener fails at once. With a gmail and no id, the server is asked and
     * the balance flag and listener are passed on. With an id, only the balance is loaded, and
     * only when requested.
     */
    private void requestAccountId(final boolean loadTokenCoinInfo, final LoginListener listener) {
        final String gmail = accountInfo.getGmail();
        if (gmail == null) {
            if (listener != null) {
                listener.onLoginFail();
            }
            return;
        }

        if (accountInfo.getAccountId() == null) {
            accountLoader.requestAccount(gmail, new AccountLoginCallback(this, loadTokenCoinInfo, listener));
        } else if (loadTokenCoinInfo) {
            loadTokenCoinIfNotLoaded(listener);
        }
    }

    void loadTokenCoinIfNotLoaded(final LoginListener listener) {
        // IfNotLoaded skips the server call once isLoaded is true, and the callback is told
        // success right away.
        loadTokenCoin(TokenCoinLoadControl.IfNotLoaded, new AccountTaskCallback(this, listener));
    }

    /**
     * 请求用户余额
     */
    public void loadTokenCoin(TokenCoinLoadControl control, final LoadCallback callback) {
        // Decides whether to call the server. IfLoaded refreshes only when logged in and already
        // loaded, IfNotLoaded only when not yet loaded, and Always every time. For example,
        // IfLoaded with no account id skips the request and reports success.
        boolean needRequest = false;
        if (control == TokenCoinLoadControl.IfLoaded) {
            if (isLoggedIn() && isLoaded) {
                needRequest = true;
            }
        } else if (control == TokenCoinLoadControl.IfNotLoaded) {
            if (!isLoaded) {
                needRequest = true;
            }
        } else if (control == TokenCoinLoadControl.Always) {
            needRequest = true;
        } else {
            if (callback != null) {
                callback.onFail(-999999);
            }
            return;
        }

        if (!needRequest) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // The reply goes to AccountHttpCallback together with the caller's callback.
        TokenCoinOper oper = TokenCoinOper.createDefaultOper(context);
        integralHttpHandler.requestTokenCoinOper(oper, new AccountHttpCallback(this, callback));
    }


    private AccountInfo loadAccountInfo() {
        AccountInfo info = new AccountInfo();
        // Missing keys give a null gmail and id and a balance of 0.
        info.setGmail(preferences.getString("INTEGRALWALL_USER_GMAIL", null));
        info.setAccountId(preferences.getString("INTEGRALWALL_USER_ACCOUNT", null));
        info.setIntegral(preferences.getInt("user_integral", 0));
        return info;
    }

    private void saveAccountInfo(AccountInfo info) {
        // A null info only removes the gmail key; otherwise all three values are written and
        // committed together.
        if (info == null) {
            preferences.remove("INTEGRALWALL_USER_GMAIL");
        } else {
            preferences.putString("INTEGRALWALL_USER_GMAIL", info.getGmail());
            preferences.putString("INTEGRALWALL_USER_ACCOUNT", info.getAccountId());
            preferences.putInt("user_integral", info.getIntegral());
            preferences.commit();
        }
    }

    private void initGmail(String gmail) {
        // Only a different value is stored, and no listener is told about a gmail change.
        if (!isEqualNullable(gmail, accountInfo.getGmail())) {
            accountInfo.setGmail(gmail);
            preferences.putString("INTEGRALWALL_USER_GMAIL", accountInfo.getGmail());
            preferences.commit();
        }
    }

    public void setAccountId(String accountId) {
        LogUtils.d("tokencoin", "id:" + accountId);
        // An equal id, including null to null, changes nothing and notifies no one.
        if (!isEqualNullable(accountId, accountInfo.getAccountId())) {
            accountInfo.setAccountId(accountId);
            preferences.putString("INTEGRALWALL_USER_ACCOUNT", accountInfo.getAccountId());
            preferences.commit();
            notifyAccountIdChanged();
        }
    }

    /**
     * Unlike setAccountId, the new id is kept only in memory and not written to preferences.
     */
    final void updateAccountId(String accountId) {
        if (!isEqualNullable(accountId, accountInfo.getAccountId())) {
            accountInfo.setAccountId(accountId);
            notifyAccountIdChanged();
        }
    }

    public void setIntegral(String accountId, int integral) {
        // A balance for another account is ignored and leaves isLoaded as it was.
        if (isEqualNullable(accountId, accountInfo.getAccountId())) {
            isLoaded = true;
            if (integral != accountInfo.getIntegral()) {
                accountInfo.setIntegral(integral);
                preferences.putInt("user_integral", accountInfo.getIntegral());
                preferences.commit();
                notifyIntegralChanged();
            }
        }
    }

    /**
     * Memory-only counterpart of setIntegral: it checks no account id, leaves isLoaded unchanged
     * and does not persist.
     */
    void updateIntegral(int integral) {
        if (integral != accountInfo.getIntegral()) {
            accountInfo.setIntegral(integral);
            notifyIntegralChanged();
        }
    }

    public void setDiamond(String accountId, int diamond) {
        // Diamonds are never persisted, and a value for another account id is dropped.
        if (isEqualNullable(accountId, accountInfo.getAccountId())) {
            if (diamond != accountInfo.getDiamond()) {
                accountInfo.setDiamond(diamond);
                notifyDiamondChanged();
            }
        }
    }

    public void switchGmail(String gmail, boolean loadTokenCoinInfo, final LoginListener listener) {
        // Switching to a different gmail clears the id and balance and saves that state. It then
        // starts a new id request through SwitchAccountCallback, and listeners hear about the
        // cleared id right after the request starts.
        if (!isEqualNullable(gmail, accountInfo.getGmail())) {
            LogUtils.d("tokencoin", "AccountManager::switchGmail-->gmail:" + gmail);
            accountInfo.setGmail(gmail);

            accountInfo.setAccountId(null);
            isLoaded = false;
            accountInfo.setIntegral(0);
            saveAccountInfo(accountInfo);

            requestAccountId(loadTokenCoinInfo, new SwitchAccountCallback(this, listener));
            notifyAccountIdChanged();
        }
    }

    public void switchAccountId(String accountId, boolean loadTokenCoinInfo) {
        if (!isEqualNullable(accountId, accountInfo.getAccountId())) {
            LogUtils.d("tokencoin", "AccountManager::switchAccountId-->id:" + accountId);
            // Clearing and saving first means setAccountId sees a change and notifies; a null id
            // is no change to it, so listeners are told here.
            accountInfo.setAccountId(null);
            isLoaded = false;
            accountInfo.setIntegral(0);
            saveAccountInfo(accountInfo);

            setAccountId(accountId);
            if (accountId == null) {
                notifyAccountIdChanged();
            }

            if (loadTokenCoinInfo) {
                loadTokenCoinIfNotLoaded(null);
            }
        }
    }

    /**
     * Logged in means an account id is set; a gmail alone does not count.
     */
    public boolean isLoggedIn() {
        return accountInfo.getAccountId() != null;
    }

    public void login(boolean isSilent, Activity activity, boolean loadTokenCoinInfo, final LoginListener listener) {
        LoginListener finalListener = listener;
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "AccountManager::login-->isSilent:" + isSilent + ", isLoadTokenCoinInfo:" + loadTokenCoinInfo);
            // With logging on, the caller's listener is wrapped so each result is logged first;
            // the wrapper accepts a null listener.
            finalListener = new LogLoginListener(listener);
        }

        if (isLoggedIn()) {
            if (!loadTokenCoinInfo) {
                LogUtils.i("tokencoin", "AccountManager::login-->0.帐号id有效，不需要请求代币信息！");

                if (finalListener != null) {
                    finalListener.onLoginSuccess(accountInfo);
                }
            } else {
                LogUtils.i("tokencoin", "AccountManager::login-->1.帐号id有效，需要请求代币信息！");
                loadTokenCoinIfNotLoaded(finalListener);
            }
        } else {
            if (!isAccountAvailable()) {
                LogUtils.i("tokencoin", "AccountManager::login-->2.未登陆，且帐号不可用(用户无gmail), 直接通知登录失败！");

                if (finalListener != null) {
                    finalListener.onLoginFail();
                }
            } else {
                if (accountInfo.getGmail() != null) {
                    LogUtils.i("tokencoin", "AccountManager::login-->3.gmail有效，无帐号id，需要请求帐号id和代币信息！");

                    requestAccountId(loadTokenCoinInfo, finalListener);
                } else {
                    List<String> gmails = getGmails(context);
                    // One gmail is taken without asking; with none on the device the login fails.
                    if (gmails.isEmpty()) {
                        if (finalListener != null) {
                            finalListener.onLoginFail();
                        }
                    } else if (gmails.size() == 1) {
                        LogUtils.i("tokencoin", "AccountManager::login-->4.手机只有1个gmail，默认选择，并需要请求帐号id和代币信息！");

                        switchGmail(gmails.get(0), loadTokenCoinInfo, finalListener);
                    } else {
                        if (isSilent) {
                            LogUtils.i("tokencoin", "AccountManager::login-->5.手机只有多个gmail，silent为true默认选择，并需要请求帐号id和代币信息！");

                            // A silent login with several gmails takes the first name the device
                            // account list returns.
                            switchGmail(gmails.get(0), loadTokenCoinInfo, finalListener);
                        } else {
                            LogUtils.i("tokencoin", "AccountManager::login-->6.手机只有多个gmail，silent为false，弹框让用户选择！");

                            LoginDialog dialog = new LoginDialog(activity);
                            // The dialog receives the listener and balance flag; nothing is
                            // reported to the listener from this method on this path.
                            dialog.setData(gmails, loadTokenCoinInfo, finalListener);
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    public static interface LoginListener {
        void onLoginSuccess(AccountInfo accountInfo);

        void onLoginFail();
    }

    private static class LogLoginListener implements LoginListener {
        private LoginListener listener;

        public LogLoginListener(LoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoginSuccess(AccountInfo accountInfo) {
            LogUtils.d("tokencoin", "LogLoginListener::onLoginSuccess===");
            if (listener != null) {
                listener.onLoginSuccess(accountInfo);
            }
        }

        @Override
        public void onLoginFail() {
            LogUtils.d("tokencoin", "LogLoginListener::onLoginFail===");
            if (listener != null) {
                listener.onLoginFail();
            }
        }
    }

    public static enum TokenCoinLoadControl {
        //当已登录并已加载过代币时，则重新获取
        IfLoaded,
        //如果没有加载成功过，则加载
        IfNotLoaded,
        //总是加载
        Always
    }


    boolean isEqualNullable(String value, String other) {
        // Null-safe equality: null equals only null, so (null, "a") is false and (null, null) is
        // true.
        return value == null ? (other == null) : value.equals(other);
    }


    /**
     * Returns the names of "com.google" accounts that contain '@', or an empty list when there are
     * none.
     */
    public static List<String> getGmails(Context context) {
        List<String> emails = new ArrayList<String>();
        android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (account.name != null && account.name.contains("@")) {
                emails.add(account.name);
            }
        }
        return emails;
    }
}
