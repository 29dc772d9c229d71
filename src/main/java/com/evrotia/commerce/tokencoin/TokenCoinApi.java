/*
 * Public entry point of the token coin SDK, kept as one lazily created instance that holds only
 * the application context. Each method checks its arguments, logs when LogUtils.isShowLog is set,
 * and forwards to the TokenCoinManager or AccountManager singleton obtained with that context, so
 * account, balance and purchase state lives in those managers and in shared preferences rather
 * than here. The three-argument init hands product type, ad id and account id to the manager and
 * persists the first two; the two-argument init always throws. The coin balance can be read
 * directly or reloaded asynchronously, with the reload result delivered through LoadCoinCallback.
 */
package com.evrotia.commerce.tokencoin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jb.ga0.commerce.util.AppUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.http.ServicePriceHttpHandler;
import com.evrotia.commerce.tokencoin.integralwall.AppAdsDataManager;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.evrotia.commerce.tokencoin.util.StatisticsUtils;

import java.util.Iterator;
import java.util.List;

/**
 * TokenCoin SDK对外api接口
 */

public class TokenCoinApi {
	
	/**
	 * Tag for every log line of this class, both the LogUtils calls and the direct Log.e in
	 * switchAccount.
	 */
	private static final String LOG_TAG = "tokencoin";
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile TokenCoinApi sInstance = null;
	/**
	 * Package-private so LoadCoinCallback can use the same context when it looks up the
	 * AccountManager.
	 */
	Context mContext = null;

