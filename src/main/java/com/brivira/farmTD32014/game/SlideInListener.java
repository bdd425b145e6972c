package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第1页：左图滑入。Started by TeachActivity.onCreate on leftPage1Image; its end fades in the
 * right picture of page 1.
 */
final class SlideInListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation firstFadeIn;

	SlideInListener(TeachActivity activity, Animation firstFadeIn) {
		this.activity = activity;
		this.firstFadeIn = firstFadeIn;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only page 1 shows. Its right picture and thought bubble wait for their own animations,
		// and its cover is only laid over it when the page is done.
		activity.pageIndex = 1;
		activity.page2Layout.setVisibility(View.GONE);
		activity.page3Layout.setVisibility(View.GONE);
		activity.cover1Image.setVisibility(View.INVISIBLE);
		activity.rightPage1Image.setVisibility(View.INVISIBLE);
		activity.circle1Image.setVisibility(View.INVISIBLE);
		activity.circle2Image.setVisibility(View.INVISIBLE);
		activity.rightPage1Text.setVisibility(View.INVISIBLE);
		activity.playSound(activity.soundIntro);// 进入教程
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightPage1Image.setVisibility(View.VISIBLE);
		activity.rightPage1Image.startAnimation(firstFadeIn);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
