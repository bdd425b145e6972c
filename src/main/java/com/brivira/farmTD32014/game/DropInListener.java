/*
 * When the drop-in animation ends, plays the fall sound and starts the shake animation passed in
 * on the whole page-3 layout, so everything on the page shakes together.
 */
package com.brivira.farmTD32014.game;

import android.view.animation.Animation;

/**
 * 第3页：僵尸落地，整页开始震动。
 */
final class DropInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation shake;

	DropInListener(TeachActivity activity, Animation shake) {
		this.activity = activity;
		this.shake = shake;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.playSound(activity.soundFall);// 僵尸落地
		activity.page3Layout.startAnimation(shake);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
