/*
 * Shows an ad banner header: a ViewPager of ad pages, back and help buttons that post messages to
 * an activity Handler, and a coin-count text. Auto-sliding is a timer chain: startChangeAdView
 * posts AutoSlideRunnable on mHandler, and each run sends a message that AutoSlideHandler turns
 * into a move to the next page, then reposts itself after mAdDelayTime. mIsHandleIn records
 * whether that chain is live, so start and stop do not post twice or remove twice. Touch,
 * visibility changes and detaching pause, resume or tear down the chain, and mIsViewPagerShow
 * keeps an explicit hide from being undone by a visibility change.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.integralwall.main.IntegralwallActivity;

/**
 * 广告轮播图控件
 * 
 */
public class AdBannerView extends RelativeLayout {
	AdViewPager mViewPager;
	AdSlideViewAdapter mAdapter;	
	private Handler mActivityHandler;
	/**
	 * Number of distinct ad pages; showView and BannerPageChangeListener divide by it, and a value
	 * of 0 or 1 keeps auto-sliding off.
	 */
	int mSize;
	private ImageView mBack;
	private ImageView mHelp;
	private TextView mCoinView;

	/**
	 * Milliseconds between automatic slides; AutoSlideRunnable reads it on every tick, so
	 * setDelayTime takes effect from the next repost.
	 */
	int mAdDelayTime = 5000;

	private boolean mIsHandleIn = false; //是否已在handler里面自动轮播
	private boolean mIsViewPagerShow = true; //viewpager是否显示
	
	/**自动滑动的Handler**/
	Handler mHandler = new AutoSlideHandler(this);
	
	/**自动滑动的Runnable**/
	private Runnable mRunnable = new AutoSlideRunnable(this);
	
	/**触摸事件**/
	private OnTouchListener mOnAdTouchListener = new BannerTouchListener(this);
	
	/**页面监听**/
	private ViewPager.OnPageChangeListener mChangeListener= new BannerPageChangeListener(this);

	private Context mContext;
	
	/**
	 * 轮播图的回调事件
	 * 
	 */
	public interface CoverCallback {
		public void cover();
	}

	/**
	 * Overlay over the pager that CoverListener shows briefly and startChangeAdView hides when the
	 * timer starts.
	 */
	View mCoverView;

	/**
	 * Back and help clicks become messages to the activity handler carrying the INTEGRALWALL_BACK
	 * or INTEGRALWALL_HELP code.
	 */
	private class NavClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.viewpager) {
				mViewPager.setCurrentItem(view.getId());
			} else if (view.getId() == R.id.back) {
				// The back and help messages go to the handler set by setHandler; without that call
				// these clicks throw.
				Message message = new Message();
				message.what = IntegralwallActivity.INTEGRALWALL_BACK;
				mActivityHandler.sendMessage(message);
			} else if (view.getId() == R.id.help) {
				Message message = new Message();
				message.what = IntegralwallActivity.INTEGRALWALL_HELP;
				mActivityHandler.sendMessage(message);
			}

		}

	}

	public AdBannerView(Context context) {
		super(context);
		mContext = context.getApplicationContext();
	}

	public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context.getApplicationContext();
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
	}

	public void setHandler(Handler handler) {
		mActivityHandler = handler;
	}

	@Override
	protected void onFinishInflate() {
		// Children are looked up by id once inflation ends, so the inflated layout must contain
		// these ids or the calls on them below throw.
		mViewPager = (AdViewPager) findViewById(R.id.viewpager);
		mCoverView = findViewById(R.id.view_conver_banner);
		mBack = (ImageView) findViewById(R.id.back);
		mHelp = (ImageView) findViewById(R.id.help);
		mCoinView = (TextView) findViewById(R.id.integral_banner_coin);

		mBack.setOnClickListener(new NavClickListener());
		mHelp.setOnClickListener(new NavClickListener());

		// Shows "--" when no account is logged in, otherwise the account's integral value as text.
		String text = "--";
		if (AccountManager.getInstance(mContext).isLoggedIn()) {
			text = "" + AccountManager.getInstance(mContext).getAccountInfo().getIntegral();
		}
		mCoinView.setText(text);
		showView();

	}

	public void setDelayTime(int delayTime) {
		mAdDelayTime = delayTime;
	}

	/**
	 * 添加适配器,并开始循环
	 */
	public void showView() {
		// Each call builds a fresh adapter and reattaches the listeners and the cover callback to
		// it.
		mAdapter = new AdSlideViewAdapter(mContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(layoutParams);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mChangeListener);
		mViewPager.setOnTouchListener(mOnAdTouchListener);
		mAdapter.setCoverCallback(new CoverListener(this));
		
		// mSize is fixed at 1 here, so the startChangeAdView call in initDynamicView returns at
		// once and no slide is scheduled.
		mSize = 1;

		initDynamicView();
		
		// Guard against dividing by zero; with mSize 1 the requested page is 10000 / 1 = 10000.
		if (mSize != 0) {
			mViewPager.setCurrentItem(AdSlideViewAdapter.sMAX_VALUE / mSize);
		}
	}
	
	private void initDynamicView() {
		// Stopping first removes any queued runnable, so the restart leaves at most one chain.
		stopChangeAdView(false);
		startChangeAdView(false);
	}

	public void setUserCoinText(int coin) {
		if (mCoinView != null) {
			mCoinView.setText("" + coin);
		}
	}
	
	/**
	 * 启动换图
	 * @param viewPagerShow
	 */
	public void startChangeAdView(boolean viewPagerShow) {
		// With fewer than two pages there is nothing to rotate, so no timer is posted.
		if (mSize == 0 || mSize == 1) {	
			return;
		}
		// Only a true argument changes the shown flag; false calls, from touch and visibility,
		// just resume the timer.
		if (viewPagerShow) {
			mIsViewPagerShow = true;
					
			mAdapter.setBannerShow(mIsViewPagerShow);
		}
		// Without this check a second call would queue a second runnable and double the slide
		// rate.
		if (!mIsHandleIn) {
			mCoverView.setVisibility(View.GONE);
			mHandler.postDelayed(mRunnable, mAdDelayTime);
			mIsHandleIn = true;
		}
	}

	/**
	 * 关闭换图
	 * @param viewPagerShow
	 */
	public void stopChangeAdView(boolean viewPagerShow) {
		// true marks the banner as hidden, so onVisibilityChanged will not restart sliding until
		// startChangeAdView(true) is called.
		if (viewPagerShow) {
			mIsViewPagerShow = false;
			if (mAdapter != null) {
				mAdapter.setBannerShow(mIsViewPagerShow);
			}
		}
		if (mHandler != null && mRunnable != null && mIsHandleIn) {			

			mHandler.removeCallbacks(mRunnable);
			mIsHandleIn = false;
			
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the queued slide and drops the handler, runnable, adapter and listeners so
		// nothing keeps firing after the view leaves the window.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
			mHandler = null;
		}
		if (mViewPager != null) {
			mViewPager.setAdapter(null);
			mViewPager.setOnPageChangeListener(null);
			mViewPager.setOnTouchListener(null);
		}
		if (mAdapter != null) {
			mAdapter.setCoverCallback(null);
			mAdapter.onDestroy();
			mAdapter = null;
		}
		mContext = null;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Resumes sliding on becoming visible only if it was not hidden through
		// stopChangeAdView(true); any other visibility stops it.
		if (visibility == View.VISIBLE) {
			if (mIsViewPagerShow) {
				startChangeAdView(false);
			}
		} else {
			stopChangeAdView(false);
		}
	}

}
