package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第3页：震动一阵后，蒙版闪一下，右上泡泡弹出。
 */
final class ShakeListener extends SwingLimitListener {
	// shake repeats forever, so it is cancelled after this many 30 ms swings (about 0.9 s).
	private static final int SWINGS = 30;

	final TeachActivity activity;
	final Animation flashOut;
	final Animation bubblePop;

	ShakeListener(TeachActivity activity, Animation flashOut, Animation bubblePop) {
		super(SWINGS);
		this.activity = activity;
		this.flashOut = flashOut;
		this.bubblePop = bubblePop;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playSound(activity.soundRumble);// 震动
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The cover stays INVISIBLE: a view with an animation is still drawn while the animation
		// runs, so it shows only for the 100 ms fade.
		activity.cover3Image.setVisibility(View.INVISIBLE);
		activity.cover3Image.startAnimation(flashOut);

		activity.rightPage3Part2.setVisibility(View.VISIBLE);
		activity.rightPage3Part2.startAnimation(bubblePop);
	}
}
