/*
 * Singleton that ties account, ad data and coin operations together. Ad loading first runs an
 * account login whose AdsAccountListener carries the preload flag, with AppAdsDataManager created
 * lazily by ensureInit. A click marks the ad in the data manager, starts processing, then hands
 * the target URL to AdSdkApi. As the activate listener, onAppActivated sends a get-coin operation
 * for the record's integral, and purchase sends a use-coin operation. checkPurchase offers the
 * pending commodity in a dialog, guarded by mIsPurchasing and mIsDialogShowing.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetix.commerce.appstore.module.intelligent.core.AdSdkApi;
import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.PendingRequestSender;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

/**
 * 积分墙与代币购买: 应用广告的加载/点击/激活得积分, 用积分购买商品
 */
public class IntegralwallManager implements AppActivateChecker.ActivateListener {
	private static IntegralwallManager sInstance;

	/**
	 * Application context, held for the life of the singleton.
	 */
	final Context mContext;
	private final TokenCoinOperHttpHandler mOperHandler;
	/** 失败的增减积分操作在此排队重发 **/
	final PendingRequestSender mOperCacheManager;
	/**
	 * Null until ensureInit runs. Read it through getAppAdsDataManager, which creates it first.
	 */
	AppAdsDataManager mAppAdsDataManager;
	/** 等待购买的商品及其结果监听 **/
	CommodityInfo mCommodityInfo;
	IIntegralPurchaseListener mPurchaseListener;
	/**
	 * Set to true just before checkPurchase shows its dialog. While it is true, checkPurchase
	 * opens no second dialog.
	 */
	boolean mIsDialogShowing;
	/**
	 * True from purchase until setCommodityInfo resets it. While it is true, checkPurchase shows
	 * nothing.
	 */
	boolean mIsPurchasing;

	/**
	 * 积分购买结果监听
	 */
	public interface IIntegralPurchaseListener {
		void onIntegralPurchaseSuccess(CommodityInfo commodityInfo);

		void onIntegralPurchaseFailed(CommodityInfo commodityInfo, int errorCode);
	}

	private IntegralwallManager(Context context) {
		mContext = context.getApplicationContext();
		mOperHandler = new TokenCoinOperHttpHandler(mContext, ProductHelper.getNetClient(mContext));
		mOperCacheManager = PendingRequestSender.getInstance();
	}

