/*
 * Runnable that LoadingProgress posts to start its four dot animations: each AnimationSet goes to
 * the dot with the same number through repeatAnimationSet, which starts nothing if the animation
 * was stopped between posting and running.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.animation.AnimationSet;

class AnimationSetRunner implements Runnable {
	final LoadingProgress progress;
	final AnimationSet firstSet;
	final AnimationSet secondSet;
	final AnimationSet thirdSet;
	final AnimationSet fourthSet;
	
	AnimationSetRunner(final LoadingProgress progress, final AnimationSet firstSet,
			final AnimationSet secondSet, final AnimationSet thirdSet, final AnimationSet fourthSet) {
		this.progress = progress;
		this.firstSet = firstSet;
		this.secondSet = secondSet;
		this.thirdSet = thirdSet;
		this.fourthSet = fourthSet;
	}

	@Override
	public void run() {
		progress.repeatAnimationSet(progress.mDot1, firstSet);
		progress.repeatAnimationSet(progress.mDot2, secondSet);
		progress.repeatAnimationSet(progress.mDot3, thirdSet);
		progress.repeatAnimationSet(progress.mDot4, fourthSet);
	}
}
