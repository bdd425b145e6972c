package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * Listener of a tutorial animation that repeats forever: after its number of swings it cancels
 * the animation, and cancel() reports onAnimationEnd, which moves the chain on.
 */
abstract class SwingLimitListener implements Animation.AnimationListener {
	private final int swingLimit;
	private int swings;

	SwingLimitListener(int swingLimit) {
		this.swingLimit = swingLimit;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (++swings == swingLimit) {
			animation.cancel();
		}
	}
}
