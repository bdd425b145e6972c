/*
 * Plays the wolf sound as the pop animation starts, and when it ends starts the jitter animation
 * passed in on the same bubble.
 */
package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * 第3页：右上泡泡弹出，结束后泡泡抖动。
 */
final class BubblePopListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation bubbleJitter;

	BubblePopListener(TeachActivity activity, Animation bubbleJitter) {
		this.activity = activity;
		this.bubbleJitter = bubbleJitter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The sound starts with the pop, not after it, so both are heard together.
		activity.playSound(activity.soundWolf);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightPage3Part2.startAnimation(bubbleJitter);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
