/*
 * Starts LogActivity through its full lifecycle and checks the design scale it writes into
 * GameConfig, then moves the main looper on 2.1 s and expects TeachActivity to be started, the
 * activity finishing and logFinished set.
 */
package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

	@Test
	public void countdownOpensTutorialAndSetsScale() {
		ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class).setup();
		LogActivity activity = controller.get();
		assertEquals(1f, GameConfig.artScale, 0f);
		assertEquals(1f, GameConfig.offsetY, 0f);
		assertTrue(GameConfig.screenWidth > 0);

		// 2100 ms of looper time passes the countdown before the next activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeachActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(LogActivity.logFinished);
	}
}
