/*
 * Only plays the hurry sound as the double-pop animation starts; its end and repeat callbacks are
 * left empty.
 */
package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * 第2页：左边泡泡文字弹出两次时播放“快到碗里来”。The chain goes on from throb, not from here.
 */
final class DoublePopListener implements Animation.AnimationListener {
	final TeachActivity activity;

	DoublePopListener(TeachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundHurry);// 快到碗里来
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
