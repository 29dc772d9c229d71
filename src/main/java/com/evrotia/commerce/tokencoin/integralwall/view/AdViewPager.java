/*
 * A ViewPager subclass that adds no behaviour: both constructors pass straight to the superclass,
 * so it can be built in code or inflated from layout XML.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图的ViewPager
 * 
 */
public class AdViewPager extends ViewPager {

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
