package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第1页结束：泡泡跳动几下后盖上第1页的蒙版，第2页淡入。
 */
final class SlowPulseListener extends SwingLimitListener {
	// slowPulse repeats forever, so it is cancelled after this many 2000 ms swings. An odd
	// count stops it at full size.
	private static final int SWINGS = 3;

	final TeachActivity activity;
	final Animation secondFadeIn;

	SlowPulseListener(TeachActivity activity, Animation secondFadeIn) {
		super(SWINGS);
		this.activity = activity;
		this.secondFadeIn = secondFadeIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.cover1Image.setVisibility(View.VISIBLE);

		// 第2页：the parts that come in one by one are hidden until their animations start.
		activity.pageIndex = 2;
		activity.leftPage2Text.setVisibility(View.INVISIBLE);
		activity.rightPage2Part2.setVisibility(View.INVISIBLE);
		activity.rightPage2Part3.setVisibility(View.INVISIBLE);
		activity.rightPage2Part4.setVisibility(View.INVISIBLE);
		activity.cover2Image.setVisibility(View.INVISIBLE);
		activity.page2Layout.setVisibility(View.VISIBLE);
		activity.page2Layout.startAnimation(secondFadeIn);
	}
}
