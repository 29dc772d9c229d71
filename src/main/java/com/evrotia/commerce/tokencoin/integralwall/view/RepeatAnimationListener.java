/*
 * Hands the dot's view and animation set back to LoadingProgress.repeatAnimationSet each time the
 * animation ends. Start and repeat events are ignored, so the looping and its stop condition live
 * in that method.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/**
 * Starts the dot's set again when it ends, while the progress is still animating.
 */
class RepeatAnimationListener implements Animation.AnimationListener {
	final LoadingProgress progress;
	final ImageView view;
	final AnimationSet set;

	RepeatAnimationListener(final LoadingProgress progress, final ImageView view, final AnimationSet set) {
		this.progress = progress;
		this.view = view;
		this.set = set;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		progress.repeatAnimationSet(view, set);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
