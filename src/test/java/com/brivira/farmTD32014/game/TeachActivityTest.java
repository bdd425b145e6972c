/*
 * Drives the splash screen into the tutorial and then plays the tutorial's timed chain of pages
 * under Robolectric. The test checks which page is showing at each point, that each sound plays
 * once, and that the game activity is entered. The @Before method gives the music resource to the
 * media player shadow and turns on real drawing with a paused choreographer. That way frames and
 * delayed steps move only when play() advances the main looper's clock. The @After method turns
 * real drawing off again because that switch is static and would carry over into later tests.
 */
package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachActivityTest {

	/** The host's part, as on a device: the music is there, views are drawn frame by frame. */
	@Before
	public void setUpHost() {
		Context context = RuntimeEnvironment.getApplication();
		Uri music = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.piantou1);
		// Gives the shadow media player a MediaInfo for the tutorial's music URI, so a player set
		// to that resource has media info to play from under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, music), new ShadowMediaPlayer.MediaInfo());
		ShadowView.setUseRealDrawTraversals(true);
		// With the choreographer paused, frames run only as the main looper's clock is advanced,
		// so the test sets the pace of the page chain.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDownHost() {
		ShadowView.setUseRealDrawTraversals(false);
	}

	/** Lets the clock run frame by frame, 20 frames a second. */
	private static void play(long millis) {
		// Advances 50 ms at a time and rounds up to the next step: play(2100) makes 42 steps, and
		// play(30) still makes one 50 ms step.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * On the first visit the chain plays page 1, 2 and 3 with one sound per step and enters
	 * TNTnew by itself; keys do not leave it. On the next visit the skip button shows and enters
	 * TNTnew.
	 */
	@Test
	public void chainEntersGameAndSkipShowsOnNextVisit() throws Exception {
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		// After 2.1 s the splash has started the tutorial, and that intent is reused below for
		// both visits.
		play(2100);
		Intent toTutorial = shadowOf(log).getNextStartedActivity();

		TeachActivity first = Robolectric.buildActivity(TeachActivity.class, toTutorial).setup().get();
		View skip = first.findViewById(R.id.tiaoguo);
		assertEquals(View.INVISIBLE, skip.getVisibility());
		// BACK is consumed (true), and the later isFinishing check shows it did not close the
		// tutorial.
		assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// The times add up: page 2 is showing at 12 s, page 3 at 20 s, and TNTnew is started by 30
		// s.
		play(12000);
		assertEquals(View.GONE, first.page1Layout.getVisibility());
		assertEquals(View.VISIBLE, first.page2Layout.getVisibility());
		play(8000);
		assertEquals(View.GONE, first.page2Layout.getVisibility());
		assertEquals(View.VISIBLE, first.page3Layout.getVisibility());
		assertFalse(first.isFinishing());
		// Null means no activity has been started yet while page 3 plays.
		assertNull(shadowOf(first).getNextStartedActivity());

		play(10000);
		assertEquals(TNTnew.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		// The sound pool is a private field, so it is read by reflection to count playbacks per
		// resource.
		Field pool = TeachActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		int[] steps = { R.raw.jinru1, R.raw.nongchang, R.raw.xiajiucai, R.raw.jiangshicome, R.raw.meiweiya,
				R.raw.kuaidaowl, R.raw.jiangshiluodi, R.raw.doudong, R.raw.wolaile, R.raw.yiqifight };
		for (int sound : steps) {
			// Exactly one playback per step catches both a skipped sound and a repeated one.
			assertEquals(1, shadowOf((SoundPool) pool.get(first)).getResourcePlaybacks(sound).size());
		}

		// A second build with the same intent after the first visit has run; here the skip button
		// is expected to show.
		TeachActivity next = Robolectric.buildActivity(TeachActivity.class, toTutorial).setup().get();
		skip = next.findViewById(R.id.tiaoguo);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertEquals(TNTnew.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		assertTrue(next.isFinishing());
	}
}
