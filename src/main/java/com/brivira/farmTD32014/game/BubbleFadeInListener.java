package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * 教程最后一步：左边的泡泡文字淡入，结束后进入游戏。
 */
final class BubbleFadeInListener implements Animation.AnimationListener {
	final TeachActivity activity;

	BubbleFadeInListener(TeachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundFight);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The skip button may already have entered the game; skipTutorial must run only once.
		if (!activity.isFinishing()) {
			activity.skipTutorial();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
