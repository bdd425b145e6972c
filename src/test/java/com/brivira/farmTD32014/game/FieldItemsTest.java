/*
 * Plays rounds of TNTnew on an 800x480 landscape screen and exercises the item and weapon buttons
 * at the field's left edge. Each button opens a dialog whose one button is then pressed. The tests
 * check the saved item counts in TNTnew.prefs, the engine's state and the latest toast. start
 * saves the counts before startGame, and every step then moves the main looper 20 ms per frame.
 * setUp resets static GameConfig and PayManager values, and tearDown clears PaySdk.paid, because
 * these statics outlive a single test.
 */
package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatro.pay.PaySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The play field's items and weapon offers, through their buttons at the left edge and
 * ItemDetailDialog, in a round as TNTnew starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FieldItemsTest {
	private TNTnew activity;
	private GameEngine engine;

	@Before
	public void setUp() {
		GameConfig.artScale = 1.0F;
		GameConfig.offsetY = 1.0F;
		GameConfig.difficulty = 1;
		TNTnew.currentChapter = 0;
		// PayManager refuses a payment within 3 s of the last one (see PaymentTest), so a payment
		// from an earlier test must not block the ones made here.
		PayManager.instance = null;
		PayManager.lastPayTime = 0;
	}

	@After
	public void tearDown() {
		// PaySdk.paid is static: if it were left true, later tests' purchases would succeed.
		PaySdk.paid = false;
	}

	/** A round with some items saved under their keys (pumpkin, lightning, pepper). */
	private void start(int pumpkins, int lightnings, int peppers) {
		activity = Robolectric.buildActivity(TNTnew.class).setup().get();
		// commit writes synchronously, so the counts are in place before startGame(1) runs.
		TNTnew.prefs.edit().putInt("daoju_number4", pumpkins).putInt("daoju_number3", lightnings)
				.putInt("daoju_number2", peppers).commit();
		activity.startGame(1);
		frames(1);
		// The engine is the first child of the activity's content view.
		engine = (GameEngine) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Converts design coordinates to view pixels as x * width / 800 and y * height / 480; on
		// an 800x480 view, (32, 210) stays (32, 210).
		engine.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * engine.getWidth() / 800.0F, y * engine.getHeight() / 480.0F, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the button at the left edge: items 0 to 2, then the weapon kinds. */
	private Dialog tapSide(int i) {
		// Button i is tapped at x 32 and at its table entry plus 30; for example, item 2 (pepper)
		// is tapped at y 180 + 30 = 210.
		tap(32, new int[] { 52, 116, 180, 276, 340, 404 }[i] + 30);
		// Ten frames give the dialog time to show before ShadowDialog reads it.
		frames(10);
		return ShadowDialog.getLatestDialog();
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private void press(Dialog dialog) {
		dialog.findViewById(R.id.daojutishigoumai).performClick();
		// The frames after the click let the dialog close and the round resume before anything is
		// asserted.
		frames(30);
	}

	@Test
	public void aPepperDraggedOntoTheEnemiesLeavesNone() {
		start(0, 0, 1);
		frames(60);
		Dialog dialog = tapSide(2);
		assertEquals("辣椒炸弹", ((TextView) dialog.findViewById(R.id.daojutishiname)).getText().toString());
		// Opening an item's dialog pauses the round.
		assertTrue(activity.paused);
		press(dialog);
		assertFalse(dialog.isShowing());
		assertFalse(activity.paused);
		// The pepper count drops to 0 as soon as the button is pressed, before the pepper is used.
		assertEquals(0, TNTnew.prefs.getInt("daoju_number2", -1));

		Enemy enemy = (Enemy) engine.enemies.get(0);
		// The drag starts on the pepper's button (32, 210), the same point tapSide(2) taps, and is
		// released on the first enemy.
		touch(MotionEvent.ACTION_DOWN, 32, 210);
		touch(MotionEvent.ACTION_MOVE, 300, 300);
		touch(MotionEvent.ACTION_UP, enemy.posX, enemy.posY);
		frames(1);
		assertFalse(engine.pepperArmed);
		// A targetCount of 0 means no enemy is left to target after the blast.
		assertEquals(0, engine.targetCount);
		assertTrue(engine.score > 0);
	}

	@Test
	public void thePumpkinRollsTheRouteOverAnEnemy() {
		start(1, 0, 0);
		// A hundred frames bring an enemy onto the route before the pumpkin starts rolling.
		frames(100);
		Enemy enemy = (Enemy) engine.enemies.get(0);
		press(tapSide(0));
		assertEquals(0, TNTnew.prefs.getInt("daoju_number4", -1));
		// pumpkinProgress stays at 0 or above while the pumpkin rolls; the loop stops when it
		// turns negative, or after 300 frames.
		for (int i = 0; i < 300 && engine.pumpkinProgress >= 0; i++) {
			frames(1);
		}
		assertEquals(0, enemy.state);
		// The score is exactly the reward of the one enemy run over, and no life is lost.
		assertEquals(enemy.reward, engine.score);
		assertEquals(GameConfig.START_LIVES, engine.lives);
	}

	@Test
	public void lightningBringsTheBossDownBeforeItTakesTheTurret() {
		start(0, 1, 0);
		// A turret, and the last wave's first enemy sends the boss at it.
		tap(280, 120);
		// This is the build menu's first button for cell (3, 1): menu left = max(0, min(480, 280 -
		// 160)) = 120, so x = 120 + 38 = 158, and y = (1 + 1) * 80 + 50 = 210.
		tap(158, 210);
		Turret turret = engine.cells[3][1];
		for (int i = 0; i < 3000 && engine.boss == null; i++) {
			for (int j = 0; j < engine.enemies.size(); j++) {
				Enemy enemy = (Enemy) engine.enemies.get(j);
				// Every enemy is killed with its full hp each frame, so the waves pass quickly
				// until the boss appears; the loop is capped at 3000 frames.
				enemy.hit(enemy.hp, null);
			}
			frames(1);
		}
		assertEquals(1, engine.bossRaids);
		press(tapSide(1));
		assertNull(engine.boss);
		assertEquals(0, engine.bossRaids);
		// The turret must still occupy its cell 600 frames after the lightning.
		frames(600);
		assertSame(turret, engine.cells[3][1]);
		assertEquals(0, TNTnew.prefs.getInt("daoju_number3", -1));
	}

	@Test
	public void anItemWithNoneOwnedAsksPaymentAndAddsNothingWhileUnpaid() {
		start(0, 0, 0);
		press(tapSide(0));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TNTnew.prefs.getInt("daoju_number4", 0));
		// Unpaid, the pumpkin is never started: its progress stays -1.
		assertEquals(-1, engine.pumpkinProgress, 0.0);
	}

	@Test
	public void aBuildRefusedForCoinsOffersTheCoinsAndAPaidOneAddsThemAtOnce() {
		start(0, 0, 0);
		// With 0 coins the build is refused, and the coin offer opens in its place.
		engine.coins = 0;
		tap(280, 120);
		tap(158, 210);
		assertNull(engine.cells[3][1]);
		frames(10);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("购买金币", ((TextView) offer.findViewById(R.id.daojutishiname)).getText().toString());
		PaySdk.paid = true;
		press(offer);
		// Since coins was 0, the amount after payment is exactly what the purchase adds.
		assertEquals(1500000, engine.coins);
	}

	@Test
	public void withNoTrialLeftTheTrialIsRefusedAndTheOfferForGoodFollows() {
		start(0, 0, 0);
		// spawnCounts[k] is the trial count of the weapon at button k + 3, so index 0 belongs to
		// tapSide(3).
		activity.spawnCounts[0] = 0;
		Dialog trial = tapSide(3);
		press(trial);
		// A refused trial changes neither weaponType nor the trial count.
		assertEquals(16, engine.weaponType);
		assertEquals(0, activity.spawnCounts[0]);
		Dialog forGood = ShadowDialog.getLatestDialog();
		// The offer to use the weapon for good is a new dialog, shown after the trial's dialog.
		assertNotSame(trial, forGood);
		assertTrue(forGood.isShowing());
		assertEquals("永久使用", ((TextView) forGood.findViewById(R.id.daojutishigongneng)).getText().toString());
	}
}
