package com.brivira.farmTD32014.game;

import android.view.View;

/**
 * 跳过按钮：不看教程，直接进入游戏
 */
final class SkipClickListener implements View.OnClickListener {
	final TeachActivity activity;

	SkipClickListener(TeachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// skipTutorial releases the music player and finishes the activity, so a second click
		// (or the end of the chain) must not call it again.
		if (!activity.isFinishing()) {
			activity.skipTutorial();
		}
	}
}
