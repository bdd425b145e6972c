/*
 * Finishes the move to page 3 of TeachActivity's tutorial: when the animation it listens to ends,
 * page 2 leaves the layout and the left picture of page 3 starts breathing.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第3页淡入完成：移除第2页，左图开始呼吸。
 */
final class PageFadeInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation breathe;

	PageFadeInListener(TeachActivity activity, Animation breathe) {
		this.activity = activity;
		this.breathe = breathe;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Page 2 is removed only now, so it stays beneath page 3 for the whole fade-in.
		activity.page2Layout.setVisibility(View.GONE);
		activity.leftPage3Image.startAnimation(breathe);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