	private TokenCoinApi(Context context) {
		// Only the application context is kept, so an Activity passed in is not held for the life
		// of the singleton.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * Checks once without locking and again inside the lock so only the first caller creates the
	 * instance; the context passed on later calls is ignored.
	 */
	public static TokenCoinApi getInstance(Context context) {
		if (sInstance == null) {
			synchronized (TokenCoinApi.class) {
				if (sInstance == null) {
					sInstance = new TokenCoinApi(context);
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 设置为调试模式
	 */
	public void setDebugMode() {
		// The isShowLog check runs before enableLog below, so this entry itself is logged only if
		// logging was already on.
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::setDebugMode-->");
		}
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.enableLog();
	}

	/**
	 * 判断当前设备及环境是否可用，\n
	 * 当前会要求sdk版本大于等于14
	 * @param context {@link Context}对象
	 * @return true 可用，false 不可用
	 */
	public static boolean isAvailable(Context context) {
		// Devices below API level 14 are rejected before the manager is even looked up.
		if (Build.VERSION.SDK_INT < 14) {
			return false;
		}
		return TokenCoinManager.getInstance(context).isSupported();
	}
	
	/**
	 * 当前是对外使用的包，该初始化方法不可用，调用会抛出异常
	 * @param product_type 产品标识
	 * @param google_ad_id google ad id
	 */
	public void init(ProductInfo.ProductType product_type, String google_ad_id){
		// Always throws, whatever the arguments; callers have to use the overload that takes an
		// account id.
		throw new IllegalArgumentException("初始化错误！当前是对外使用的包，需要传入帐号Ｉｄ");
	}
	
	/**
	 * 初始化，并保存产品标识和google ad id
	 * @param product_type 产品标识
	 * @param google_ad_id google ad id
	 * @param accountId 用户id
	 */
	public void init(ProductInfo.ProductType product_type, String google_ad_id, String accountId){
		if(LogUtils.isShowLog){
			LogUtils.d(LOG_TAG, "TokenCoinApi::init-->productType:"+product_type+", googleAdId:"+google_ad_id+", process:"+AppUtils.getCurrentProcessName(mContext));
		}
		// Both checks run before the manager is touched, so a rejected call changes no state;
		// google_ad_id is not checked and may be null or empty.
		if(null == product_type){
			throw new IllegalArgumentException("productType参数不能为null!!!");
		}
		if(TextUtils.isEmpty(accountId)){
			throw new IllegalArgumentException("帐号id不能为空");
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.init(product_type, google_ad_id, accountId);
		
		// After the manager is initialised, the product type (as its int value) and the ad id are
		// written to shared preferences and committed; the account id is not persisted by this
		// method.
		com.jb.ga0.commerce.util.preference.PreferencesManager prefs = SharePreferenceManager.getInstance(mContext).getPrefs();
		prefs.putInt("product_type", product_type.getValue());
		prefs.putString("google_ad_id", google_ad_id);
		prefs.commit();
	}
	
	/**
	 * @return true: 已初始化, false: 未初始化
	 */
	public boolean isInited() {
		return TokenCoinManager.getInstance(mContext).isInitialized();
	}
	
	/**
	 * 设置google ad id
	 * @param googleAdId 
	 */
	public void setGoogleAdId(String googleAdId) {
		// Unlike init, this does not write the ad id to shared preferences; only the manager
		// receives it.
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::setGoogleAdId-->googleAdId:" + googleAdId);
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.setGoogleAdId(googleAdId);
	}
	
	/**
	 * google play icon可用时是否需要展示google play icon来点击进入tokencoin部分
	 * 
	 * @param isShowGPFloatWindow true:展示，false：不展示
	 */
	public void setIsShowGPFloatWindow(boolean isShowGPFloatWindow) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::setIsShowGPFloatWindow-->isShowGPFloatWindow:" + isShowGPFloatWindow);
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.setShowGPFloatWindow(isShowGPFloatWindow);
	}
	
	/**
	 * 获得登录的Gmail帐号
	 */
	public String getAccountGmail() {
		return TokenCoinManager.getInstance(mContext).getGmail();
	}
	
	/**
	 * 获得登录的帐号id(外部传递进来的帐号id)
	 */
	public String getAccountId(){
		return TokenCoinManager.getInstance(mContext).getAccountId();
	}
	
	/**
	 * 从共享配置中获取gmail账号
	 * @param context {@link Context}对象
	 * @return gmail account name, otherwise null
	 */
	public static String getAccountGmailForMutiProcess(Context context) {
		// Reads the Gmail account straight from shared preferences under INTEGRALWALL_USER_GMAIL
		// instead of from the manager, returning null when nothing is stored; being static it
		// needs no TokenCoinApi instance.
		return SharePreferenceManager.getInstance(context).getPrefs().getString(
				"INTEGRALWALL_USER_GMAIL", null);
	}
	
	
	/**
	 * 当前是对外使用的包，不支持切换邮箱，只打印错误日志
	 * @param account 账号
	 */
	public void switchAccount(String account) {
		// Nothing is forwarded to the manager, so the account stays as it was and only an error is
		// logged.
		Log.e(LOG_TAG, "当前是对外使用的包，不能切换邮箱");
	}
	
	/**
	 * 外部切换账号id接口
	 * @param id 帐号id
	 */
	public void swtichAccoutId(String id) {
		LogUtils.d(LOG_TAG, "TokenCoinApi::swtichAccoutId-->id:" + id);
		TokenCoinManager.getInstance(mContext).switchAccountId(id);
	}
	
	/**
	 * 增加帐号信息变化监听器
	 * @param listener {@link AccountManager.IAccountInfoListener}
	 */
	public void addAccountInfoListener(AccountManager.IAccountInfoListener listener) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::addAccountInfoListener-->listener:" + listener);
		}
		
		// Registration goes to the AccountManager singleton rather than this class, and
		// removeAccountInfoListener hands the listener to that same manager.
		AccountManager manager = AccountManager.getInstance(mContext);
		manager.addAccountInfoListener(listener);
	}
	
	/**
	 * 删除帐号信息变化监听器
	 * @param listener {@link AccountManager.IAccountInfoListener}
	 */
	public void removeAccountInfoListener(AccountManager.IAccountInfoListener listener) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::removeAccountInfoListener-->listener:" + listener);
		}
		
		AccountManager manager = AccountManager.getInstance(mContext);
		manager.removeAccountInfoListener(listener);
	}
	
