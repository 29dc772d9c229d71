/*
 * Static state shared by Unity calls and the host activity drives payments and a points exchange.
 * initSDK stores the activity and starts GameSdkApi. Each onResume runs refershOpenId, which
 * fetches a guest openid on a worker thread, sets m_isReady and calls initScore to set up or
 * switch TokenCoinApi for that id. pay runs on the UI thread and is refused until m_isReady is
 * true. It sends "free" to a points dialog and any other product to GameSdkApi.pay, and reports
 * back to Unity with the product string or "no".
 */
package com.lanneria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GomoFeedbackActivity;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.evrotia.commerce.tokencoin.TokenCoinApi;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge called from Unity by name; results go back through UnitySendMessage to the
 * "LanneRiaInterface" object as lanneRiaScuess or lanneRiaError.
 */
public class LanneRiaUnity {
	/**
	 * Placement id passed to openIntegralwall when the player lacks points.
	 */
	public static final int ADV_POS_ID1 = 779;
	public static final int ADV_POS_ID2 = 779;

	/**
	 * Set by initSDK to the Unity activity, so initSDK must run before pay, showFankui, getChannel
	 * or any dialog; pay casts it back to Activity.
	 */
	static Context m_context = null;
	
	/**
	 * Written by the login thread and read on the UI thread in pay; it stays empty until the first
	 * guest login returns.
	 */
	static volatile String m_openid = "";
	/**
	 * False from the start of each refresh until guestlogin returns, so pay rejects calls made
	 * during a login.
	 */
	static volatile boolean m_isReady = false;
	/**
	 * Reset by initSDK, so the first initScore after launch takes the setup branch and later calls
	 * only switch the account id.
	 */
	private static boolean m_isFirstInit = true;
	static public ProductInfo.ProductType sProductType = ProductInfo.ProductType.DoomRacing;
	static public String sGoogleAdId = "googleAdId";
	
	// 启动游戏sdk
	// 提供方法用于启动SDK，初始化用户
    public static void initSDK(Activity act)
	{
		m_context = act;
		// A recreated activity therefore goes back through the setup branch on its next initScore
		// rather than only switching accounts.
		m_isFirstInit = true;
        Log.i("easefunsdk", "LanneRiaUnity initSDK : start");

        // Init failures are only logged, so the activity keeps starting even if GameSdkApi cannot
        // initialise.
        try 
        {
			GameSdkApi.init(act.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
	        Log.i("easefunsdk", "LanneRiaUnity GameSdkApi.init : error:" + e.toString());
		}
        
        Log.i("easefunsdk", "LanneRiaUnity initSDK : end");
	}

	// 初始化广告插件
    public static synchronized void initScore() {
		// After the first run, each call (one per refresh) only points TokenCoinApi at the current
		// openid; the method is synchronized, so two overlapping refresh threads cannot both take
		// the setup branch.
		if(!m_isFirstInit){
			TokenCoinApi.getInstance(m_context).swtichAccoutId(m_openid);
            return;
		}
		m_isFirstInit = false;
		//初始化插件
		TokenCoinApi.getInstance(m_context).setDebugMode();
	    // init runs only when the plugin is available and not yet inited; if it is unavailable,
	    // m_isFirstInit is still cleared, so later calls only switch accounts.
	    if(TokenCoinApi.isAvailable(m_context) && !TokenCoinApi.getInstance(m_context).isInited()){
	    	TokenCoinApi.getInstance(m_context).init(sProductType, sGoogleAdId, m_openid);
		}
	}
	
	// 调用此函数刷新openid
	// 仅在ready后可以获取openid
    public static void refershOpenId() 
    {
    	// Cleared before the thread starts, so a pay call that arrives during login is refused
    	// instead of using the previous openid.
    	m_isReady = false;
        // 获取openid放到线程里做
    	new Thread(new Runnable() {
			@Override
			public void run() {
                Log.i("easefunsdk", "正在获取openid");
                // guestlogin runs off the UI thread; the fields are volatile, so pay on the UI
                // thread sees the openid once it sees ready.
                m_openid = GameSdkApi.guestlogin();
                m_isReady = true;
                Log.i("easefunsdk", "openid : " + m_openid);
                // 初始化广告插件,，在openid 可以调用后 !!!
                initScore();
			}
		}).start();
    }
    
    /**
     * 自定义，Token币兑换支付操作
     */
    static void showTokenCoin(final String product) {
		
		// Only reached from pay with product "free", so on success Unity receives "free" as the
		// amount.
		new AlertDialog.Builder(m_context)
		.setMessage("100 points can be exchanged for 10 diamonds")
		.setPositiveButton("Exchange now",
				new DialogInterface.OnClickListener() {

					// Only the positive button is set, so dismissing the dialog sends nothing to
					// Unity; both branches spend a fixed 100 points on the same commodity.
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						
						// Game itself calls the Token coin interface
						CommodityInfo commodity = new CommodityInfo("com.evrotia.gosms.theme01", 100, null);
						// Check whether Token currency is sufficient
						if (TokenCoinApi.getInstance(m_context).isIntegralEnough(
								100)) { // Points enough to directly call integration for consumption
							// With enough points the commodity is bought directly, and success or
							// failure goes to Unity as the product string or "no".
							TokenCoinApi
							.getInstance(m_context)
							.purchaseCommodityI(
									commodity,
									new IntegralwallManager.IIntegralPurchaseListener() {

										@Override
										public void onIntegralPurchaseSuccess(
												CommodityInfo commodityInfo) {
                    						Log.i("easefunsdk", "pay : onIntegralPurchaseSuccess");
                    					    // 通知unitypayScuess，参数:充值钻石数
                    					    UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaScuess", product);
										}
										
										//Consume points failed
										@Override
										public void onIntegralPurchaseFailed(
												CommodityInfo commodityInfo, int errorCode) {
		                    				// 消耗积分失败
		                    				Log.i("easefunsdk", "pay : onIntegralPurchaseFailed : " +  errorCode);
		    							    // 弹出失败页面
		    							    UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaError", "no");
										}
									});
						} else { // Insufficient points
							// With too few points the points wall opens at ADV_POS_ID1 for the
							// same commodity, and its listener reports the result the same way.
							TokenCoinApi
							.getInstance(m_context)
							.openIntegralwall(
									m_context,
									LanneRiaUnity.ADV_POS_ID1,
									commodity,
									new IntegralwallManager.IIntegralPurchaseListener() { // 开启积分墙，积分购买监听器

										@Override
										public void onIntegralPurchaseFailed(
												CommodityInfo commodityInfo, int errorCode) {
											// 在积分墙内兑换失败
					                    	   UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaError", "no");
										}
										
										@Override
										public void onIntegralPurchaseSuccess(
												CommodityInfo commodityInfo) {
											// 在积分墙内兑换成功
											UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaScuess", product);
										}
									});

						}

					}
		}).create().show();

	}
    
