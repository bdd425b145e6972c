/*
 * Handles the quick fade-in on page 1: the cut sound plays as the fade starts, and when it ends
 * the bubble text begins its slow pulse.
 */
package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * 第1页：泡泡文字淡入，结束后泡泡开始慢慢跳动。
 */
final class QuickFadeInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation slowPulse;

	QuickFadeInListener(TeachActivity activity, Animation slowPulse) {
		this.activity = activity;
		this.slowPulse = slowPulse;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundCut);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// SlowPulseListener cancels slowPulse after a few swings, and that ends page 1.
		activity.rightPage1Text.startAnimation(slowPulse);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
