/*
 * Acts as the public entry point of the token-coin mall: a process-wide singleton bound to the
 * application context that forwards calls to AccountManager, CurrentProduct, IntegralwallManager
 * and the HTTP handlers. The first init call does the one-time setup: it creates the database,
 * selects the product, sets the gmail and starts PendingRequestSender, and later init calls only
 * reselect the product. Purchase-status queries first go through AccountManager.login and continue
 * in the login listener classes, which read the context field directly. Most other methods set
 * state on CurrentProduct or IntegralwallManager and, when LogUtils.isShowLog is on, log their
 * arguments first.
 */
package com.evrotia.commerce.tokencoin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortetix.commerce.appstore.util.log.AppStoreLog;
import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.http.ServicePriceHttpHandler;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.integralwall.AppAdsDataManager;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.integralwall.main.IntegralwallActivity;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.PendingRequestSender;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

import java.util.List;

public class TokenCoinManager {
    private final String channelCode = "C2";

    /**
     * Read directly by the login listener classes in this package. It always holds the application
     * context, so the singleton never retains an Activity.
     */
    Context context;

    private static TokenCoinManager sInstance;

    /**
     * Set by the first init call and never cleared, so later init calls skip the one-time setup.
     */
    private boolean initialized;

    private TokenCoinManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance lazily on the first call; a context passed on any later call is
     * ignored.
     */
    public static TokenCoinManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TokenCoinManager(context);
        }
        return sInstance;
    }

    /**
     * Turns on both LogUtils and AppStoreLog output; the LogUtils.isShowLog flag also gates the
     * argument logging in this class's methods.
     */
    public void enableLog() {
        LogUtils.isShowLog = true;
        AppStoreLog.setEnabled(true);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 代币卷商城初始化
     *
     * @param type          产品类型
     * @param googleAdIdKey 验证的token
     * @param gmail         账号(可以传null，由函数自动挑选gmail)
     */
    public void init(ProductInfo.ProductType type, String googleAdIdKey, String gmail) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::init-->productType:" + type + ", googleAdId:" + googleAdIdKey);
        }
        // Repeat calls only reselect the product and token; the gmail and the pending-request
        // sender keep their first setup.
        if (initialized) {
            CurrentProduct.getInstance().select(context, type, googleAdIdKey);
        } else {
            // Set before the setup steps run, so an exception in any of them still leaves the flag
            // true.
            initialized = true;
            IntegralWallDatabase.getInstance(context);
            CurrentProduct.getInstance().select(context, type, googleAdIdKey);
            // An empty gmail makes AccountManager adopt the device's only gmail, if exactly one
            // exists, and request an account id. A non-empty value is stored as the account id,
            // not as the gmail.
            AccountManager.getInstance(context).setGmail(gmail);
            IntegralwallManager.getInstance(context);
            // The sender gets its own TokenCoinOperHttpHandler built on the product's net client.
            PendingRequestSender.getInstance().init(context, new TokenCoinOperHttpHandler(context, ProductHelper.getNetClient(context)));
        }
    }

    /**
     * 设置验证的token
     *
     * @param googleAdIdKey 验证的token
     */
    public void setGoogleAdId(String googleAdIdKey) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::setGoogleAdId-->googleAdId:" + googleAdIdKey);
        }
        CurrentProduct.getInstance().setToken(googleAdIdKey);
    }

    /**
     * 设置是否显示gp浮窗
     *
     * @param isShowGPFloatWindow 是否显示gp浮窗
     */
    public void setShowGPFloatWindow(boolean isShowGPFloatWindow) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::setIsShowGPFloatWindow-->isShowGPFloatWindow:" + isShowGPFloatWindow);
        }
        CurrentProduct.getInstance().setAvailable(isShowGPFloatWindow);
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * 获取当前的登录账号
     */
    public String getGmail() {
        // Reads AccountManager's live AccountInfo, so the value reflects any later login or switch
        // without extra calls.
        return AccountManager.getInstance(context).getAccountInfo().getGmail();
    }

    /**
     * 获取当前的accoutId
     */
    public String getAccountId() {
        return AccountManager.getInstance(context).getAccountInfo().getAccountId();
    }

    public void switchAccountId(String accountId) {
        // Passes true, so the balance is fetched for the new id; an unchanged id does nothing.
        AccountManager.getInstance(context).switchAccountId(accountId, true);
    }

    /**
     * 查询服务商品的代币价格
     *
     * @param serviceIds 服务商品ID
     * @param adPosIds   广告位ID
     * @param listener   查询结果监听器
     */
    public void queryServicePrice(int[] serviceIds, int[] adPosIds, ServicePriceHttpHandler.IServicePriceQueryListener listener) {
        // Ids are paired by index, so the arrays must match in length; for example, serviceIds
        // {3,5} with adPosIds {10} throws.
        if (serviceIds == null || adPosIds == null || serviceIds.length != adPosIds.length) {
            throw new IllegalArgumentException("serviceIds和adPosIds不能为null， 且长度必须一致！");
        }

        if (LogUtils.isShowLog) {
            // Each id is appended with a trailing separator; for example, {3,5} logs as "3, 5, ".
            String serviceIdsString = "";
            for (int serviceId : serviceIds) {
                serviceIdsString += serviceId + ", ";
            }

            String adPosIdsString = "";
            for (int pos : adPosIds) {
                adPosIdsString += pos + ", ";
            }
            LogUtils.d("tokencoin", String.format("TokenCoinManager::queryServicePrice-->serviceIds:[%s], adPosIds:[%s]", serviceIdsString, adPosIdsString));
        }

        // The handler is created on first use and reused for every later query.
        if (servicePriceHandler == null) {
            servicePriceHandler = new ServicePriceHttpHandler(context, ProductHelper.getNetClient(context));
        }
        servicePriceHandler.query(serviceIds, adPosIds, listener);
    }

    ServicePriceHttpHandler servicePriceHandler;

    /**
     * 查询商品是否已购买
     * <p/>
     * 此处返回购买成功的所有商品id
     *
     * @param act        调用的activity ,用于弹出登录对话框
     * @param commodityIds 需要查询的商品id列表
     * @param showDialog 当用户未登录, 勾选为弹出登录对话框，否则默认选择第一个gmail
     * @param listener   http结果返回处理
     */
    public void requestPurchasedCommodities(final Activity act, final List<String> commodityIds, boolean showDialog, final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
        // The log loop walks commodityIds, so a null list throws here only when logging is on.
        if (LogUtils.isShowLog) {
            String idList = "";
            for (String id : commodityIds) {
                idList += id + ", ";
            }
            LogUtils.d("tokencoin", String.format("TokenCoinManager::requestPurchasedCommoditys-->commodityIdList:[%s]", idList));
        }

        // showDialog is inverted into isSilent, so false lets AccountManager take the first device
        // gmail instead of asking. The true flag also asks login to load the balance.
        AccountManager.getInstance(context).login(!showDialog, act, true, new PurchasedCommodityLoginListener(this, commodityIds, listener));
    }

    /**
     * 查询当前用户改transaction(谷歌交易id)已经购买过哪些商品
     *
     * @param act        调用的activity
     * @param transactionIds 要查询的交易id列表
     * @param listener   http结果回调
     */
    public void queryPurchasedByTransId(final Activity act, final List<String> transactionIds, final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
        if (LogUtils.isShowLog) {
            String idList = "";
            for (String id : transactionIds) {
                idList += id + ", ";
            }
            LogUtils.d("tokencoin", String.format("TokenCoinManager::queryCommoditysIsPuchasedByTransId-->commodityIdList:[%s]", idList));
        }

        // Always silent: with several gmails and none stored, the first one is taken and no dialog
        // is shown.
        AccountManager.getInstance(context).login(true, act, true, new CommodityTransIdLoginListener(this, transactionIds, listener));
    }

    /**
     * 获取代币卷数量
     *
     * @return 返回代币卷当前数量
     */
    public int getIntegral() {
        // Returns the cached balance. It is 0 until a server load or the stored preference sets
        // it.
        return AccountManager.getInstance(context).getAccountInfo().getIntegral();
    }

    /**
     * 通过代币进行商品购买
     *
     * @param commodityInfo 商品信息
     * @param listener      购买结果监听器
     * @return 返回服务器订单id
     */
    public String purchaseCommodity(final CommodityInfo commodityInfo, IntegralwallManager.IIntegralPurchaseListener listener) {
        // commodityInfo.toString is called here, so a null commodityInfo throws only when logging
        // is on.
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::purchaseCommodityI-->" + commodityInfo.toString());
        }
        return IntegralwallManager.getInstance(context).purchase(commodityInfo, listener);
    }

    /**
     * 开通代币卷商城界面
     *
     * @param context    打开商城的context
     * @param advPosId   该入口广告位id
     * @param info       购买商品详情
     * @param listener   购买结果监听
     * @param showDialog 是否打开帮助对话框
     */
    public void openIntegralwall(final Context context, final int advPosId, CommodityInfo info,
                                 IntegralwallManager.IIntegralPurchaseListener listener, final boolean showDialog) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::openIntegralwall-->advPosid:" + advPosId + ", commodityInfo:"
                    + (info == null ? "null" : info.toString()));
        }
        // The manager is fetched with the stored application context; the caller's context is used
        // only to start the activity.
        IntegralwallManager manager = IntegralwallManager.getInstance(this.context);
        manager.setCommodityInfo(info);
        manager.setPurchaseListener(listener);
        setShowHelpDialog(showHelpDialog);
        // The ad position is recorded on the current product before the activity starts.
        CurrentProduct.getInstance().getProduct().setAdvPosId(this.context, advPosId);
        Intent intent = new Intent(context, IntegralwallActivity.class);
        intent.putExtra(IntegralwallActivity.KEY_OPEN_HELP_DIALOG, showDialog);
        // The action string is scoped by the caller's package name.
        intent.setAction(context.getPackageName() + ".tokencoin.integralwall");
        context.startActivity(intent);
    }

    /**
     * 拉取应用广告
     *
     * @param activity 调用的activity
     * @param advPosId 需要拉取的广告位id
     * @param listener 数据回调函数
     */
    public void loadAppAds(Activity activity, int advPosId, AppAdsDataManager.IAppAdsDataListener listener) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::loadAppAds-->advPosId:" + advPosId);
        }
        // Sets the ad position on the current product first; loadAppAds itself takes no position
        // argument.
        CurrentProduct.getInstance().getProduct().setAdvPosId(context, advPosId);
        IntegralwallManager.getInstance(context).loadAppAds(activity, listener);
    }

    /**
     * 设置应用广告回调
     */
    public void setAppAdsListener(AppAdsDataManager.IAppAdsDataListener listener) {
        IntegralwallManager.getInstance(context).setAppAdsListener(listener);
    }

    /**
     * 应用广告点击回调
     */
    public void onAppAdClicked(Context context, AppAdDataBean bean) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::onAppAdClicked-->" + bean.toString());
        }
        // The caller's context goes to the click handling; the manager itself is fetched with the
        // application context.
        IntegralwallManager.getInstance(this.context).onAppAdClicked(context, bean);
    }

    /**
     * 当前代币商城是否开启/开始了
     *
     * @return true为开启, false未开启
     */
    public boolean isIntegralwallEnabled() {
        return IntegralwallManager.getInstance(context).isEnabled();
    }

    public void setRequireBuyUserTag(boolean isRequireUserTag) {
        if (LogUtils.isShowLog) {
            LogUtils.d("tokencoin", "TokenCoinManager::setIsRequireBuyUserTag-->isRequireUserTag: " + isRequireUserTag);
        }
        CurrentProduct.getInstance().getProduct().showAd = isRequireUserTag;
    }

    private boolean showHelpDialog;

    public void setShowHelpDialog(boolean show) {
        showHelpDialog = show;
    }
}
