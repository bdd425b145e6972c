package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页：右上泡泡跳动几下后，左边的泡泡文字快速跳动。
 */
final class ThrobListener extends SwingLimitListener {
	// throb repeats forever, so it is cancelled after this many 200 ms swings.
	private static final int SWINGS = 5;

	final TeachActivity activity;
	final Animation fastPulse;

	ThrobListener(TeachActivity activity, Animation fastPulse) {
		super(SWINGS);
		this.activity = activity;
		this.fastPulse = fastPulse;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.leftPage2Text.setVisibility(View.VISIBLE);
		activity.leftPage2Text.startAnimation(fastPulse);
	}
}
