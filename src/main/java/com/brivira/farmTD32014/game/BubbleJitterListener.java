package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第3页：右上泡泡抖动几下后，左边的泡泡文字淡入。
 */
final class BubbleJitterListener extends SwingLimitListener {
	// bubbleJitter repeats forever, so it is cancelled after this many 100 ms swings. An odd
	// count stops it at full size.
	private static final int SWINGS = 9;

	final TeachActivity activity;
	final Animation bubbleFadeIn;

	BubbleJitterListener(TeachActivity activity, Animation bubbleFadeIn) {
		super(SWINGS);
		this.activity = activity;
		this.bubbleFadeIn = bubbleFadeIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.leftPage3Text.setVisibility(View.VISIBLE);
		activity.leftPage3Text.startAnimation(bubbleFadeIn);
	}
}
