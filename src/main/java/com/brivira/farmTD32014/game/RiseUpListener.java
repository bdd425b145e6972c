/*
 * Runs page 2's rising zombie: the zombie sound plays as it starts, and when it ends the middle
 * part grows in, which GrowListener continues.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页：僵尸从底部升起，结束后中间部分放大出现。
 */
final class RiseUpListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation grow;

	RiseUpListener(TeachActivity activity, Animation grow) {
		this.activity = activity;
		this.grow = grow;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundZombieCome);// 僵尸来了
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// SlowPulseListener hid this part when page 2 came in; without this line it would vanish
		// once grow ends.
		activity.rightPage2Part3.setVisibility(View.VISIBLE);
		activity.rightPage2Part3.startAnimation(grow);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
