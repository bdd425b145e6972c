/*
 * Runnable that starts an AnimationDrawable when run; RewardDialog posts it to its confirm button
 * so the start happens later from that view's message queue rather than inside the dialog
 * constructor.
 */
package com.brivira.farmTD32014.widget;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
	final RewardDialog dialog;
	final AnimationDrawable animation;

	AnimationStarter(RewardDialog rewarddialog, AnimationDrawable animationdrawable) {
		dialog = rewarddialog;
		animation = animationdrawable;
		
	}

	public void run() {
		animation.start();
	}
}