	// unity调用此函数支付
	// str为 "1","2" 这样的字符串
    public static void pay(final String product) {
        
        Log.i("easefunsdk", "LanneRiaUnity pay --------- " + product);
        
        ((Activity) m_context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
                // 检查openid 是否已准备,调用pay前必须准备好
                if (!m_isReady) 
                {
                	// Reached before the first login finishes or during a refresh; the toast plus
                	// "no" ends this purchase attempt, and Unity must call pay again later.
                	Toast.makeText(m_context, "Payment system is loading...", Toast.LENGTH_SHORT).show();
                    UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaError", "no");
                    return;
                }
                // The literal "free" skips GameSdkApi entirely and goes to the points exchange
                // dialog.
                if (product.equals("free")) {
    				showTokenCoin(product);
    				return;
                }

                // Product id is the prefix plus product, e.g. "3" gives "com.gogame.mrkb.product3";
                // "10" uses a separate fuels id instead.
                String  sku = "com.gogame.mrkb.product"+product;
                if (product.equals("10")) {
					sku = "com.gogame.mrkb.fuels";
				}
                // 发起购买
                GameSdkApi.pay((Activity)m_context, m_openid, sku, EasefunActivity.PAY_CODE, "", new IPayListener() 
                {
                    // Order creation is ignored; only the failure and success callbacks report to
                    // Unity.
                    @Override
                    public void onOrderSuccess(OrderInfo orderInfo) {
                        // 生产订单的回调方法,不必实现
                    }

                    @Override
                    // 购买失败的回调方法
                    public void onPayFailure(OrderInfo orderInfo, PayResult result) 
                    {
                    	// 通知unitypayerror
                    	UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaError", "no");
                    }

                    // Success echoes the original product string, so Unity can tell which purchase
                    // completed.
                    @Override
                    // 购买成功的回调方法
                    public void onPaySuccess(OrderInfo orderInfo) 
                    {
                    	// 通知unitypayScuess，参数:充值钻石数
                    	UnityPlayer.UnitySendMessage("LanneRiaInterface", "lanneRiaScuess", product);
                    }
                });
			}
		});
        
        // Logged right after the runnable is posted, so it can appear before the purchase, which
        // runs later on the UI thread.
        Log.i("easefunsdk", "LanneRiaUnity pay  end");
	}
	
    /**
     * Takes an index from Unity but only writes a log line.
     */
    public static void showRewardTab(String index) 
    {
    	Log.i("easefunsdk", "LanneRiaUnity pay  end");
	}
    
    // 提供反馈页面
    public static void showFankui()
    {
        // 调用该方法打开反馈页面
        Intent i = new Intent(m_context, GomoFeedbackActivity.class);
        // m_context is the activity, so the feedback screen starts without a new-task flag.
        m_context.startActivity(i);
    }
    
    public static void onStart() 
    {
    	Log.i("easefunsdk", "LanneRiaUnity onstart");
	}
    
    /**
     * Asks before quitting: NO only closes the dialog, and YES sends confirmEixt to the Unity
     * object, which performs the exit itself.
     */
    public static void onExit()
    {
		new AlertDialog.Builder(m_context)
		.setMessage("Exit Game?")
		.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss(); // 取消退出
					}
				})
		.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						//此处为退出方法
						UnityPlayer.UnitySendMessage("LanneRiaInterface", "confirmEixt", "");
					}
				}).create().show();

	}
	
	public static void onPause() 
	{
    	Log.i("easefunsdk", "LanneRiaUnity onPause");
	}
	
	public static void onResume() 
	{
    	Log.i("easefunsdk", "LanneRiaUnity onResume");
    	// Every resume, including the first after onCreate, starts a new guest login, so pay is
    	// briefly refused after returning to the game.
    	refershOpenId();
	}
	
	public static void onDestroy() 
	{
    	Log.i("easefunsdk", "LanneRiaUnity onDestroy");
	}
	
	public static String getUsrId()
	{
		return Utils.generateUUID(m_context);
	}
	
	/**
	 * Reads the channel string from the app's manifest meta-data and returns "" if the package
	 * lookup fails.
	 */
	public static String getChannel() 
	{
		String value = "";
		try {
			ApplicationInfo appInfo = m_context
					.getPackageManager()
					.getApplicationInfo(m_context.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data, which leaves ""; without the key
			// the result is null, not "".
			if (appInfo.metaData != null) {
				value = appInfo.metaData.getString("easefun_channel");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}
}