	/**
	 * 获取一组服务的价格信息
	 * @param serviceIds 服务id列表
	 * @param adPosIds 广告位id列表，长度须与serviceIds一致
	 * @param listener 结果监听器
	 */
	public void queryServicePrice(int[] serviceIds, int[] adPosIds, ServicePriceHttpHandler.IServicePriceQueryListener listener) {
		// serviceIds and adPosIds are paired by index, so both must be non-null and of equal
		// length; two empty arrays pass this check.
		if (serviceIds == null || adPosIds == null || serviceIds.length != adPosIds.length) {
			throw new IllegalArgumentException("serviceIds和adPosIds不能为null， 且长度必须一致！");
		}
		
		if (LogUtils.isShowLog) {
			// The id strings are built only while logging is on; for serviceIds {3, 7} the log
			// shows "[3, 7, ]" with the trailing separator kept.
			String serviceIdsLog = "";
			for (int serviceId : serviceIds) {
				serviceIdsLog += serviceId + ", ";
			}
			String adPosIdsLog = "";
			for (int adPosId : adPosIds) {
				adPosIdsLog += adPosId + ", ";
			}
			
			LogUtils.d(LOG_TAG, String.format("TokenCoinApi::queryServicePrice-->serviceIds:[%s], adPosIds:[%s]", serviceIdsLog, adPosIdsLog));
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.queryServicePrice(serviceIds, adPosIds, listener);
	}
	
	/**
	 * 查询一组商品是否已购买
	 */
	public void queryCommoditysIsPuchased(Activity activity, List<String> commodityIdList, boolean showDialog,
			PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
		if (LogUtils.isShowLog) {
			// The commodity ids are joined for the log only while logging is on; otherwise the
			// list goes to the manager without being read here.
			String commodityIdsLog = "";
			Iterator<String> iter = commodityIdList.iterator();
			while (iter.hasNext()) {
				commodityIdsLog = commodityIdsLog + iter.next() + ", ";
			}
			LogUtils.d(LOG_TAG, String.format("TokenCoinApi::requestPurchasedCommoditys-->commodityIdList:[%s]", commodityIdsLog));
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.requestPurchasedCommodities(activity, commodityIdList, showDialog, listener);
	}
	
	/**
	 * 通过交易记录查询一组商品是否已购买
	 */
	public void queryCommoditysIsPuchasedByTrans(Activity activity, List<String> transactionIdList,
			PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
		// Same flow as queryCommoditysIsPuchased but keyed by transaction ids, with no argument
		// checks or logging in this method.
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.queryPurchasedByTransId(activity, transactionIdList, listener);
	}
	
	/**
	 * Receives the outcome of loadUserIntegral: the coin amount on success or the error code on
	 * failure.
	 */
	public interface ILoadCoinListener {
		void onLoadSuccess(int coinAmount);
		void onLoadFail(int errorCode);
	}
	
	/**
	 * @return 用户代币数量
	 */
	public int getUserIntegral() {
		// Returns what the manager reports at call time without waiting for a load;
		// loadUserIntegral asks for a load and answers through a listener instead.
		return TokenCoinManager.getInstance(mContext).getIntegral();
	}
	
	/**
	 * 加载用户代币数量，并通过listener回调，失败会回调ErrorCode
	 */
	public void loadUserIntegral(final ILoadCoinListener listener) {
		AccountManager manager = AccountManager.getInstance(mContext);
		// TokenCoinLoadControl.Always is passed as the load control, and the listener is wrapped
		// so the AccountManager's generic LoadCallback reaches it as a coin amount; a null
		// listener is accepted because LoadCoinCallback checks it.
		manager.loadTokenCoin(AccountManager.TokenCoinLoadControl.Always, new LoadCoinCallback(this, listener));
	}
	
	/**
	 * 用户的代币是否已够支付商品的代币价格
	 * @param cost 商品的代币价格
	 * @return true: 足够，false：不足够
	 */
	public boolean isIntegralEnough(int cost) {
		// Equality counts as enough: with a balance of 50, cost 50 returns true and cost 51
		// returns false.
		return getUserIntegral() >= cost;
	}
	
	/**
	 * 发起商品支付
	 * @param commodityInfo 需要解锁的商品信息
	 * @param listener {@link IntegralwallManager.IIntegralPurchaseListener}
	 */
	public String purchaseCommodityI(final CommodityInfo commodityInfo,
			final IntegralwallManager.IIntegralPurchaseListener listener) {
		
		// Null or invalid commodity info is rejected before any logging or manager lookup.
		if (commodityInfo == null || !commodityInfo.isValid()) {
			throw new IllegalArgumentException("commodityInfo不能为空，且应有效！");
		}
		
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::purchaseCommodityI-->" + commodityInfo.toString());
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		// The returned string comes straight from the manager's purchaseCommodity; nothing is
		// added to it here.
		return manager.purchaseCommodity(commodityInfo, listener);
	}
	
	
	
	/**
	 * 显示积分墙
	 * 
	 * @param advPosid 广告统计id
	 * @param listener {@link IntegralwallManager.IIntegralPurchaseListener}
	 */
	public void openIntegralwall(Context context, int advPosid, final CommodityInfo commodityInfo,
			final IntegralwallManager.IIntegralPurchaseListener listener) {
		// Defaults showHelpDialog to false, so the wall opens without the help dialog.
		this.openIntegralwall(context, advPosid, commodityInfo, listener, false);
	}

	/**
	 * 显示积分墙
	 *
	 * @param advPosid 广告统计id
	 * @param listener {@link IntegralwallManager.IIntegralPurchaseListener}
	 * @param showHelpDialog true: 打开积分墙时弹出帮助对话框
	 */
	public void openIntegralwall(Context context, int advPosid, final CommodityInfo commodityInfo,
			final IntegralwallManager.IIntegralPurchaseListener listener, boolean showHelpDialog) {
		
		// commodityInfo may be null in this overload; the log prints "null" for it and it is
		// forwarded unchanged.
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::openIntegralwall-->"
					+ "advPosid:" + advPosid + ", commodityInfo:" + (commodityInfo == null ? "null" : commodityInfo.toString()));
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		// The caller's context is forwarded as given, while mContext serves only to look up the
		// manager singleton.
		manager.openIntegralwall(context, advPosid, commodityInfo, listener, showHelpDialog);
	}
	
	/**
	 * 加载积分墙应用广告相关信息
	 * @param activity {@link Activity}
	 * @param advPosId 广告统计id
	 * @param listener {@link com.evrotia.commerce.tokencoin.integralwall.AppAdsDataManager.IAppAdsDataListener}
	 */
	public void preloadAppAds(Activity activity, int advPosId, AppAdsDataManager.IAppAdsDataListener listener) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::loadAppAds-->advPosId:" + advPosId);
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.loadAppAds(activity, advPosId, listener);
	}
	
