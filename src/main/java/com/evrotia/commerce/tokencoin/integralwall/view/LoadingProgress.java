/*
 * Loading indicator of four dots placed by hand in a 2x2 square; all four step clockwise one cell
 * at a time. Each layout pass measures the dot size and sets the positions, then startAnimation
 * builds one AnimationSet per dot and posts AnimationSetRunner to start them. mHasFirstLayout
 * holds animation back until sizes exist, and mIsInAnimation makes start and stop idempotent
 * across layout passes, visibility changes and detach.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jb.ga0.commerce.util.DensityUtils;
import com.evrotia.commerce.tokencoin.R;

/**
 * 自定义的动态加载页控件
 * 
 */
public class LoadingProgress extends RelativeLayout {
	
	/**
	 * Dot positions set by onLayout, clockwise from the corner: 1 top-left, 2 top-right, 3
	 * bottom-right, 4 bottom-left.
	 */
	ImageView mDot1;
	ImageView mDot2;
	ImageView mDot3;
	ImageView mDot4;
	
	private int mDotSize;
	private int mDotDividerSize;
	
	private boolean mHasFirstLayout;
	
	private boolean mIsInAnimation;
	
	/**
	 * VIEW_n numbers a step within a dot's set and, as the switch value in getAnimationByIndex,
	 * names a direction: 1 right, 2 down, 3 left, 4 up.
	 */
	private static final int VIEW_1 = 1;
	private static final int VIEW_2 = 2;
	private static final int VIEW_3 = 3;
	private static final int VIEW_4 = 4;
	
	/**
	 * STATUS_n is the dot a set belongs to and shifts where that dot's direction sequence begins.
	 */
	private static final int STATUS_1 = 1;
	private static final int STATUS_2 = 2;
	private static final int STATUS_3 = 3;
	private static final int STATUS_4 = 4;
	
