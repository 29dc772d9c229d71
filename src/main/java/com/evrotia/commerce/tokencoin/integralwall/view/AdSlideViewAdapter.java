/*
 * Pager adapter that reports sMAX_VALUE pages and creates a fresh full-size, center-cropped
 * ImageView for each position, removing it from the container when the pager destroys that page.
 * AdBannerView reads sMAX_VALUE to pick its start page, and AutoSlideHandler uses it to wrap the
 * next page.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrotia.commerce.tokencoin.R;

/**
 * 广告滚动控件的适配器
 * 
 */
public class AdSlideViewAdapter extends PagerAdapter {

	private AdBannerView.CoverCallback mCoverCallback;
	/**
	 * Page count shared with AdBannerView and AutoSlideHandler; the page after 9999 wraps to 0.
	 */
	public static int sMAX_VALUE = 10000;
	private Bitmap mDefaultBannerBitmap;
	private Context mContext;
	
	private boolean mIsBannerShow = true;

	/**
	 * @param context
	 */
	public AdSlideViewAdapter(Context context) {
		mContext = context;
	}
	
	public void setBannerShow(boolean isShow) {
		mIsBannerShow = isShow;
	}

    @Override
	public int getCount() {
		return sMAX_VALUE;	
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return view == object;
	}

    // 对超出范围的资源进行销毁
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Each position gets a new ImageView with the same id; views are not reused across
		// positions.
		ImageView imageView = new ImageView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setId(R.id.tokencoin_tag_task_flag);
		container.addView(imageView, layoutParams);		
		return imageView;
	}

	
	private View.OnClickListener mOnAdClickListener = new AdClickListener(this);

	public void quitClickListener() {
	}

	/**
	 * 初始化刷新图片的回调事件
	 * 
	 * @param listener
	 */
	public void setCoverCallback(AdBannerView.CoverCallback listener) {
		mCoverCallback = listener;
	}
	
	/**
	 * Recycles the held bitmap and clears the field, so a repeated call does nothing.
	 */
	public void onDestroy() {
		if (mDefaultBannerBitmap != null) {
			mDefaultBannerBitmap.recycle();
			mDefaultBannerBitmap = null;
		}
		
	}
}
