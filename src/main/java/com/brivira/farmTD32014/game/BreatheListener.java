/*
 * When the breathing animation ends, shows the third right-hand part of page 3 and starts the
 * drop-in animation passed in.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第3页：左图呼吸一次后，右边的僵尸落下。
 */
final class BreatheListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation dropIn;

	BreatheListener(TeachActivity activity, Animation dropIn) {
		this.activity = activity;
		this.dropIn = dropIn;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// FastPulseListener hid this part when page 3 began, so it must be shown before its
		// animation starts.
		activity.rightPage3Part3.setVisibility(View.VISIBLE);
		activity.rightPage3Part3.startAnimation(dropIn);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
