/*
 * Plays rounds of TNTnew's GameEngine through taps in 800x480 design space, scaled to the view's
 * size. The tests check build and upgrade prices and ranges from GameConfig tables, pausing,
 * weapon shots and their flight, boss raids, the PathFinder route, turret targeting, lives and the
 * revive, and the score upload. Long rounds run under sweepWhile, which fires ahead of the leading
 * enemy every third frame. It runs a caller check after each frame and stops when the round is
 * over, when that check sets the stop flag, or when the frame cap is reached. setUp resets the
 * static GameConfig fields, and route() overwrites GameConfig.targetX and targetY with its goal.
 */
package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivira.farmTD32014.widget.NetworkManager;
import com.jallatro.path.Blocker;
import com.jallatro.path.PathFinder;
import com.jallatro.path.Point;
import com.nortetra.GameClient;
import com.nortetra.server.GameServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A round as TNTnew starts it: the player taps the field (design space 800x480). The field's
 * frames run on the main looper's clock; turrets and timed effects count wall-clock time, so
 * tests that need them let real time pass frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameEngineTest {
	private TNTnew activity;
	private GameEngine engine;

	@Before
	public void setUp() {
		// What LogActivity sets: the design scale, 1.
		GameConfig.artScale = 1.0F;
		GameConfig.offsetY = 1.0F;
		GameConfig.difficulty = 1;
		TNTnew.currentChapter = 0;
	}

	private void start(int level) {
		activity = Robolectric.buildActivity(TNTnew.class).setup().get();
		activity.startGame(level);
		// Idling runs what startGame posted before the engine view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		engine = (GameEngine) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(float x, float y) {
		float sx = x * engine.getWidth() / 800.0F;
		float sy = y * engine.getHeight() / 480.0F;
		long now = SystemClock.uptimeMillis();
		engine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		// Down and up share one timestamp: a tap with no movement.
		engine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sx, sy, 0));
	}

	/** Taps a free cell, then the build menu's button of a turret type (menu below the cell). */
	private Turret build(int cellX, int cellY, int type) {
		// Taps the cell's centre; for example, cell (3, 1) is tapped at (280, 120).
		tap((cellX + 0.5F) * 80, (cellY + 0.5F) * 80);
		// The menu's left edge starts 160 px left of the cell's centre, clamped to the range 0 to
		// 480; for cell (3, 1) it is 120, so the button for type 0 is at x 158, y 210.
		int left = Math.max(0, Math.min(480, (int) ((cellX + 0.5F) * 80) - 160));
		tap(left + type * 80 + 38, (cellY + 1) * 80 + 50);
		// Returns null when the build was refused.
		return engine.cells[cellX][cellY];
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Frames with as much wall-clock time passing as game time. */
	private void realFrames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// Real sleeping moves the wall clock that turrets and timed effects read, alongside
			// the looper.
			Thread.sleep(20);
			frames(1);
		}
	}

	private Enemy leader() {
		// Takes entry targetCount - 1 of sortedUnits, so targetCount must be above 0.
		return (Enemy) engine.sortedUnits.get(engine.targetCount - 1);
	}

	/** The player fires the sweep weapon a little ahead of the leading enemy, every third frame. */
	private void sweepWhile(boolean[] stop, int maxFrames, Runnable check) {
		for (int i = 0; i < maxFrames && !engine.over && !stop[0]; i++) {
			if (i % 3 == 0 && engine.targetCount > 0) {
				Enemy enemy = leader();
				// Aims two path steps ahead of the enemy, capped at pathPoints[3][0]; at pathStep
				// 10 it aims at index 12 unless the cap is lower.
				int ahead = Math.min(enemy.pathPoints[3][0], enemy.pathStep + 2);
				tap(enemy.pathPoints[0][ahead], enemy.pathPoints[1][ahead]);
			}
			frames(1);
			check.run();
		}
	}

	@Test
	public void aRoundIsBuiltOnPlayedAndWon() {
		start(1);
		assertEquals(GameConfig.START_LIVES, engine.lives);
		int coins = engine.coins;
		Turret turret = build(3, 1, 0);
		assertNotNull(turret);
		assertEquals(0, turret.type);
		assertEquals(1, turret.state);
		// A level-1 turret of type 0 costs TOWER_PRICE_TABLE[0][0][0].
		assertEquals(coins - GameConfig.TOWER_PRICE_TABLE[0][0][0], engine.coins);

		frames(5);
		Enemy enemy = (Enemy) engine.enemies.get(0);
		double walked = enemy.progress;
		assertTrue(walked > 0);
		activity.paused = true;
		long time = engine.gameTime;
		frames(10);
		// While paused, neither the game clock nor the enemy's progress moves across 10 frames.
		assertEquals(time, engine.gameTime);
		assertEquals(walked, enemy.progress, 0.0);
		activity.paused = false;

		final boolean[] stop = { false };
		sweepWhile(stop, 5000, new Runnable() {
			public void run() {
			}
		});
		assertTrue(engine.over);
		assertTrue(engine.won);
		// A won round ends at wave 4 with every enemy gone.
		assertEquals(4, engine.wave);
		assertTrue(engine.enemies.isEmpty());
		// GalleryFlow: "winstar" + (level + chapter * 6) + "difficulty" + d.
		assertEquals(engine.lives, TNTnew.prefs.getInt("winstar1difficulty1", 0));
	}

	@Test
	public void aTurretUpgradesAlongAPathToLevelThree() {
		start(1);
		Turret turret = build(3, 1, 0);
		tap(280, 120);
		int coins = engine.coins;
		// Three paths offered at level 1: the middle button is path 1.
		tap(160 + 80 + 38, 214);
		assertEquals(2, turret.level);
		assertEquals(1, turret.pathIndex);
		// The range is the table value for level 2 on path 1 times engine.scale, truncated to int.
		assertEquals((int) (GameConfig.ATTACK_RANGE_TABLE[0][1][1] * engine.scale), turret.range);
		assertEquals(coins - GameConfig.TOWER_PRICE_TABLE[0][1][1], engine.coins);

		final int price = GameConfig.TOWER_PRICE_TABLE[0][2][1];
		final boolean[] stop = { false };
		sweepWhile(stop, 5000, new Runnable() {
			public void run() {
				// The sweep runs until the kills have paid for the level-3 price on path 1.
				stop[0] = engine.coins >= price;
			}
		});
		tap(280, 120);
		// Level 2 keeps its path: one button.
		tap(240 + 38, 214);
		assertEquals(3, turret.level);
		assertEquals(1, turret.pathIndex);
		assertEquals((int) (GameConfig.ATTACK_RANGE_TABLE[0][2][1] * engine.scale), turret.range);
		tap(280, 120);
		// A tap on a level-3 turret's button leaves it at level 3.
		tap(240 + 38, 214);
		assertEquals(3, turret.level);
	}

	@Test
	public void theWeaponFiresFromTheBottomAndItsPeanutBursts() {
		start(1);
		frames(60);
		Enemy enemy = leader();
		double hp = enemy.hp;
		// The route, off every free cell: a straight shot.
		tap(160, 200);
		Bullet shot = (Bullet) engine.bullets.get(0);
		// Every shot of the sweep weapon starts at the bottom middle of the field, (400, 480).
		assertEquals(400.0F, shot.getX(), 0.0F);
		assertEquals(480.0F, shot.getY(), 0.0F);
		// Retaps ahead of the enemy each frame until a shot lands, for at most 200 frames.
		for (int i = 0; i < 200 && enemy.hp == hp; i++) {
			int ahead = Math.min(enemy.pathPoints[3][0], enemy.pathStep + 2);
			tap(enemy.pathPoints[0][ahead], enemy.pathPoints[1][ahead]);
			frames(1);
		}
		// Exactly one hit of the sweep weapon's damage.
		assertEquals(hp - GameConfig.WEAPON_DAMAGE_TABLE[0][0][0], enemy.hp, 0.001);

		// The peanut's trial, taken in its offer from the weapon kinds' buttons at the left edge.
		int trials = activity.spawnCounts[1];
		// The peanut's button is at y 340 + 30 = 370, the fifth of the left-edge buttons.
		tap(32, 370);
		frames(10);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.daojutishigoumai).performClick();
		frames(30);
		assertEquals(26, engine.weaponType);
		assertEquals(trials - 1, activity.spawnCounts[1]);
		// Clearing the bullets makes the peanut the only bullet, at index 0.
		engine.bullets.clear();
		int ahead = Math.min(enemy.pathPoints[3][0], enemy.pathStep + 4);
		float x = enemy.pathPoints[0][ahead];
		float y = enemy.pathPoints[1][ahead];
		tap(x, y);
		Bullet peanut = (Bullet) engine.bullets.get(0);
		float lowest = 480;
		hp = enemy.hp;
		// The peanut stays in phase 0 while it flies; the loop tracks its smallest y over that
		// flight.
		for (int i = 0; i < 200 && peanut.phase == 0; i++) {
			frames(1);
			lowest = Math.min(lowest, peanut.getY());
		}
		// Up over the top edge, then down onto the point, where it bursts.
		assertTrue(lowest < 0);
		assertEquals(x, peanut.getX(), 0.0F);
		assertEquals(y, peanut.getY(), 0.0F);
		// The burst reaches the enemy when it is closer than hitRadius * cellWidth2 to the target
		// point.
		assertTrue(Turret.distance(enemy.posX, enemy.posY, x, y) < GameConfig.hitRadius * engine.cellWidth2);
		// The enemy's hp does not go below 0.
		assertEquals(Math.max(0, hp - GameConfig.WEAPON_DAMAGE_TABLE[2][0][0]), enemy.hp, 0.001);
	}

	@Test
	public void theBossFliesToATurretAndRemovesIt() {
		start(1);
		Turret turret = build(3, 1, 0);
		final boolean[] stop = { false };
		sweepWhile(stop, 5000, new Runnable() {
			public void run() {
				stop[0] = engine.boss != null;
			}
		});
		SpriteAnimator boss = engine.boss;
		assertNotNull(boss);
		assertEquals(1, engine.bossRaids);
		// The boss flies downward: its y grows as it heads for the turret.
		float startY = boss.posY;
		for (int i = 0; i < 1000 && engine.bossRaids > 0; i++) {
			frames(1);
		}
		assertTrue(boss.posY > startY);
		assertEquals(0, engine.bossRaids);
		assertNull(engine.boss);
		// Removing the turret frees its cell and drops it from the turret list.
		assertNull(engine.cells[3][1]);
		assertFalse(engine.turrets.contains(turret));
	}

	@Test
	public void enemiesWalkTheRouteAroundTheRockToTheFarm() {
		start(1);
		// The route ends on the farm, GameConfig.targetX/targetY.
		Point last = (Point) engine.route.get(engine.route.size() - 1);
		assertEquals((int) GameConfig.targetX, last.x);
		assertEquals((int) GameConfig.targetY, last.y);
		Blocker rock = (Blocker) engine.blockers.get(0);
		boolean corner = false;
		for (int i = 0; i < engine.route.size(); i++) {
			Point p = (Point) engine.route.get(i);
			// Records whether any route point lies exactly on one of the rock's corners.
			corner |= (p.x == rock.getLeft() || p.x == rock.getRight()) && (p.y == rock.getTop() || p.y == rock.getBottom());
		}
		assertTrue(corner);

		frames(1);
		Enemy enemy = (Enemy) engine.enemies.get(0);
		// State 1 means the enemy is still walking.
		for (int i = 0; i < 2000 && enemy.state == 1; i++) {
			frames(1);
			if (enemy.state == 1) {
				// Only strictly interior points count as inside, so walking along the rock's edges
				// passes.
				assertFalse(enemy.posX > rock.getLeft() && enemy.posX < rock.getRight() && enemy.posY > rock.getTop() && enemy.posY < rock.getBottom());
			}
		}
		assertEquals(GameConfig.targetX, enemy.posX, 0.0F);
		assertEquals(GameConfig.targetY, enemy.posY, 0.0F);
		assertEquals(GameConfig.START_LIVES - 1, engine.lives);
	}

	/** The route as startRound asks PathFinder for it, here over rocks and goals of the test's own. */
	@Test
	public void theRouteGoesAroundEveryRockAndReachesAGoalCloseBy() {
		// A second rock sits on the first one's top, left of where the way down meets it.
		ArrayList rocks = new ArrayList();
		rocks.add(new Blocker(480, 100, 540, 160));
		// This rock spans x 490 to 520 and y 90 to 100, so its bottom touches the first rock's top
		// edge at y 100.
		rocks.add(new Blocker(490, 90, 520, 100));
		List route = route(rocks, 560, 1, 460, 400);
		assertTrue(route.size() > 2);
		for (int i = 1; i < route.size(); i++) {
			Point a = (Point) route.get(i - 1);
			Point b = (Point) route.get(i);
			// Each segment is sampled at 101 evenly spaced points, ends included.
			for (int step = 0; step <= 100; step++) {
				float x = a.x + (b.x - a.x) * step / 100.0F;
				float y = a.y + (b.y - a.y) * step / 100.0F;
				for (int j = 0; j < rocks.size(); j++) {
					Blocker rock = (Blocker) rocks.get(j);
					assertFalse(x > rock.getLeft() && x < rock.getRight() && y > rock.getTop() && y < rock.getBottom());
				}
			}
		}

		// A goal under one step (2 px) below the start.
		route = route(new ArrayList(), 100, 100, 101, 102);
		Point last = (Point) route.get(route.size() - 1);
		// The route ends on the goal itself even though the goal is less than one step away.
		assertEquals(101, last.x);
		assertEquals(102, last.y);
	}

	private static List route(ArrayList rocks, int fromX, int fromY, int toX, int toY) {
		// These are set to the goal before the finder is built, and they keep that value after the
		// test.
		GameConfig.targetX = toX;
		GameConfig.targetY = toY;
		PathFinder finder = new PathFinder(new Point(fromX, fromY), new Point(toX, toY), rocks, 0);
		finder.setWaypoints(new int[] { fromX, toX }, new int[] { fromY, toY });
		finder.setEndPoint(toX, toY);
		return finder.getPath();
	}

	@Test
	public void aTurretFiresOnlyAtAnEnemyInRange() throws InterruptedException {
		start(1);
		Turret turret = build(3, 1, 0);
		boolean everInRange = false;
		ArrayList seen = new ArrayList();
		for (int i = 0; i < 300 && seen.isEmpty(); i++) {
			realFrames(1);
			for (int j = 0; j < engine.targetCount; j++) {
				Enemy enemy = (Enemy) engine.sortedUnits.get(j);
				everInRange |= Turret.distance(enemy.centerX, enemy.centerY, turret.posX, turret.posY) < turret.range;
			}
			// Until some enemy has been in range, no turret bullet may exist.
			if (!everInRange) {
				assertEquals(0, engine.pathCount);
			}
			for (int j = 0; j < engine.pathCount; j++) {
				TowerBullet bullet = engine.effects[j];
				// A bullet in state 1 that was not seen before was fired since the last frame.
				if (bullet.state == 1 && !seen.contains(bullet)) {
					seen.add(bullet);
					assertSame(turret, bullet.owner);
					// Fired within the last frame: the target has walked a few px since.
					assertTrue(Turret.distance(bullet.target.centerX, bullet.target.centerY, turret.posX, turret.posY) < turret.range + 4);
				}
			}
		}
		assertTrue(everInRange);
		assertFalse(seen.isEmpty());
	}

	@Test
	public void theLastLifeLostOffersTheReviveOnce() {
		start(1);
		frames(1);
		// One saved revive.
		TNTnew.prefs.edit().putInt(GameEngine.REVIVE_KEY, 1).commit();
		engine.lives = 1;
		engine.onLeak(null);
		frames(10);
		// The revive pauses the round; used from the saved recovery it gives 5 lives.
		assertTrue(activity.paused);
		assertFalse(engine.over);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.daojutishigoumai).performClick();
		frames(30);
		assertFalse(activity.paused);
		assertEquals(5, engine.lives);
		// Using the revive spends the saved one.
		assertEquals(0, TNTnew.prefs.getInt(GameEngine.REVIVE_KEY, -1));

		// Offered once: the next last life ends the round.
		engine.lives = 1;
		// The revive was already used, so this leak ends the round at once, with no dialog and no
		// pause.
		engine.onLeak(null);
		assertTrue(engine.over);
		assertFalse(engine.won);
	}

	@Test
	public void anUnpaidReviveLosesTheRound() {
		start(1);
		frames(1);
		// No revive is saved, and PaySdk.paid is false from its default.
		engine.lives = 1;
		engine.onLeak(null);
		frames(10);
		// None saved and the payment unpaid: the revive is offered to buy, and closing it loses.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.daojutishigoumai).performClick();
		frames(30);
		assertTrue(engine.over);
		assertFalse(engine.won);
	}

	@Test
	public void aKillPaysAndALeakCostsALife() {
		start(1);
		frames(1);
		Enemy first = (Enemy) engine.enemies.get(0);
		// The first enemy is left to walk to the farm, for at most 2000 frames.
		for (int i = 0; i < 2000 && first.state == 1; i++) {
			frames(1);
		}
		assertEquals(GameConfig.START_LIVES - 1, engine.lives);
		// A leak costs a life but adds no score.
		assertEquals(0, engine.score);

		frames(2);
		// After the leak, the next enemy is at the front of enemies.
		Enemy second = (Enemy) engine.enemies.get(0);
		int coins = engine.coins;
		for (int i = 0; i < 2000 && second.state == 1; i++) {
			int ahead = Math.min(second.pathPoints[3][0], second.pathStep + 2);
			tap(second.pathPoints[0][ahead], second.pathPoints[1][ahead]);
			frames(1);
		}
		assertTrue(second.dying);
		// The reward is the first enemy's hp table entry times goldPerKill.
		int reward = GameConfig.enemyHpTable[0][0][0] * GameConfig.goldPerKill;
		assertEquals(coins + reward, engine.coins);
		assertEquals(reward, engine.score);
		assertEquals(GameConfig.START_LIVES - 1, engine.lives);
	}

	/** A won round's score reaches the game server, and the ranking tab shows it. */
	@Test
	public void aWonRoundsScoreReachesTheServerAndTheRankingTabShowsIt() throws Exception {
		// Port 0 lets the server take a free port, which getPort then reports.
		GameServerStub server = new GameServerStub(0);
		server.start();
		// The old server URL is kept so that finally can restore it.
		String url = System.getProperty(NetworkManager.SERVER_URL, "");
		System.setProperty(NetworkManager.SERVER_URL, "http://127.0.0.1:" + server.getPort() + "/client/index.jsp");
		try {
			start(1);
			GameClient.getInstance().setUser(null);
			NetworkManager.getInstance().login(TNTnew.getDeviceId2(activity), TNTnew.getMacAddress());
			// Login completes off the main thread; this polls for up to about 30 s until a user is
			// set.
			for (int i = 0; i < 3000 && GameClient.getInstance().getUser() == null; i++) {
				Thread.sleep(10);
			}
			final boolean[] stop = { false };
			sweepWhile(stop, 5000, new Runnable() {
				public void run() {
				}
			});
			assertTrue(engine.won);
			assertTrue(engine.score > 0);
			// The round leaves for level select; from there to the system screen's ranking tab.
			frames(1);
			activity.findViewById(R.id.btn_guanka_back).performClick();
			activity.findViewById(R.id.btn_caidan_xitong).performClick();
			activity.findViewById(R.id.btn_xitong_ranking).performClick();
			// The ranking is fetched asynchronously; this polls the looper until its alert shows.
			for (int i = 0; i < 3000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
			// The first ranking row shows the rank, the nickname, four spaces and the score.
			assertEquals("1. " + GameClient.getInstance().getUser().getNickname() + "    " + engine.score, text.getText().toString());
		} finally {
			server.stop();
			// Restores the URL and the user, which are process-wide, so later tests see the values
			// they had before.
			System.setProperty(NetworkManager.SERVER_URL, url);
			GameClient.getInstance().setUser(null);
		}
	}

	@Test
	public void aBlockerStopsAStraightShot() {
		start(1);
		Blocker rock = (Blocker) engine.blockers.get(0);
		// Straight up from (400, 480) into the rock, and past its right side.
		tap(400, 200);
		tap(600, 250);
		Bullet blocked = (Bullet) engine.bullets.get(0);
		Bullet passing = (Bullet) engine.bullets.get(1);
		float highest = 480;
		for (int i = 0; i < 100 && !engine.bullets.isEmpty(); i++) {
			frames(1);
			if (engine.bullets.contains(blocked)) {
				highest = Math.min(highest, blocked.getY());
			}
		}
		assertFalse(engine.bullets.contains(blocked));
		assertTrue(blocked.state != 1);
		// Smaller y is higher on screen, so a smallest y below the rock's top means the shot never
		// got past the rock.
		assertTrue(highest > rock.getTop());
		// The passing shot leaves the field through the top or the right edge.
		assertTrue(passing.getY() < 0 || passing.getX() >= 800);
	}
}