	/**
	 * The first caller's context creates the instance, and contexts passed later are ignored.
	 */
	public static synchronized IntegralwallManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new IntegralwallManager(context);
		}
		return sInstance;
	}

	/**
	 * 创建广告数据管理(读取应用状态, 监听安装)
	 */
	public synchronized void ensureInit() {
		// The method is synchronized so two threads cannot each build a data manager.
		if (mAppAdsDataManager == null) {
			mAppAdsDataManager = new AppAdsDataManager(mContext, IntegralWallDatabase.getInstance(mContext), this, false);
		}
	}

	/** 帐号可用时才能发送积分操作 **/
	public boolean isReady() {
		return AccountManager.getInstance(mContext).isLoggedIn();
	}

	public boolean isEnabled() {
		ProductInfo product = CurrentProduct.getInstance().getProduct();
		// No product counts as disabled.
		return product != null && product.enabled;
	}

	/**
	 * 用积分购买商品(积分操作类型3)
	 * @return 交易id
	 */
	public String purchase(CommodityInfo commodityInfo, IIntegralPurchaseListener listener) {
		// The flag is set before the request, so a checkPurchase during the round trip shows no
		// dialog.
		mIsPurchasing = true;
		TokenCoinOper oper = TokenCoinOper.createUseCoinOper(mContext, commodityInfo);
		// The transaction id is stored on the commodity before sending, so the commodity and the
		// returned id match.
		commodityInfo.mTransIden = oper.getTransactionIden();
		mOperHandler.requestTokenCoinOper(oper, new PurchaseRequestCallback(this, listener, commodityInfo));
		return oper.getTransactionIden();
	}

	public void setCommodityInfo(CommodityInfo commodityInfo) {
		mCommodityInfo = commodityInfo;
		// A new pending commodity clears the purchasing flag, so checkPurchase can offer it.
		mIsPurchasing = false;
	}

	public void setPurchaseListener(IIntegralPurchaseListener listener) {
		mPurchaseListener = listener;
	}

	public CommodityInfo getCurrentCommodity() {
		return mCommodityInfo;
	}

	/** 宿主应用预加载广告 **/
	public void loadAppAds(Activity activity, AppAdsDataManager.IAppAdsDataListener listener) {
		loadAppAds(activity, true, listener);
	}

	/** 积分墙请求广告 **/
	public void requestAppAds(Activity activity, AppAdsDataManager.IAppAdsDataListener listener) {
		loadAppAds(activity, false, listener);
	}

	private void loadAppAds(Activity activity, boolean isPreload, AppAdsDataManager.IAppAdsDataListener listener) {
		ensureInit();
		// ensureInit runs before login, so the data manager already exists when the account
		// listener's callback arrives.
		AccountManager.getInstance(mContext).login(true, activity, true,
				new AdsAccountListener(this, isPreload, true, false, listener));
	}

	/** 移除应用广告监听 **/
	public void setAppAdsListener(AppAdsDataManager.IAppAdsDataListener listener) {
		// Removes the given listener from the data manager and adds nothing.
		getAppAdsDataManager().removeListener(listener);
	}

	public AppAdsDataManager getAppAdsDataManager() {
		ensureInit();
		return mAppAdsDataManager;
	}

	public AppActivateInfo getAppActivateInfo(String packageName) {
		return getAppAdsDataManager().findStateInfo(packageName);
	}

	/** 进入积分墙: 开始跟踪已安装应用的激活 **/
	public void onIntegralwallEnter() {
		getAppAdsDataManager().startProcessing();
	}

	/**
	 * 记录点击并交给广告sdk打开广告目标
	 */
	public void onAppAdClicked(Context context, AppAdDataBean adInfo) {
		AppAdsDataManager dataManager = getAppAdsDataManager();
		// The ad is marked clicked and processing starts before the SDK opens the target, so the
		// record exists when the app is later installed.
		dataManager.setAppAdClicked(adInfo);
		dataManager.startProcessing();
		AdSdkApi.clickAd(context, adInfo.getTargetUrl(), new AdSdkCallback(this));
	}

	/**
	 * 有等待购买的商品, 未购买, 且余额已足够时弹出购买对话框
	 */
	public void checkPurchase(Context context) {
		CommodityInfo commodityInfo = mCommodityInfo;
		// The field is read once into a local variable, so a concurrent setCommodityInfo cannot
		// swap the commodity mid-check. The method returns silently when there is no commodity, it
		// is already bought, a purchase is running, or a dialog is open.
		if (commodityInfo == null || commodityInfo.mIsPurchased || mIsPurchasing || mIsDialogShowing) {
			return;
		}
		int balance = AccountManager.getInstance(mContext).getAccountInfo().getIntegral();
		// The balance must at least equal the price. For example, 80 against 100 shows nothing,
		// while 100 against 100 shows the dialog.
		if (balance < commodityInfo.mPoints) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.tokencoin_dialog);
		dialog.setContentView(R.layout.tokencoin_buy_dialog);
		if (commodityInfo.mIconInfo != null) {
			commodityInfo.mIconInfo.fillImageView(context, (ImageView) dialog.findViewById(R.id.func_icon));
		}
		((TextView) dialog.findViewById(R.id.balance)).setText(String.valueOf(balance));
		((TextView) dialog.findViewById(R.id.use_coins)).setText(String.valueOf(commodityInfo.mPoints));
		dialog.findViewById(R.id.buy_ok).setOnClickListener(new BuyDialogConfirmListener(this, dialog, context));
		dialog.findViewById(R.id.buy_cancel).setOnClickListener(new DialogCancelListener(this, dialog));
		dialog.setOnDismissListener(new DialogDismissListener(this));
		// The flag is set before show, so a re-entrant call during showing returns early.
		mIsDialogShowing = true;
		dialog.show();
	}

	/**
	 * 购买完成后告诉用户结果
	 */
	void handlePurchaseResult(CommodityInfo commodityInfo, final boolean success) {
		// The toast is posted to the main looper, so this may be called from network callback
		// threads.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, success ? R.string.tokencoin_buy_succ : R.string.tokencoin_purchase_fail,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 广告应用已激活: 获得该广告的积分(积分操作类型2)
	 */
	@Override
	public void onAppActivated(String pkg, Object tag) {
		// tag must be the AppActivateInfo given when the check started, otherwise the cast throws.
		// The reward is its integral, and the app name falls back to the package when the record
		// has no ad bean.
		AppActivateInfo stateInfo = (AppActivateInfo) tag;
		String appName = stateInfo.adInfo != null ? stateInfo.adInfo.getAppName() : pkg;
		TokenCoinOper oper = TokenCoinOper.createGetCoinOper(mContext, stateInfo.integral, pkg);
		mOperHandler.requestTokenCoinOper(oper, new ExchangeCallback(this, stateInfo.integral, appName));
	}

	@Override
	public void onAppNotActivated(String pkg, Object tag) {
	}
}
