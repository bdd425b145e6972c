/*
 * Plays the farm sound as the right-hand fade-in starts; when it ends, shows both bubble circles
 * and the page-1 text, then runs the quick fade-in passed in on that text.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第1页：右图（农场）淡入，结束后显示思考泡泡的圆圈并淡入泡泡文字。
 */
final class FirstFadeInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation quickFadeIn;

	FirstFadeInListener(TeachActivity activity, Animation quickFadeIn) {
		this.activity = activity;
		this.quickFadeIn = quickFadeIn;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundFarm);// 农场
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.circle1Image.setVisibility(View.VISIBLE);
		activity.circle2Image.setVisibility(View.VISIBLE);
		// The text is made visible before its animation starts, so it is drawn while it fades in.
		activity.rightPage1Text.setVisibility(View.VISIBLE);
		activity.rightPage1Text.startAnimation(quickFadeIn);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
