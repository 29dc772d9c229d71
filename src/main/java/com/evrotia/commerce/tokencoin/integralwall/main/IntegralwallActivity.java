/*
 * Screen that lists app ads under a banner header showing the user's coin count and the current
 * commodity's price in points. onCreate initializes the coin managers, builds the banner and the
 * list, and registers the activity with the app-change, network and account observers. It then
 * starts the ad request with itself as listener. Request callbacks and coin changes are handed to
 * small runnables, which switch among the loading, loaded and error views through
 * switchLoadingType and refresh the adapter. Impressions are uploaded by map id at most once per
 * activity instance, and onDestroy removes the activity from every observer and manager it joined.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.ga0.commerce.util.AppUtils;
import com.jb.ga0.commerce.util.DisplayUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.imageloader.ImageManager;
import com.jb.ga0.commerce.util.observer.AppChangeObserver;
import com.jb.ga0.commerce.util.observer.NetStateObserver;
import com.jb.ga0.commerce.util.preference.PreferencesManager;
import com.jb.ga0.commerce.util.thread.MainThreadExecutor;
import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.TokenCoinManager;
import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.integralwall.AppAdsDataManager;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.integralwall.view.AdBannerView;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.evrotia.commerce.tokencoin.util.StatisticsUtils;

import java.util.List;

public class IntegralwallActivity extends Activity implements AppChangeObserver.AppChangeListener,
		NetStateObserver.NetStateListener, AccountManager.IAccountInfoListener, AppAdsDataManager.IAppAdsDataListener {
	/**
	 * Message codes handled by ActivityMessageHandler: BACK finishes the activity and HELP opens
	 * the help dialog.
	 */
	public static final int INTEGRALWALL_BACK = 17;
	public static final int INTEGRALWALL_HELP = 34;

	/**
	 * Boolean intent extra; when it is true, onCreate opens the help dialog straight away.
	 */
	public static final String KEY_OPEN_HELP_DIALOG = "key_open_help_dialog";

	ListView mAdListView;
	/**
	 * Current ad list, replaced as a whole by AdsLoadedRunnable and AdsChangedRunnable; it is null
	 * until the first response arrives.
	 */
	List<AppAdDataBean> mAdInfoList;
	AdBannerView mBannerView;
	AdListAdapter mAdapter;
	IntegralwallManager mManager;
	/**
	 * The activity itself, used for views, dialogs, toasts and statistics.
	 */
	Context mContext;
	/**
	 * Application context, used for the singleton managers and for observer registration.
	 */
	private Context mAppContext;
	/**
	 * Map ids already reported as shown. Only the keys matter, so each id is uploaded once per
	 * activity instance.
	 */
	private SparseArray<Integer> mShowedAdverts = new SparseArray<Integer>();

	private View mLoadingBig;
	private View mDataParseError;
	private View mNetError;

	/**
	 * View states for switchLoadingType. Only LOADING, LOADED and DATA_NET_ERROR change any views;
	 * the other values are just stored.
	 */
	public static final int LOADING = 0;
	public static final int LOADED = 1;
	public static final int DATA_NET_ERROR = 2;
	public static final int LOADING_MORE = 3;
	public static final int LOAD_MORE_SUCC = 4;
	public static final int LOAD_MORE_FAIL = 5;

	/**
	 * Last state passed to switchLoadingType; onNetStateChanged reloads only when this is
	 * DATA_NET_ERROR.
	 */
	private int mViewStatus = LOADING;

	public static Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Given to the banner view, so the banner's messages can finish the activity or open the help
	 * dialog.
	 */
	private Handler mHandler = new ActivityMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tokencoin_main_activity);
		mContext = this;
		mAppContext = getApplicationContext();
		DisplayUtils.init(mContext);
		mManager = IntegralwallManager.getInstance(mAppContext);
		AppChangeObserver.getInstance(mAppContext).registerListener(this);
		NetStateObserver.getInstance(mAppContext).registerListener(this);
		AccountManager.getInstance(mAppContext).addAccountInfoListener(this);

		TokenCoinManager tokenCoinManager = TokenCoinManager.getInstance(mContext);
		// When the coin manager is not set up, its product type, ad id and account are read from
		// saved preferences. A missing product type falls back to value 0, and a missing ad id or
		// account falls back to null.
		if (!tokenCoinManager.isInitialized()) {
			// 未初始化
			PreferencesManager accountSp = SharePreferenceManager.getInstance(mContext).getPrefs();
			int type = accountSp.getInt("product_type", 0);
			String adId = accountSp.getString("google_ad_id", null);
			String account = accountSp.getString("INTEGRALWALL_USER_ACCOUNT", null);
			TokenCoinManager.getInstance(this).init(ProductInfo.ProductType.fromValue(type), adId, account);
		}

		// Runs after the coin manager has been initialized above.
		mManager.ensureInit();

		CommodityInfo currentCommodity = IntegralwallManager.getInstance(mAppContext).getCurrentCommodity();

		mAdListView = (ListView) findViewById(R.id.integralwall_ad_list);

		mBannerView = (AdBannerView) LayoutInflater.from(mContext).inflate(
				R.layout.tokencoin_banner_view, null);

		TextView operPromptText = (TextView) mBannerView.findViewById(R.id.oper_tip);
		TextView coinPromptText = (TextView) mBannerView.findViewById(R.id.commodity_coin_tip);
		// For the keyboard product both banner texts get the same string; the coin text is
		// overwritten below when a commodity exists.
		if (CurrentProduct.getInstance().getProduct() instanceof ProductInfo.GoKeyboardInfo) {
			operPromptText.setText(R.string.tokencoin_banner_gokeyboard_txt);
			coinPromptText.setText(R.string.tokencoin_banner_gokeyboard_txt);
		}
		if (currentCommodity != null) {
			// Wraps the commodity's points in a colored font tag and inserts it into the coin
			// string, which is then rendered as HTML.
			String coinText = String.format("<font color=\"#FFF000\">%s</font>",
					currentCommodity != null ? currentCommodity.mPoints : 0);
			coinPromptText.setText(Html.fromHtml(getResources().getString(
					R.string.tokencoin_commodity_coins, coinText)));
		} else {
			// Without a commodity, the operation text and the coin icon are hidden and the coin
			// text moves to 14 dp left and 113 dp top inside the banner.
			ImageView coinIcon = (ImageView) mBannerView.findViewById(R.id.coin_image);
			operPromptText.setVisibility(View.GONE);
			coinIcon.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coinPromptText.getLayoutParams();
			params.leftMargin = dp2px(mContext, 14);
			params.topMargin = dp2px(mContext, 113);
			coinPromptText.setLayoutParams(params);
			// On screens whose longer side is under 1080 px, the coin text shrinks to 14 sp.
			if (Math.max(DisplayUtils.sScreenWidth, DisplayUtils.sScreenHeight) < 1080) {
				coinPromptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);
			}
		}
		mBannerView.setHandler(mHandler);
		// The banner becomes the list's header row, so it is one of the list's child views. Loops
		// over the children therefore check for AdListItemView.
		int headviewHeight = getResources().getDimensionPixelSize(
				R.dimen.tokencoin_adlist_headview_height);
		AbsListView.LayoutParams bannerViewParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, headviewHeight);
		mBannerView.setLayoutParams(bannerViewParams);
		mAdListView.addHeaderView(mBannerView);

		mLoadingBig = findViewById(R.id.loading_view);
		mDataParseError = findViewById(R.id.data_parser_error_view);
		mNetError = findViewById(R.id.network_error_view);

		mAdapter = new AdListAdapter(mContext);
		mAdListView.setAdapter(mAdapter);
		mAdListView.setOnItemClickListener(new AdItemClickListener(this));
		mAdListView.setOnScrollListener(new AdScrollListener(this));

		// 请求广告列表
		mManager.onIntegralwallEnter();
		// The activity serves as both context and listener; results arrive through the onAppAds
		// callbacks below.
		mManager.requestAppAds(this, this);

		// The enter statistic sends the product's ad position id and the commodity id, or an empty
		// id when there is no commodity.
		String currentCommodityId = currentCommodity != null ? currentCommodity.mCommodityId
				: "";
		StatisticsUtils.uploadEnterIntegralwall(mContext,
				"" + CurrentProduct.getInstance().getProduct().advPosId, currentCommodityId);

		Intent intent = getIntent();
		if (intent != null) {
			boolean showDialog = intent.getBooleanExtra(KEY_OPEN_HELP_DIALOG, false);
			if (showDialog) {
				showHelpDialog();
			}
		}

	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 14 dp at density 2.0 gives 28 + 0.5 =
	 * 28.5, which truncates to 28. Without usable display metrics it multiplies by 1.5 and
	 * truncates.
	 */
	private static int dp2px(Context context, int dp) {
		if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
			return (int) (dp * 1.5f);
		}
		final float density = context.getResources().getDisplayMetrics().density;
		return (int)(dp * density + 0.5f);
	}

	/**
	 * Collects the map ids of ad rows now laid out in the list that were not reported before,
	 * marks them, and uploads them joined by '#'. For example, rows with ids 5 and 9 upload "5#9",
	 * and a later pass showing 9 and 12 uploads only "12". Nothing is uploaded when every visible
	 * id was already sent.
	 */
	public void uploadShowStatics(Context context) {
		if (mAdListView == null) {
			return;
		}
		String mapIds = "";
		AppAdDataBean data = null;
		int number = mAdListView.getChildCount();
		for (int i = 0; i <= number; i++) {
			View child = mAdListView.getChildAt(i);
			if (child instanceof AdListItemView) {
				AdListItemView itemView = (AdListItemView) child;
				data = itemView.getData();
				if (data != null && !isAdvertShowed(data.getMapid())) {
					setAdvertShowed(data.getMapid());
					mapIds = TextUtils.equals(mapIds, "") ? mapIds + data.getMapid() : mapIds + "#"
							+ data.getMapid();
				}
			}
		}

		if (!TextUtils.isEmpty(mapIds)) {
			// The ad position id comes from the last row scanned, whether or not it was reported;
			// if that row had no data, the product's id is used.
			String advPosId = (data == null ? "" + CurrentProduct.getInstance().getProduct().advPosId
					: "" + data.getAdvPosid());
			StatisticsUtils.uploadAdvertShow(context, mapIds, advPosId);
		}
	}

	private boolean isAdvertShowed(int mapId) {
		return mShowedAdverts.get(mapId) == null ? false : true;
	}

	private void setAdvertShowed(int mapId) {
		mShowedAdverts.put(mapId, mapId);
	}

	/**
	 * Posts at most one hint toast, for the first ad whose activation state is 1 and whose package
	 * is installed. A null or empty list returns at once.
	 */
	final void showActivateHint(List<AppAdDataBean> datalist) {
		if (datalist == null || datalist.size() <= 0) {
			return;
		}
		IntegralwallManager manager = IntegralwallManager.getInstance(mContext);
		for (AppAdDataBean data : datalist) {
			AppActivateInfo activateInfo = manager.getAppActivateInfo(data.getPackageName());
			if (activateInfo != null && activateInfo.state == 1) {
				if (AppUtils.isAppExist(mContext, data.getPackageName())) {
					// 该应用已经安装
					MainThreadExecutor.getInstance().execute(new ActivateHintRunnable(this));
					break;
				}
			}
		}
	}

	@Override
	public void onAppAdsRequestStart() {
		// The request callbacks post their view work to MainThreadExecutor as runnables.
		MainThreadExecutor.getInstance().execute(new ShowLoadingRunnable(this));
	}

	@Override
	public void onAppAdsRequestSuccess(final List<AppAdDataBean> datalist) {
		MainThreadExecutor.getInstance().execute(new AdsLoadedRunnable(this, datalist));
		// 延迟确认上报
		MainThreadExecutor.getInstance().executeDelayed(new UploadStatsRunnable(this), 2000L);
	}

	@Override
	public void onAppAdsRequestFail(int errorType) {
		MainThreadExecutor.getInstance().execute(new ShowErrorRunnable(this));
	}

	@Override
	public void onAppAdsDataChanged(final List<AppAdDataBean> datalist) {

		MainThreadExecutor.getInstance().execute(new AdsChangedRunnable(this, datalist));
	}

	/**
	 * Records the state and shows the matching view. Every branch keeps the network error view
	 * hidden, and LOADING leaves the list's visibility as it was.
	 */
	public void switchLoadingType(int status) {
		mViewStatus = status;
		if (status == LOADING) {

			if (mLoadingBig != null) {
				mLoadingBig.setVisibility(View.VISIBLE);
			}
			if (mNetError != null) {
				mNetError.setVisibility(View.GONE);
			}
			if (mDataParseError != null) {
				mDataParseError.setVisibility(View.GONE);
			}
		} else if (status == LOADED) {

			if (mLoadingBig != null) {
				mLoadingBig.setVisibility(View.GONE);
			}
			if (mNetError != null) {
				mNetError.setVisibility(View.GONE);
			}
			if (mDataParseError != null) {
				mDataParseError.setVisibility(View.GONE);
			}

			if (mAdListView != null) {
				mAdListView.setVisibility(View.VISIBLE);
			}
		} else if (status == DATA_NET_ERROR) {

			if (mLoadingBig != null) {
				mLoadingBig.setVisibility(View.GONE);
			}
			if (mNetError != null) {
				mNetError.setVisibility(View.GONE);
			}
			if (mDataParseError != null) {
				mDataParseError.setVisibility(View.VISIBLE);
				View retryButton = mDataParseError.findViewById(R.id.request_fail_refresh);
				if (retryButton != null) {
					// A new RetryClickListener is attached each time the error state is entered,
					// replacing the previous one.
					retryButton.setOnClickListener(new RetryClickListener(this));
				}
			}
		}
	}

	/**
	 * Finds the row currently bound to this exact bean, compared by reference. It returns null
	 * when that ad is off screen, because only laid-out rows are children.
	 */
	private AdListItemView getBindItemView(AppAdDataBean data) {
		for (int i = 0; i < mAdListView.getChildCount(); i++) {
			if (mAdListView.getChildAt(i) instanceof AdListItemView) {
				AdListItemView item = (AdListItemView) mAdListView.getChildAt(i);
				if (item != null && item.getData() == data) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new dialog on every call. The dialog cannot be closed by touching outside it and
	 * closes through its get-it button.
	 */
	public void showHelpDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View content = inflater.inflate(R.layout.tokencoin_help_dialog, null);
		Button getBtn = (Button) content.findViewById(R.id.get_it);
		final Dialog dialog = new Dialog(mContext, R.style.tokencoin_RoundCornerDialog);
		dialog.setContentView(content);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		getBtn.setOnClickListener(new CancelDialogClickListener(this, dialog));
	}

	// 应用安装后
	@Override
	public void onAppInstalled(String pkgname) {

		// Refreshes only the first ad with this package, and only if its row is currently on
		// screen.
		if (mAdInfoList != null) {
			for (int i = 0; i < mAdInfoList.size(); i++) {
				AppAdDataBean bean = mAdInfoList.get(i);
				if (bean.getPackageName().equals(pkgname)) {
					AdListItemView item = getBindItemView(bean);
					if (item != null) {
						item.refresh(bean);
					}
					break;
				}
			}
		}
	}

	// 应用卸载后
	@Override
	public void onAppUninstalled(String pkgname) {
		if (mAdInfoList != null && pkgname != null) {
			for (int i = 0; i < mAdInfoList.size(); i++) {
				AppAdDataBean bean = mAdInfoList.get(i);
				if (bean.getPackageName().equals(pkgname)) {
					AdListItemView item = getBindItemView(bean);
					if (item != null) {
						item.refresh(bean);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onAppReplaced(String pkgname) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Purchase state is rechecked on every resume.
		mManager.checkPurchase(mContext);

		if (LogUtils.isShowLog) {
			LogUtils.i("tokencoin", "[IntegralwallActivity::onResume] process:" + AppUtils.getCurrentProcessName(this));
		}
	}

	@Override
	protected void onDestroy() {

		// Drops images cached under the tokencoin key and removes this activity from the
		// observers, the account manager and the ads data manager. It also clears the purchase
		// listener before calling super.
		ImageManager.getInstance(mAppContext).invalidate("tokencoin");

		AppChangeObserver.getInstance(mAppContext).unregisterListener(this);
		NetStateObserver.getInstance(mAppContext).unregisterListener(this);
		AccountManager.getInstance(mAppContext).removeAccountInfoListener(this);
		IntegralwallManager.getInstance(mAppContext).getAppAdsDataManager().removeListener(this);

		if (mManager != null) {
			mManager.setPurchaseListener(null);
		}

		super.onDestroy();
	}

	/**
	 * An account switch is handled as a coin change carrying the new account's integral.
	 */
	@Override
	public void onAccountIdChanged(AccountInfo account, boolean change) {
		// Account 变化
		onIntegralChanged(account.getIntegral());
	}

	@Override
	public void onIntegralChanged(int newIntegral) {

		// The banner update and the purchase check are queued through MainThreadExecutor.
		MainThreadExecutor.getInstance().execute(new CoinChangeRunnable(this, newIntegral));

	}

	@Override
	public void onDiamondChanged(int newDiamond) {

	}

	@Override
	public void onNetStateChanged(boolean isConnected) {
		// A reconnect triggers a reload only after a failed load; in any other state it does
		// nothing.
		if (isConnected && mViewStatus == DATA_NET_ERROR) {
			runOnUiThread(new NetReconnectRunnable(this));
		}
	}

	@Override
	public void onWifiStateChanged(boolean isConnected) {

	}

}
