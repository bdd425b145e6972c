package com.brivira.farmTD32014.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * 第2页：放大结束后，右上泡泡弹出，半透明遮罩慢慢淡出，中间部分闪烁，底部部分摇摆。
 */
final class GrowListener implements Animation.AnimationListener {
	final TeachActivity activity;
	final Animation pop;
	final Animation longFadeOut;
	final Animation blink;
	final Animation wobble;

	GrowListener(TeachActivity activity, Animation pop, Animation longFadeOut,
			Animation blink, Animation wobble) {
		this.activity = activity;
		this.pop = pop;
		this.longFadeOut = longFadeOut;
		this.blink = blink;
		this.wobble = wobble;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightPage2Part2.setVisibility(View.VISIBLE);
		activity.rightPage2Part2.startAnimation(pop);

		// A view with an animation is still drawn while the animation runs, so the overlay fades
		// out and then stays hidden.
		activity.rightPage2Part5.startAnimation(longFadeOut);
		activity.rightPage2Part5.setVisibility(View.INVISIBLE);

		// blink and wobble repeat until page 2 is removed.
		activity.rightPage2Part3.startAnimation(blink);
		activity.rightPage2Part4.startAnimation(wobble);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