	/**
	 * Each step lasts 400 ms, and steps start 6 × 80 = 480 ms apart, leaving an 80 ms pause
	 * between them.
	 */
	private static final long ANIMATION_DURATION = 400;
	private static final long ANIMATION_OFFSET_DURATION = 80;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mDot1 = (ImageView)findViewById(R.id.progress1);
		mDot2 = (ImageView)findViewById(R.id.progress2);
		mDot3 = (ImageView)findViewById(R.id.progress3);
		mDot4 = (ImageView)findViewById(R.id.progress4);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		DensityUtils.init(getContext());
		// Size comes from the first dot's width, so all four dots are treated as squares of that
		// size.
		mDotSize = mDot1.getWidth();
		mDotDividerSize = DensityUtils.dip2px(2.0f);
		// Overrides RelativeLayout's placement. With 10 px dots and a 4 px gap: dot 2 at x 14–24,
		// dot 3 at x and y 14–24, dot 4 at y 14–24.
		mDot1.layout(0, 0, mDotSize, mDotSize);
		mDot2.layout(mDotSize + mDotDividerSize, 0, mDotSize * 2 + mDotDividerSize, mDotSize);
		mDot3.layout(mDotSize + mDotDividerSize, mDotSize + mDotDividerSize,
				mDotSize * 2 + mDotDividerSize, mDotSize * 2 + mDotDividerSize);
		mDot4.layout(0, mDotSize + mDotDividerSize, mDotSize, mDotSize * 2 + mDotDividerSize);
		mHasFirstLayout = true;
		// Runs on every layout pass; while an animation is running the mIsInAnimation flag turns
		// this into a no-op.
		startAnimation();
	}
	
	public LoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoadingProgress(Context context) {
		super(context);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// setVisibility and onVisibilityChanged both land here; the flag checks make duplicate
		// start or stop calls harmless.
		if (visibility != View.VISIBLE) {
			stopAnimation();
		} else {
			startAnimation();
		}		
	}

	private void startAnimation() {
		// A finished layout is needed because the step distances divide by mDotSize.
		if (mHasFirstLayout && !mIsInAnimation) {
			mIsInAnimation = true;
			
			// Dot N gets the steps for STATUS_N. Dot 1 moves right, down, left, up and dot 2 moves
			// down, left, up, right, so each dot goes round the square clockwise from its own
			// corner.
			AnimationSet dotSet1 = new AnimationSet(false);
			dotSet1.addAnimation(getAnimationByIndex(STATUS_1, VIEW_1));
			dotSet1.addAnimation(getAnimationByIndex(STATUS_1, VIEW_2));
			dotSet1.addAnimation(getAnimationByIndex(STATUS_1, VIEW_3));
			dotSet1.addAnimation(getAnimationByIndex(STATUS_1, VIEW_4));
		
			AnimationSet dotSet2 = new AnimationSet(false);
			dotSet2.addAnimation(getAnimationByIndex(STATUS_2, VIEW_1));
			dotSet2.addAnimation(getAnimationByIndex(STATUS_2, VIEW_2));
			dotSet2.addAnimation(getAnimationByIndex(STATUS_2, VIEW_3));
			dotSet2.addAnimation(getAnimationByIndex(STATUS_2, VIEW_4));

			AnimationSet dotSet3 = new AnimationSet(false);
			dotSet3.addAnimation(getAnimationByIndex(STATUS_3, VIEW_1));
			dotSet3.addAnimation(getAnimationByIndex(STATUS_3, VIEW_2));
			dotSet3.addAnimation(getAnimationByIndex(STATUS_3, VIEW_3));
			dotSet3.addAnimation(getAnimationByIndex(STATUS_3, VIEW_4));

			AnimationSet dotSet4 = new AnimationSet(false);
			dotSet4.addAnimation(getAnimationByIndex(STATUS_4, VIEW_1));
			dotSet4.addAnimation(getAnimationByIndex(STATUS_4, VIEW_2));
			dotSet4.addAnimation(getAnimationByIndex(STATUS_4, VIEW_3));
			dotSet4.addAnimation(getAnimationByIndex(STATUS_4, VIEW_4));

			// Posting defers the start to a later turn of the UI message queue, after this layout
			// pass.
			post(new AnimationSetRunner(this, dotSet1, dotSet2, dotSet3, dotSet4));
		}
	}

	final void repeatAnimationSet(final ImageView view, final AnimationSet set) {
		// Skipped once stopped, so a runner posted before stopAnimation starts nothing.
		if (view != null && set != null && mIsInAnimation) {
			view.startAnimation(set);
			set.setAnimationListener(new RepeatAnimationListener(this, view, set));
		}
	}
	
	private void stopAnimation() {
		if (mIsInAnimation) {
			// Clearing the flag also makes repeatAnimationSet refuse to restart the sets.
			mIsInAnimation = false;
			mDot1.clearAnimation();
			mDot2.clearAnimation();
			mDot3.clearAnimation();
			mDot4.clearAnimation();
		}
	}
	
	private Animation getAnimationByIndex(int status, int view) {
		// The direction index wraps past 4: status 3 and step 3 give 3 - 1 + 3 = 5, then 5 % 4 =
		// 1, a move right.
		int index = status - 1 + view;
		if (index > 4) {
			index %= 4;
		}
		float toXDelta = 0.0f;
		float toYDelta = 0.0f;
		switch (index) {
		case VIEW_1:
			// The distance is one cell, dot plus gap, as a fraction of the dot's own width: a 10
			// px dot and a 4 px gap give 1.4.
			toXDelta = (float)(mDotSize + mDotDividerSize) / mDotSize;
			break;
		case VIEW_2:
			toYDelta = (float)(mDotSize + mDotDividerSize) / mDotSize;
			break;
		case VIEW_3:
			toXDelta = (float)(-(mDotSize + mDotDividerSize)) / mDotSize;
			break;
		case VIEW_4:
			toYDelta = (float)(-(mDotSize + mDotDividerSize)) / mDotSize;
			break;
		default:
			break;
		}
		// Steps 1 to 4 start at 80, 560, 1040 and 1520 ms, so one full round ends at 1520 + 400 =
		// 1920 ms.
		long startOffset = (view - 1) * ANIMATION_OFFSET_DURATION * 6 + ANIMATION_OFFSET_DURATION;
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
		// Fill-after keeps each step's end offset, so the next step moves on from there.
		animation.setFillAfter(true);
		animation.setDuration(ANIMATION_DURATION);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
	
}
