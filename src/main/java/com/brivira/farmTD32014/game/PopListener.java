/*
 * Runs page 2's top-right bubble: its pop plays the wow sound, and when it ends the bubble throbs
 * and the left text pops twice.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页：右上泡泡弹出，结束后泡泡跳动，左边的泡泡文字弹出两次。
 */
final class PopListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation throb;
	final Animation doublePop;

	PopListener(TeachActivity activity, Animation throb, Animation doublePop) {
		this.activity = activity;
		this.throb = throb;
		this.doublePop = doublePop;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The sound starts with the pop, not after it.
		activity.playSound(activity.soundWow);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightPage2Part2.startAnimation(throb);
		// SlowPulseListener hides this text when page 2 comes in, so it has to be made visible
		// before its pop.
		activity.leftPage2Text.setVisibility(View.VISIBLE);
		activity.leftPage2Text.startAnimation(doublePop);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
