/*
 * One row of the ad list: shows an app's icon, name, reward coins, rating, size and download
 * count. It chooses between a get and an open button by whether the app's package is installed.
 * setData fills everything once per distinct bean, and refresh redoes only the button choice. Both
 * buttons report clicks to IntegralwallManager.onAppAdClicked unless setButtonsClickListener
 * replaces them. Child views are found in onFinishInflate, so setData and refresh need an inflated
 * layout.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jb.ga0.commerce.util.AppUtils;
import com.jb.ga0.commerce.util.imageloader.ImageManager;
import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageSize;
import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;

/**
 * 广告列表的列表项
 * 
 */
public class AdListItemView extends FrameLayout implements View.OnClickListener {
	private Context mContext;
	private ImageView mAdIcon;
	private TextView mAdTitle;
	private TextView mAdCoin;
	private Button mGetBtn; // 获取按钮
	private Button mOpenBtn; // 打开按钮
	private TextView mAdDownNum; // 下载人数
	private TextView mAdSize; // 安装包大小
	private RatingBar mRating; // 星级评级
	private AppAdDataBean mAdInfoBean;
	/**
	 * Placeholder put in the icon view before the image loader is asked for the real icon.
	 */
	private Drawable mBackgroudDrawable;
	private ImageManager mImgManager;

	public AdListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mBackgroudDrawable = mContext.getResources().getDrawable(
				R.drawable.tokencoin_default_app_image);
		mImgManager = ImageManager.getInstance(mContext);
	}

	public AdListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mBackgroudDrawable = mContext.getResources().getDrawable(
				R.drawable.tokencoin_default_app_image);
		mImgManager = ImageManager.getInstance(mContext);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child lookups happen only after inflation; setData before this point would hit null
		// views.
		mAdIcon = (ImageView) findViewById(R.id.integrawall_ad_item_icon);
		mAdTitle = (TextView) findViewById(R.id.integrawall_ad_item_title);
		mAdCoin = (TextView) findViewById(R.id.integralwall_coin);
		mGetBtn = (Button) findViewById(R.id.tokencoin_get);
		mOpenBtn = (Button) findViewById(R.id.tokencoin_open);
		mAdSize = (TextView) findViewById(R.id.integral_app_size);
		mAdDownNum = (TextView) findViewById(R.id.integral_app_down);
		mRating = (RatingBar) findViewById(R.id.integral_app_ratingbar);
	}

	public void setData(AppAdDataBean appAdData) {
		// Skips null and the bean object already shown, so rebinding an unchanged row does
		// nothing, including no new install check; refresh covers install changes.
		if (null == appAdData || appAdData == mAdInfoBean) {
			return;
		}

		mAdInfoBean = appAdData;
		// A null name leaves the earlier title in place, which on a recycled row is the previous
		// app's.
		if (mAdInfoBean.getAppName() != null) {
			mAdTitle.setText(mAdInfoBean.getAppName());
		}

		// 判断本地是否已经安装广告程序，显示相应的按钮
		if (AppUtils.isAppExist(mContext, mAdInfoBean.getPackageName())) {
			// Installed app: only the open button shows, otherwise the coin label and get button
			// show; INVISIBLE keeps each view's space so the row layout does not shift.
			mOpenBtn.setVisibility(View.VISIBLE);
			mAdCoin.setVisibility(View.INVISIBLE);
			mGetBtn.setVisibility(View.INVISIBLE);
		} else {
			mOpenBtn.setVisibility(View.INVISIBLE);
			mAdCoin.setVisibility(View.VISIBLE);
			mGetBtn.setVisibility(View.VISIBLE);
		}

		// Icons are requested at 180 by 180.
		this.setIcon(mAdIcon, mAdInfoBean.getIconUrl(), 180);

		int coin = mAdInfoBean.getIntegral();
		// Reward shown with a plus sign, e.g. 50 becomes "+50".
		mAdCoin.setText("+" + coin);
		
		// Both buttons default to this view's onClick; setButtonsClickListener replaces them.
		mGetBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		
		mRating.setRating((float) mAdInfoBean.getScore());
		// Concatenation with an empty string prints the raw number, e.g. a size of 12 shows as
		// "12" with no unit.
		mAdSize.setText(mAdInfoBean.getSize() + "");
		mAdDownNum.setText(mAdInfoBean.getDownloadCount() + "");
	}

	private void setIcon(ImageView iconView, String url, int size) {
		// Placeholder first so a recycled row does not keep the previous app's icon while loading;
		// the URL is stored under the refresh-flag tag on the view.
		iconView.setImageDrawable(mBackgroudDrawable);
		iconView.setTag(R.id.tokencoin_tag_refresh_flag, url);
		mImgManager.displayImage(iconView,
				"tokencoin", url,
				new ImageSize(size, size, false), null);

	}
	
	/**
	 * Re-runs only the install check for the given bean, leaving text, icon and listeners as they
	 * are; the bean must be non-null.
	 */
	public void refresh(AppAdDataBean bean) {
		// 判断本地是否已经安装广告程序，显示相应的按钮
		if (AppUtils.isAppExist(mContext, bean.getPackageName())) {
			mOpenBtn.setVisibility(View.VISIBLE);
			mAdCoin.setVisibility(View.INVISIBLE);
			mGetBtn.setVisibility(View.INVISIBLE);
		} else {
			mOpenBtn.setVisibility(View.INVISIBLE);
			mAdCoin.setVisibility(View.VISIBLE);
			mGetBtn.setVisibility(View.VISIBLE);
		}
	}

	public AppAdDataBean getData() {
		return mAdInfoBean;
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onClick(View v) {
		// Uses the bean stored by setData; before any setData this passes null.
		IntegralwallManager.getInstance(mContext).onAppAdClicked(mContext, mAdInfoBean);
	}

	/**
	 * Replaces the default handlers set in setData; a later setData with a new bean sets this view
	 * back as listener, so this must be called again after each new bean.
	 */
	public void setButtonsClickListener(View.OnClickListener listener) {
		mGetBtn.setOnClickListener(listener);
		mOpenBtn.setOnClickListener(listener);
	}

}
