package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页结束：泡泡文字跳动几下后盖上第2页的蒙版，第3页淡入。
 */
final class FastPulseListener extends SwingLimitListener {
	// fastPulse repeats forever, so it is cancelled after this many 210 ms swings. An odd
	// count stops it at full size.
	private static final int SWINGS = 7;

	final TeachActivity activity;
	final Animation pageFadeIn;

	FastPulseListener(TeachActivity activity, Animation pageFadeIn) {
		super(SWINGS);
		this.activity = activity;
		this.pageFadeIn = pageFadeIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.cover2Image.setVisibility(View.VISIBLE);

		// 第3页：the parts that come in later are hidden until their animations start.
		activity.pageIndex = 3;
		activity.leftPage3Text.setVisibility(View.INVISIBLE);
		activity.rightPage3Part2.setVisibility(View.INVISIBLE);
		activity.rightPage3Part3.setVisibility(View.INVISIBLE);
		activity.cover3Image.setVisibility(View.INVISIBLE);
		activity.page3Layout.setVisibility(View.VISIBLE);
		activity.page3Layout.startAnimation(pageFadeIn);
	}
}
