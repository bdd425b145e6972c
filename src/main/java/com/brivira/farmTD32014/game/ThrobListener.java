package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页：右上泡泡跳动几下后，左边的泡泡文字快速跳动。
 */
final class ThrobListener implements Animation.AnimationListener {
	// throb repeats forever, so it is cancelled after this many 200 ms swings.
	private static final int SWINGS = 5;

	final TeachActivity activity;
	final Animation fastPulse;
	private int swings;

	ThrobListener(TeachActivity activity, Animation fastPulse) {
		this.activity = activity;
		this.fastPulse = fastPulse;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (++swings == SWINGS) {
			animation.cancel();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.leftPage2Text.setVisibility(View.VISIBLE);
		activity.leftPage2Text.startAnimation(fastPulse);
	}
}
