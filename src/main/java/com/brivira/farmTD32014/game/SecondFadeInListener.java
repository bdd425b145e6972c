/*
 * Finishes page 2's fade-in: page 1 leaves the layout, and the bottom-right part rises from the
 * bottom of the screen, which RiseUpListener continues.
 */
package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页淡入完成：移除第1页，右下部分从屏幕底部升起。
 */
final class SecondFadeInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation riseUp;

	SecondFadeInListener(TeachActivity activity, Animation riseUp) {
		this.activity = activity;
		this.riseUp = riseUp;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Page 1 is removed only once page 2 fully covers it.
		activity.page1Layout.setVisibility(View.GONE);
		// SlowPulseListener hid this part; it is shown just as riseUp starts.
		activity.rightPage2Part4.setVisibility(View.VISIBLE);
		activity.rightPage2Part4.startAnimation(riseUp);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