	/**
	 * 删除应用广告获得监听器
	 * @param listener {@link AppAdsDataManager.IAppAdsDataListener}
	 */
	public void removeAppAdsListener(AppAdsDataManager.IAppAdsDataListener listener) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::removeAppAdsListener-->listener:" + listener);
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.setAppAdsListener(listener);
	}
	
	
	/**
	 * 当广告展示时，通过调用此方法，来告诉Token Coin SDK广告展示了
	 * @param context {@link Context}
	 * @param appAdDataBeans {@link AppAdDataBean}
	 */
	public void onAppAdsShown(Context context, List<AppAdDataBean> appAdDataBeans) {
		// Null or empty lists report nothing; map ids are joined with "#", so beans with map ids
		// 11, 12 and 13 give "11#12#13", the separator being inserted only once mapId already
		// holds text.
		if (appAdDataBeans != null && appAdDataBeans.size() > 0) {
			String mapId = "";

			Iterator<AppAdDataBean> iter = appAdDataBeans.iterator();
			while (iter.hasNext()) {
				AppAdDataBean wallData = iter.next();
				if (("").equals(mapId)) {
					mapId = mapId + wallData.getMapid();
				} else {
					mapId = mapId + "#" + wallData.getMapid();
				}
			}
			
			// The position id comes from the first bean only, converted to a string, so the whole
			// list is reported under that one position.
			if (!TextUtils.isEmpty(mapId)) {
				StatisticsUtils.uploadAdvertShow(context, mapId, appAdDataBeans.get(0).getAdvPosid() + "");
			}
		}
	}
	
	/**
	 * 当广告点击时，通过调用此方法，来告诉Token Coin SDK广告点击了
	 * @param context {@link Context}
	 * @param appAdDataBean {@link AppAdDataBean}
	 */
	public void onAppAdClicked(Context context, AppAdDataBean appAdDataBean) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::onAppAdClicked-->" + appAdDataBean.toString());
		}
		
		// Unlike onAppAdsShown, which uploads the statistic itself, clicks are handed to the
		// manager together with the caller's context.
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.onAppAdClicked(context, appAdDataBean);
	}
	
	/**
	 * 判断是否应该弹出选择购买对话框
	 * @return true:弹, false:不弹
	 */
	public boolean isShowBuyDialogI() {
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		// Whether to show the buy dialog is decided only by the manager's integral wall enabled
		// flag; no other condition is checked here.
		return manager.isIntegralwallEnabled();
	}
	
	/**
	 * 设置是否要求购买用户标记
	 * @param isRequireUserTag true:要求购买用户，false：不用要求
	 */
	public void setIsRequireBuyUserTag(boolean isRequireUserTag) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::setIsRequireBuyUserTag-->isRequireUserTag: " + isRequireUserTag);
		}
		
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.setRequireBuyUserTag(isRequireUserTag);
	}
	
	/**
	 * 设置是否是购买用户
	 * @param isBuyUsers 是否是购买用户
	 */
	public void setBuyUsersTag(boolean isBuyUsers) {
		if (LogUtils.isShowLog) {
			LogUtils.d(LOG_TAG, "TokenCoinApi::setBuyUsersTag-->isBuyUsers: " + isBuyUsers);
		}
		
		// The buy-user flag reaches the manager only as the argument of setShowHelpDialog; no
		// separate buy-user setter is called here.
		TokenCoinManager manager = TokenCoinManager.getInstance(mContext);
		manager.setShowHelpDialog(isBuyUsers);
	}

}
