package com.brivira.farmTD32014.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivira.farmTD32014.widget.ChargeDialog;
import com.brivira.farmTD32014.widget.ItemDetailDialog;
import com.brivira.farmTD32014.widget.NetworkManager;
import com.jallatro.path.Blocker;
import com.jallatro.path.PathFinder;
import com.jallatro.path.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The play field: a View that runs a round in the 800x480 design space, stretched to the view.
 *
 * The field is a grid of 10 x 6 cells of cellWidth2 x cellHeight2 (80 px, a turret's size);
 * turret ranges count in scale (50 px, as Turret's and GridUtil's comments reckon). Enemies come
 * from the top in five waves of stageGoals[season][wave] and walk the route that PathFinder
 * finds around the map's Blockers (rocks) to the farm at GameConfig.targetX/targetY. Each has
 * enemyHpTable[chapter][level - 1][difficulty - 1] times baseHealth life, and a kill pays that
 * table value times goldPerKill, a new wave goldPerWave. The player has START_LIVES lives and
 * rewardCoins[0] coins; turrets are bought and upgraded at TOWER_PRICE_TABLE[type][level - 1]
 * [path]. Taps: a free cell offers the four turrets, a turret its upgrades, the buttons at the left
 * edge the items and the weapon's kinds, anywhere else fires the sweep weapon from the bottom of
 * the field (WEAPON_DAMAGE_TABLE[kind][difficulty - 1][level - 1] a hit, hitRadius cells a
 * peanut's burst). The top right button switches the game
 * speed (spawnPerFrame) 1 / 2. The last wave's first enemy sends the boss at the highest turret.
 *
 * One frame every 1000 / FRAME_LIMIT ms of the main thread's clock; updates get the nanoseconds
 * since the last frame, gameTime counts frames. Nothing moves while paused (or TNTnew.paused,
 * which ItemDetailDialog sets).
 */
public class GameEngine extends View {
	public static Activity activity;

	/** Routes per season (chapter % 4): waypoints from the top down to the farm, and rocks. */
	private static final int[][] MAP_X = { { 120, 160, 640, 400 }, { 680, 640, 160, 160 }, { 400, 400, 400 }, { 40, 400, 760, 640 } };
	private static final int[][] MAP_Y = { { 0, 200, 280, 440 }, { 0, 180, 280, 440 }, { 0, 240, 440 }, { 0, 160, 300, 440 } };
	private static final int[][] ROCKS = { { 360, 210 }, { 360, 200 }, { 360, 120, 380, 330 }, { 520, 190 } };
	private static final int WAVES = 5;
	private static final int COLUMNS = 10;
	private static final int ROWS = 6;
	private static final int[] TURRET_ICONS = { R.drawable.calabash_attack_1_1_1_1, R.drawable.corn_attack_1_1_1_1,
			R.drawable.peanut_attack_1_1_1_1, R.drawable.tomato_attack_1_1_1_1 };
	/**
	 * The field's items, ItemDetailDialog's types 3 (pumpkin), 4 (lightning) and 5 (pepper), whose
	 * counts are saved under TNTnew.itemCountKey as the shop keeps them; then the sweep weapon's other kinds (corn, peanut,
	 * tomato) by their first Bullet type: their buttons stand at the left edge, clear of the routes.
	 */
	static final int[] ITEM_TYPES = { 3, 4, 5 };
	private static final int[] ITEM_ICONS = { R.drawable.tujiandaoju3, R.drawable.tujiandaoju5, R.drawable.tujiandaoju1 };
	private static final String[] ITEM_NAMES = { "南瓜", "闪电", "辣椒" };
	static final int[] WEAPON_TYPES = { 21, 26, 31 };
	private static final int[] WEAPON_ICONS = { R.drawable.hengsao_yumen, R.drawable.hengsao_huasheng, R.drawable.hengsaowuqi_type_fanqie1 };
	private static final String[] WEAPON_NAMES = { "玉米", "花生", "番茄" };
	private static final int[] SIDE_TOPS = { 52, 116, 180, 276, 340, 404 };
	/** Saved: a kind's trials left (TNTnew.spawnCounts), a kind owned for good, the weapon kept for every round. */
	static final String WEAPON_TRIALS = "tiyan";
	static final String WEAPON_OWNED = "yongjiu";
	static final String WEAPON_KEY = "wuqi";
	/** The corn for good costs 25 medals, as ItemDetailDialog's type 11 shows. */
	static final int CORN_PRICE = 25;
	/** ItemDetailDialog's type for the coins offer. */
	static final int COINS_ITEM = 13;
	private static final int MENU_NONE = 0;
	private static final int MENU_BUILD = 1;
	private static final int MENU_UPGRADE = 2;

	public TNTnew game;
	public View view;
	public float cellWidth2 = 80.0F;
	public float cellHeight2 = 80.0F;
	public float scale = 50.0F;
	public TowerBullet[] effects = new TowerBullet[200];
	public int pathCount;
	/** The enemies on the field, least advanced first; Turret aims from the end. */
	public ArrayList sortedUnits = new ArrayList();
	public int targetCount;
	public int spawnPerFrame = 1;
	public long gameTime;
	public boolean paused;
	/** Boss raids under way: one more at a launch, one less when SpriteAnimator strikes. */
	public int bossRaids;

	public int chapter;
	public int level;
	public int difficulty;
	public int lives;
	public int coins;
	public int score;
	/** Wave under way, 0 to WAVES - 1. */
	public int wave;
	public boolean over;
	public boolean won;
	/** Whether this round has offered the revive, the play field's item (ItemDetailDialog). */
	public boolean reviveOffered;
	public int stars;
	/** The sweep weapon's Bullet type, 16 to 37: the calabash's first level, a kind on trial this round, or the kind kept for every round. */
	public int weaponType = 16;
	/** How far along the route the rolling pumpkin is, -1 when none rolls. */
	public double pumpkinProgress = -1;
	/** Whether the pepper bomb follows the player's finger until it is let go at (pepperX, pepperY). */
	public boolean pepperArmed;
	private float pepperX;
	private float pepperY;
	/** A strike's look: the lightning's bolt or the pepper's burst at (flashX, flashY), for some frames. */
	private int boltFrames;
	private int burstFrames;
	private float flashX;
	private float flashY;
	public int hostState;
	public List route;
	public int[][] routePoints;
	public final ArrayList enemies = new ArrayList();
	public final ArrayList turrets = new ArrayList();
	public final ArrayList bullets = new ArrayList();
	public final ArrayList blockers = new ArrayList();
	public final ArrayList floatingScores = new ArrayList();
	public Turret[][] cells = new Turret[COLUMNS][ROWS];
	public boolean[][] buildable = new boolean[COLUMNS][ROWS];
	public SpriteAnimator boss;

	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();
	private final SparseArray<AnimationDrawable> animations = new SparseArray<AnimationDrawable>();
	private final Paint paint = new Paint();
	private final Path routePath = new Path();
	private int waveLeft;
	private int hpUnits;
	private Enemy lastSpawned;
	private long lastFrameTime;
	private int menu = MENU_NONE;
	private int menuX;
	private int menuY;
	private final ArrayList menuButtons = new ArrayList();
	private final ArrayList menuActions = new ArrayList();
	private final Rect speedButton = new Rect(700, 4, 796, 40);

	private final Runnable frame = new Runnable() {
		public void run() {
			tick();
			if (!over) {
				postDelayed(this, 1000 / GameConfig.FRAME_LIMIT);
			}
		}
	};

	public GameEngine(Context context) {
		super(context);
		this.game = (TNTnew) context;
		this.view = this;
		activity = game;
		paint.setAntiAlias(true);
	}

	/** Sets up a round of a level (1 to 6) of a chapter at GameConfig.difficulty. */
	public void startRound(int chapter, int level) {
		this.chapter = chapter;
		this.level = level;
		this.difficulty = GameConfig.difficulty;
		int season = chapter % 4;
		int[] xs = MAP_X[season];
		int[] ys = MAP_Y[season];
		GameConfig.targetX = xs[xs.length - 1];
		GameConfig.targetY = ys[ys.length - 1];
		for (int i = 0; i < ROCKS[season].length; i += 2) {
			blockers.add(new Blocker(ROCKS[season][i], ROCKS[season][i + 1], true, this, R.drawable.field_rock));
		}
		PathFinder finder = new PathFinder(new Point(xs[0], ys[0]), new Point(xs[xs.length - 1], ys[ys.length - 1]), blockers, 0);
		finder.setWaypoints(xs, ys);
		finder.setEndPoint((int) GameConfig.targetX, (int) GameConfig.targetY);
		route = finder.getPath();
		routePoints = cutRoute(route);
		routePath.reset();
		for (int i = 0; i < route.size(); i++) {
			Point p = (Point) route.get(i);
			if (i == 0) {
				routePath.moveTo(p.x, p.y);
			} else {
				routePath.lineTo(p.x, p.y);
			}
		}
		markBuildable();
		lives = GameConfig.START_LIVES;
		coins = GameConfig.rewardCoins[0];
		takeBoughtCoins();
		weaponType = TNTnew.prefs.getInt(WEAPON_KEY, weaponType);
		hpUnits = GameConfig.enemyHpTable[chapter][level - 1][difficulty - 1];
		wave = 0;
		waveLeft = GameConfig.stageGoals[season][0];
		lastFrameTime = SystemClock.uptimeMillis();
	}

	/** Coins bought through payment ("jinbi", see TNTnew.handlePayResult) join this round's. */
	void takeBoughtCoins() {
		coins += TNTnew.prefs.getInt("jinbi", 0);
		TNTnew.prefs.edit().remove("jinbi").commit();
	}

	/** The route as Enemy.pathPoints: a point every Enemy.STEP px and at each bend, the farm last. */
	private static int[][] cutRoute(List route) {
		ArrayList points = new ArrayList();
		Point from = (Point) route.get(0);
		points.add(new int[] { from.x, from.y, 0 });
		double walked = 0.0D;
		int next = Enemy.STEP;
		for (int i = 1; i < route.size(); i++) {
			Point to = (Point) route.get(i);
			double length = Math.hypot(to.x - from.x, to.y - from.y);
			while (next < walked + length) {
				double part = (next - walked) / length;
				if (next > ((int[]) points.get(points.size() - 1))[2]) {
					points.add(new int[] { (int) Math.round(from.x + (to.x - from.x) * part), (int) Math.round(from.y + (to.y - from.y) * part), next });
				}
				next += Enemy.STEP;
			}
			walked += length;
			int bend = (int) Math.round(walked);
			if (bend > ((int[]) points.get(points.size() - 1))[2]) {
				points.add(new int[] { to.x, to.y, bend });
			}
			from = to;
		}
		int[][] pathPoints = new int[4][points.size()];
		for (int i = 0; i < points.size(); i++) {
			int[] p = (int[]) points.get(i);
			pathPoints[0][i] = p[0];
			pathPoints[1][i] = p[1];
			pathPoints[2][i] = p[2];
		}
		pathPoints[3] = new int[] { points.size() - 1 };
		return pathPoints;
	}

	/** A cell can take a turret if the route, the rocks and the farm all keep clear of it. */
	private void markBuildable() {
		int margin = 16;
		Drawable farm = getCachedDrawable(R.drawable.field_farm);
		Rect farmRect = new Rect((int) GameConfig.targetX - farm.getIntrinsicWidth() / 2, (int) GameConfig.targetY - farm.getIntrinsicHeight() / 2,
				(int) GameConfig.targetX + farm.getIntrinsicWidth() / 2, (int) GameConfig.targetY + farm.getIntrinsicHeight() / 2);
		for (int x = 0; x < COLUMNS; x++) {
			for (int y = 0; y < ROWS; y++) {
				Rect cell = new Rect((int) (x * cellWidth2), (int) (y * cellHeight2), (int) ((x + 1) * cellWidth2), (int) ((y + 1) * cellHeight2));
				boolean free = !Rect.intersects(cell, farmRect);
				for (int i = 0; i < blockers.size() && free; i++) {
					Blocker rock = (Blocker) blockers.get(i);
					free = !Rect.intersects(cell, new Rect(rock.getLeft(), rock.getTop(), rock.getRight(), rock.getBottom()));
				}
				cell.inset(-margin, -margin);
				for (int i = 1; i < route.size() && free; i++) {
					Point a = (Point) route.get(i - 1);
					Point b = (Point) route.get(i);
					int steps = Math.max(1, (int) (Math.hypot(b.x - a.x, b.y - a.y) / 4));
					for (int s = 0; s <= steps && free; s++) {
						free = !cell.contains(a.x + (b.x - a.x) * s / steps, a.y + (b.y - a.y) * s / steps);
					}
				}
				buildable[x][y] = free;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(frame);
		if (!over) {
			lastFrameTime = SystemClock.uptimeMillis();
			postDelayed(frame, 1000 / GameConfig.FRAME_LIMIT);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	/** One frame: spawn, walk, aim, fire, fly, hit, and the round's end. */
	void tick() {
		long now = SystemClock.uptimeMillis();
		long elapsed = (now - lastFrameTime) * 1000000L;
		lastFrameTime = now;
		paused = game.paused;
		if (!paused && !over && lives <= 0) {
			// The revive was closed unused.
			endRound(false);
		}
		if (!paused && !over) {
			gameTime++;
			spawn();
			for (int i = 0; i < enemies.size(); i++) {
				((Enemy) enemies.get(i)).update(elapsed);
			}
			sortUnits();
			for (int i = 0; i < turrets.size(); i++) {
				Turret turret = (Turret) turrets.get(i);
				turret.update(elapsed);
				turret.updateAttack();
			}
			for (int i = 0; i < pathCount; i++) {
				if (effects[i] != null) {
					effects[i].update(elapsed);
				}
			}
			if (boss != null) {
				boss.update(elapsed);
				if (bossRaids == 0) {
					boss = null;
				}
				if (menu == MENU_UPGRADE && (cells[menuX][menuY] == null || cells[menuX][menuY].type == -1)) {
					closeMenu();
				}
			}
			updateBullets(elapsed);
			if (pumpkinProgress >= 0) {
				rollPumpkin(elapsed);
			}
			boltFrames = Math.max(0, boltFrames - 1);
			burstFrames = Math.max(0, burstFrames - 1);
			for (int i = floatingScores.size() - 1; i >= 0; i--) {
				FloatingScore floating = (FloatingScore) floatingScores.get(i);
				floating.update();
				if (floating.isFinished()) {
					floating.recycle();
					floatingScores.remove(i);
				}
			}
			for (int i = enemies.size() - 1; i >= 0; i--) {
				if (((Enemy) enemies.get(i)).state != 1) {
					enemies.remove(i);
				}
			}
			sortUnits();
			if (!over && lives > 0 && wave == WAVES - 1 && waveLeft == 0 && enemies.isEmpty()) {
				endRound(true);
			}
		}
		invalidate();
	}

	/** Sends the wave's next enemy once the one before has walked a cell; then the next wave. */
	private void spawn() {
		if (waveLeft == 0) {
			if (enemies.isEmpty() && wave < WAVES - 1) {
				wave++;
				waveLeft = GameConfig.stageGoals[chapter % 4][wave];
				coins += GameConfig.goldPerWave;
				lastSpawned = null;
			}
			return;
		}
		if (lastSpawned != null && lastSpawned.state == 1 && lastSpawned.progress < cellHeight2) {
			return;
		}
		int kind = 1 + ((chapter % 4) * WAVES + wave) % GameConfig.moveSpeeds.length;
		Enemy enemy = new Enemy(this, kind, hpUnits * GameConfig.baseHealth, hpUnits * GameConfig.goldPerKill, routePoints);
		enemies.add(enemy);
		if (wave == WAVES - 1 && waveLeft == GameConfig.stageGoals[chapter % 4][wave]) {
			launchBoss(enemy);
		}
		waveLeft--;
		lastSpawned = enemy;
	}

	/** The last wave's first enemy sends the boss at the highest turret on the field. */
	private void launchBoss(Enemy spawner) {
		Turret target = null;
		for (int i = 0; i < turrets.size(); i++) {
			Turret turret = (Turret) turrets.get(i);
			if (turret.state == 1 && turret.type != -1 && (target == null || turret.level > target.level)) {
				target = turret;
			}
		}
		if (target == null || boss != null) {
			return;
		}
		boss = new SpriteAnimator(this, target, spawner);
		boss.setPosition(spawner.posX, spawner.posY);
		boss.begin();
		bossRaids++;
	}

	private void sortUnits() {
		sortedUnits.clear();
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = (Enemy) enemies.get(i);
			if (enemy.state == 1) {
				sortedUnits.add(enemy);
			}
		}
		Collections.sort(sortedUnits, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((Enemy) a).progress, ((Enemy) b).progress);
			}
		});
		targetCount = sortedUnits.size();
	}

	/** The sweep weapon's bullets: they fly, the rocks stop them, and they hit enemies. */
	private void updateBullets(long elapsed) {
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet) bullets.get(i);
			bullet.update(elapsed);
			if (bullet.state != 1 || bullet.isPeanut() || bullet.phase != 0) {
				continue;
			}
			for (int j = 0; j < targetCount; j++) {
				Enemy enemy = (Enemy) sortedUnits.get(j);
				if (enemy.state == 1 && Turret.distance(bullet.getX(), bullet.getY(), enemy.posX, enemy.posY) < enemy.height / 2) {
					enemy.hit(weaponDamage(bullet.getType()), null);
					if (bullet.explosionFrames != null) {
						bullet.phase = 11;
					} else {
						bullet.state = 3;
					}
					break;
				}
			}
		}
		for (int i = 0; i < blockers.size(); i++) {
			((Blocker) blockers.get(i)).stopBullets();
		}
		for (int i = bullets.size() - 1; i >= 0; i--) {
			if (((Bullet) bullets.get(i)).state != 1) {
				bullets.remove(i);
			}
		}
	}

	/** WEAPON_DAMAGE_TABLE[kind][difficulty - 1][level - 1] of a weapon type: five levels a kind. */
	private int weaponDamage(int type) {
		int kind = Math.min(3, (type - 16) / 5);
		int weaponLevel = type >= 36 ? 5 : (type - 16) % 5 + 1;
		return GameConfig.WEAPON_DAMAGE_TABLE[kind][difficulty - 1][weaponLevel - 1];
	}

	/** Fires the sweep weapon from the bottom of the field at a point. */
	public void fireWeapon(float x, float y) {
		Bullet bullet = new Bullet(this);
		bullet.setPosition(400.0F, 480.0F);
		bullet.setType(weaponType);
		if (bullet.isPeanut()) {
			bullet.setScale(GameConfig.hitRadius);
			bullet.distance = weaponDamage(weaponType);
			bullet.setTarget(x, y);
		} else {
			bullet.rotation = (float) Math.toDegrees(Math.atan2(x - 400.0F, 480.0F - y));
		}
		bullets.add(bullet);
	}

	/** A peanut's burst: every enemy within radius cells of (x, y) takes the damage. */
	public void onPeanutLanded(float radius, double damage, float x, float y) {
		for (int i = 0; i < targetCount; i++) {
			Enemy enemy = (Enemy) sortedUnits.get(i);
			if (enemy.state == 1 && Turret.distance(enemy.posX, enemy.posY, x, y) < radius * cellWidth2) {
				enemy.hit(damage, null);
			}
		}
	}

	/** A kill pays its reward and shows it rising from the enemy. */
	void onKill(Enemy enemy) {
		coins += enemy.reward;
		score += enemy.reward;
		floatingScores.add(new FloatingScore(enemy.posX, enemy.posY, enemy.posY - 60.0F, this, enemy.reward, 0, R.drawable.field_coin));
	}

	/**
	 * An enemy at the farm costs a life. When the last one is lost the round offers the revive once;
	 * without it the round is lost.
	 */
	void onLeak(Enemy enemy) {
		lives--;
		if (lives <= 0 && !over) {
			if (reviveOffered) {
				endRound(false);
			} else {
				offerRevive();
			}
		}
	}

	/**
	 * The revive item ("立即复活", +5 lives) in ItemDetailDialog, which pauses the round: used from
	 * the saved life recoveries ("shengminghuifu") when there are any, else bought for 0.1 yuan
	 * ("rmb0.1", whose payment adds one). Closed unused, the round is lost.
	 */
	void offerRevive() {
		reviveOffered = true;
		final boolean owned = TNTnew.prefs.getInt(REVIVE_KEY, 0) > 0;
		final com.brivira.farmTD32014.widget.ItemDetailDialog dialog = game.showItemDetail(REVIVE_ITEM, owned ? 1 : 3);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!owned) {
					game.dialogHolder.show("rmb0.1");
				}
				int count = TNTnew.prefs.getInt(REVIVE_KEY, 0);
				if (count > 0) {
					TNTnew.prefs.edit().putInt(REVIVE_KEY, count - 1).commit();
					lives += 5;
				}
				dialog.closeWithAnimation();
			}
		});
	}

	/** ItemDetailDialog's type for the revive (its default item) and its saved count. */
	static final int REVIVE_ITEM = 2;
	static final String REVIVE_KEY = "shengminghuifu";

	/** The place of a button at the left edge: the items, then the weapon kinds. */
	private static Rect sideButton(int i) {
		return new Rect(2, SIDE_TOPS[i], 62, SIDE_TOPS[i] + 60);
	}

	/**
	 * An item's button: ItemDetailDialog in use mode, pausing the round, when some are saved, and
	 * using takes one; with none, the dialog in buy mode buys the shop's pack through payment.
	 */
	void offerItem(final int item) {
		final String key = TNTnew.itemCountKey(ITEM_TYPES[item]);
		final int count = TNTnew.prefs.getInt(key, 0);
		if (count <= 0) {
			game.showItemDetail(ITEM_TYPES[item], 0);
			return;
		}
		final ItemDetailDialog dialog = game.showItemDetail(ITEM_TYPES[item], 1);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (useItem(item)) {
					TNTnew.prefs.edit().putInt(key, count - 1).commit();
				}
				dialog.closeWithAnimation();
			}
		});
	}

	/**
	 * What an item does, once the round goes on: the pumpkin ("碾碎它们") rolls the route; the
	 * lightning ("空中管制") strikes what flies, the boss on its way to a turret, and is kept when
	 * nothing flies; the pepper ("拖动释放") follows the finger until it is let go.
	 */
	boolean useItem(int item) {
		if (item == 0) {
			pumpkinProgress = 0;
		} else if (item == 1) {
			if (boss == null) {
				game.sendText("空中没有目标");
				return false;
			}
			flashX = boss.posX;
			flashY = boss.posY;
			boltFrames = 15;
			boss = null;
			bossRaids--;
		} else {
			pepperArmed = true;
			Rect button = sideButton(item);
			pepperX = button.centerX();
			pepperY = button.centerY();
		}
		return true;
	}

	/** The pumpkin rolls two cells a second (times the game speed) and crushes each enemy it rolls over. */
	private void rollPumpkin(long elapsed) {
		pumpkinProgress += 2 * cellWidth2 * spawnPerFrame * elapsed / 1.0E9D;
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = (Enemy) enemies.get(i);
			if (enemy.state == 1 && enemy.progress <= pumpkinProgress && enemy.progress > pumpkinProgress - cellWidth2 / 2) {
				enemy.hit(enemy.hp, null);
			}
		}
		if (pumpkinProgress >= routePoints[2][routePoints[3][0]]) {
			pumpkinProgress = -1;
		}
	}

	/** The pepper goes off: the enemies within a burst's reach take an enemy's whole life of this round. */
	private void dropPepper(float x, float y) {
		pepperArmed = false;
		onPeanutLanded(GameConfig.hitRadius, hpUnits * GameConfig.baseHealth, x, y);
		flashX = x;
		flashY = y;
		burstFrames = 15;
	}

	/** Too few coins for a build or an upgrade: the coins offer buys the cash order through payment. */
	void offerCoins() {
		final ItemDetailDialog dialog = game.showItemDetail(COINS_ITEM, 0);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				game.dialogHolder.show("cash6");
				dialog.closeWithAnimation();
			}
		});
	}

	/**
	 * A weapon kind's button: owned for good it is chosen and kept for every round; else its trial
	 * (ItemDetailDialog 8 + kind, with TNTnew.spawnCounts[kind] trials left) is offered.
	 */
	void offerWeapon(final int kind) {
		if (TNTnew.prefs.getBoolean(WEAPON_OWNED + kind, false)) {
			weaponType = WEAPON_TYPES[kind];
			TNTnew.prefs.edit().putInt(WEAPON_KEY, weaponType).commit();
			return;
		}
		final ItemDetailDialog dialog = game.showItemDetail(8 + kind, 4);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!takeTrial(kind)) {
					// No trial left: the kind's offer for good follows once this one is closed.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface d) {
							offerWeaponForGood(kind);
						}
					});
				}
				dialog.closeWithAnimation();
			}
		});
	}

	/** A trial makes the kind this round's weapon and takes one; with none left it is refused. */
	boolean takeTrial(int kind) {
		if (game.spawnCounts[kind] <= 0) {
			return false;
		}
		game.spawnCounts[kind]--;
		TNTnew.prefs.edit().putInt(WEAPON_TRIALS + kind, game.spawnCounts[kind]).commit();
		weaponType = WEAPON_TYPES[kind];
		return true;
	}

	/**
	 * A kind for good: the corn (type 11) for medals, as the shop sells, and short of them the
	 * recharge; the peanut and tomato (type 12) through payment ("rmb5wuqi").
	 */
	void offerWeaponForGood(final int kind) {
		final ItemDetailDialog dialog = game.showItemDetail(kind == 0 ? 11 : 12, kind == 0 ? 0 : 4);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int medals = TNTnew.prefs.getInt("trophyTotal", 0);
				if (kind != 0) {
					game.dialogHolder.show("rmb5wuqi");
				} else if (medals >= CORN_PRICE) {
					weaponType = WEAPON_TYPES[0];
					TNTnew.prefs.edit().putInt("trophyTotal", medals - CORN_PRICE).putBoolean(WEAPON_OWNED + 0, true)
							.putInt(WEAPON_KEY, weaponType).commit();
				} else {
					game.playSound(game.cancelSoundId);
					game.sendText("你的勋章不足请购买...");
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface d) {
							new ChargeDialog(game).open();
						}
					});
				}
				dialog.closeWithAnimation();
			}
		});
	}

	/**
	 * Ends the round. A win saves its stars (lives left) as "winstar<n>difficulty<d>", n being
	 * chapter * 6 + level as GalleryFlow counts, keeping the best; a flawless win of a chapter's
	 * last level opens the next chapter ("maplock<c>", within chapters 0-3 and 4-7); the score
	 * goes to the ranking. Then TNTnew takes over.
	 */
	void endRound(boolean won) {
		over = true;
		this.won = won;
		removeCallbacks(frame);
		if (won) {
			stars = lives;
			int n = chapter * 6 + level;
			String key = "winstar" + n + "difficulty" + difficulty;
			SharedPreferences.Editor editor = TNTnew.prefs.edit();
			editor.putInt(key, Math.max(stars, TNTnew.prefs.getInt(key, 0)));
			if (level == 6 && stars >= GameConfig.START_LIVES && (chapter + 1) % 4 != 0) {
				editor.putBoolean("maplock" + (chapter + 1), true);
			}
			editor.commit();
			NetworkManager.getInstance().submitFarmPoint(score, chapter, n);
		}
		game.endGame(won);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = getWidth() > 0 ? event.getX() * 800.0F / getWidth() : event.getX();
		float y = getHeight() > 0 ? event.getY() * 480.0F / getHeight() : event.getY();
		if (pepperArmed && !over) {
			// The pepper is dragged with the finger and goes off where it is let go.
			pepperX = x;
			pepperY = y;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dropPepper(x, y);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && !over) {
			tap(x, y);
		}
		return true;
	}

	/** A tap at a point of the design space. */
	private void tap(float x, float y) {
		if (speedButton.contains((int) x, (int) y)) {
			spawnPerFrame = spawnPerFrame == 1 ? 2 : 1;
			return;
		}
		if (menu != MENU_NONE) {
			for (int i = 0; i < menuButtons.size(); i++) {
				if (((Rect) menuButtons.get(i)).contains((int) x, (int) y)) {
					int action = ((Integer) menuActions.get(i)).intValue();
					if (menu == MENU_BUILD ? !build(menuX, menuY, action) : !upgrade(cells[menuX][menuY], action)) {
						offerCoins();
					}
					break;
				}
			}
			closeMenu();
			return;
		}
		for (int i = 0; i < SIDE_TOPS.length; i++) {
			if (sideButton(i).contains((int) x, (int) y)) {
				if (i < ITEM_TYPES.length) {
					offerItem(i);
				} else {
					offerWeapon(i - ITEM_TYPES.length);
				}
				return;
			}
		}
		int cellX = (int) (x / cellWidth2);
		int cellY = (int) (y / cellHeight2);
		if (x >= 0 && y >= 0 && cellX < COLUMNS && cellY < ROWS) {
			Turret turret = cells[cellX][cellY];
			if (turret != null && turret.type != -1) {
				if (turret.level < 3) {
					openMenu(MENU_UPGRADE, cellX, cellY);
				}
				return;
			}
			if (turret != null || buildable[cellX][cellY]) {
				openMenu(MENU_BUILD, cellX, cellY);
				return;
			}
		}
		fireWeapon(x, y);
	}

	/** Lays out the menu's buttons beside the cell: four turrets, or the upgrade paths. */
	private void openMenu(int kind, int cellX, int cellY) {
		menu = kind;
		menuX = cellX;
		menuY = cellY;
		menuButtons.clear();
		menuActions.clear();
		if (kind == MENU_BUILD) {
			for (int type = 0; type < 4; type++) {
				menuActions.add(Integer.valueOf(type));
			}
		} else {
			Turret turret = cells[cellX][cellY];
			turret.showRange = true;
			if (turret.level == 1) {
				for (int path = 0; path < 3; path++) {
					menuActions.add(Integer.valueOf(path));
				}
			} else {
				menuActions.add(Integer.valueOf(turret.pathIndex));
			}
		}
		int width = menuActions.size() * 80;
		int left = Math.max(0, Math.min(800 - width, (int) ((cellX + 0.5F) * cellWidth2) - width / 2));
		int top = (int) ((cellY + 1) * cellHeight2) + 4;
		if (top + 92 > 480) {
			top = (int) (cellY * cellHeight2) - 96;
		}
		for (int i = 0; i < menuActions.size(); i++) {
			menuButtons.add(new Rect(left + i * 80, top, left + i * 80 + 76, top + 92));
		}
	}

	private void closeMenu() {
		if (menu == MENU_UPGRADE && cells[menuX][menuY] != null) {
			cells[menuX][menuY].showRange = false;
		}
		menu = MENU_NONE;
		menuButtons.clear();
		menuActions.clear();
	}

	/** Builds a turret of a type on a cell (or on a reset turret's seed) if the coins allow. */
	public boolean build(int cellX, int cellY, int type) {
		int price = GameConfig.TOWER_PRICE_TABLE[type][0][0];
		if (coins < price) {
			return false;
		}
		coins -= price;
		Turret turret = cells[cellX][cellY];
		if (turret == null) {
			turret = new Turret(this);
		}
		turret.setTile(cellX, cellY);
		turret.setup(type, 1);
		turret.activate();
		floatingScores.add(new FloatingScore(turret.posX, turret.posY - 40.0F, turret.posY - 100.0F, this, -price, 0, R.drawable.field_coin));
		return true;
	}

	/** Upgrades a turret one level along a path (kept from level 2 on) if the coins allow. */
	public boolean upgrade(Turret turret, int path) {
		if (turret == null || turret.level >= 3) {
			return false;
		}
		int next = turret.level + 1;
		int price = GameConfig.TOWER_PRICE_TABLE[turret.type][next - 1][path];
		if (coins < price) {
			return false;
		}
		coins -= price;
		turret.setPath(path);
		turret.upgrade(next);
		floatingScores.add(new FloatingScore(turret.posX, turret.posY - 40.0F, turret.posY - 100.0F, this, -price, 0, R.drawable.field_coin));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (getWidth() > 0 && getHeight() > 0) {
			canvas.scale(getWidth() / 800.0F, getHeight() / 480.0F);
		}
		Drawable field = getCachedDrawable(R.drawable.field_bg);
		field.setBounds(0, 0, 800, 480);
		field.draw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(36.0F);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xFFC8A870);
		canvas.drawPath(routePath, paint);
		paint.setStyle(Paint.Style.FILL);
		Drawable farm = getCachedDrawable(R.drawable.field_farm);
		int farmX = (int) GameConfig.targetX - farm.getIntrinsicWidth() / 2;
		int farmY = (int) GameConfig.targetY - farm.getIntrinsicHeight() / 2;
		farm.setBounds(farmX, farmY, farmX + farm.getIntrinsicWidth(), farmY + farm.getIntrinsicHeight());
		farm.draw(canvas);
		for (int i = 0; i < blockers.size(); i++) {
			((Blocker) blockers.get(i)).draw(canvas);
		}
		if (menu != MENU_NONE) {
			paint.setColor(0x60FFFFFF);
			canvas.drawRect(menuX * cellWidth2, menuY * cellHeight2, (menuX + 1) * cellWidth2, (menuY + 1) * cellHeight2, paint);
		}
		for (int i = 0; i < turrets.size(); i++) {
			drawTurret(canvas, (Turret) turrets.get(i));
		}
		for (int i = 0; i < enemies.size(); i++) {
			((Enemy) enemies.get(i)).draw(canvas);
		}
		for (int i = 0; i < pathCount; i++) {
			if (effects[i] != null) {
				effects[i].draw(canvas);
				effects[i].drawEffect(canvas);
			}
		}
		if (boss != null) {
			boss.draw(canvas);
		}
		for (int i = 0; i < bullets.size(); i++) {
			((Bullet) bullets.get(i)).draw(canvas);
		}
		for (int i = 0; i < floatingScores.size(); i++) {
			((FloatingScore) floatingScores.get(i)).draw(canvas);
		}
		drawItems(canvas);
		drawHud(canvas);
		canvas.restore();
	}

	/** A turret with its chapter halo and upgrade flash; a reset one shows its seed. */
	private void drawTurret(Canvas canvas, Turret turret) {
		long now = System.currentTimeMillis();
		if (turret.type == -1) {
			Drawable seed = getCachedDrawable(R.drawable.zhongzi1);
			if (turret.image != seed) {
				turret.setImage(seed);
				turret.facing = 1;
			}
		} else if (turret.chapterBonus && turret.bonusFrames != null) {
			drawCentred(canvas, turret.bonusFrames[(int) (now / 300 % 2)], turret.posX, turret.posY);
		}
		turret.draw(canvas);
		if (turret.type == -1 && turret.seedAnimation != null) {
			turret.seedAnimation.update();
			turret.seedAnimation.setBounds(turret.posX - turret.seedAnimation.getWidth() / 2.0F, turret.posY - turret.seedAnimation.getHeight() / 2.0F,
					turret.posX + turret.seedAnimation.getWidth() / 2.0F, turret.posY + turret.seedAnimation.getHeight() / 2.0F);
			turret.seedAnimation.draw(canvas);
		}
		if (turret.effectFrames != null) {
			int index = (int) ((now - turret.effectStartTime) / 100);
			if (index < turret.effectFrames.length) {
				turret.effectFrameIndex = index;
				drawCentred(canvas, turret.effectFrames[index], turret.posX, turret.posY);
			}
		}
		if (turret.type != -1) {
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(14.0F);
			canvas.drawText(String.valueOf(turret.level), turret.posX + 26.0F, turret.posY + 36.0F, paint);
		}
	}

	private static void drawCentred(Canvas canvas, Drawable drawable, float x, float y) {
		int left = (int) (x - drawable.getIntrinsicWidth() / 2.0F);
		int top = (int) (y - drawable.getIntrinsicHeight() / 2.0F);
		drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
		drawable.draw(canvas);
	}

	/** The rolling pumpkin, the dragged pepper, a strike's look, and the buttons at the left edge. */
	private void drawItems(Canvas canvas) {
		if (pumpkinProgress >= 0) {
			// rollPumpkin stops the pumpkin at the route's end, so it is always short of it here.
			int step = Enemy.stepAt(routePoints, pumpkinProgress);
			drawCentred(canvas, getCachedDrawable(ITEM_ICONS[0]), Enemy.coordinateAt(routePoints, 0, step, pumpkinProgress),
					Enemy.coordinateAt(routePoints, 1, step, pumpkinProgress));
		}
		if (pepperArmed) {
			drawCentred(canvas, getCachedDrawable(ITEM_ICONS[2]), pepperX, pepperY);
		}
		if (boltFrames > 0) {
			paint.setColor(0xFFFFF060);
			paint.setStrokeWidth(8.0F);
			canvas.drawLine(flashX, 0, flashX, flashY, paint);
		}
		if (burstFrames > 0) {
			paint.setColor(0x90FF4010);
			canvas.drawCircle(flashX, flashY, GameConfig.hitRadius * cellWidth2, paint);
		}
		paint.setTextSize(14.0F);
		for (int i = 0; i < SIDE_TOPS.length; i++) {
			Rect button = sideButton(i);
			boolean weapon = i >= ITEM_TYPES.length;
			paint.setColor(weapon && weaponType == WEAPON_TYPES[i - ITEM_TYPES.length] ? 0xE0C08020 : 0xA0000000);
			canvas.drawRect(button, paint);
			Drawable icon = getCachedDrawable(weapon ? WEAPON_ICONS[i - ITEM_TYPES.length] : ITEM_ICONS[i]);
			icon.setBounds(button.left + 8, button.top + 2, button.right - 8, button.top + 46);
			icon.draw(canvas);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(weapon ? WEAPON_NAMES[i - ITEM_TYPES.length] : ITEM_NAMES[i] + "×" + TNTnew.prefs.getInt(TNTnew.itemCountKey(ITEM_TYPES[i]), 0),
					button.left + 4, button.bottom - 2, paint);
		}
	}

	/** Lives, coins, wave and speed on top; the open menu with its prices. */
	private void drawHud(Canvas canvas) {
		paint.setColor(0xA0000000);
		canvas.drawRect(0, 0, 800, 44, paint);
		canvas.drawRect(speedButton, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(22.0F);
		canvas.drawText("生命 " + lives + "   金币 " + coins + "   波 " + (wave + 1) + "/" + WAVES + "   分数 " + score, 12, 30, paint);
		canvas.drawText("x" + spawnPerFrame, speedButton.left + 32, 30, paint);
		if (paused) {
			canvas.drawText("暂停", 560, 30, paint);
		}
		paint.setTextSize(16.0F);
		for (int i = 0; i < menuButtons.size(); i++) {
			Rect button = (Rect) menuButtons.get(i);
			int action = ((Integer) menuActions.get(i)).intValue();
			int price;
			String label;
			Drawable icon;
			if (menu == MENU_BUILD) {
				price = GameConfig.TOWER_PRICE_TABLE[action][0][0];
				label = "建造";
				icon = getCachedDrawable(TURRET_ICONS[action]);
			} else {
				Turret turret = cells[menuX][menuY];
				price = GameConfig.TOWER_PRICE_TABLE[turret.type][turret.level][action];
				label = "等级" + (turret.level + 1) + " 路" + action;
				icon = getCachedDrawable(TURRET_ICONS[turret.type]);
			}
			paint.setColor(coins >= price ? 0xE0303030 : 0xE0702020);
			canvas.drawRect(button, paint);
			icon.setBounds(button.left + 12, button.top + 4, button.right - 12, button.top + 56);
			icon.draw(canvas);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(label, button.left + 6, button.top + 72, paint);
			canvas.drawText(String.valueOf(price), button.left + 6, button.top + 88, paint);
		}
	}

	public Drawable getCachedDrawable(int resId) {
		Drawable drawable = drawables.get(resId);
		if (drawable == null) {
			drawable = game.loadDrawable(resId);
			drawables.put(resId, drawable);
		}
		return drawable;
	}

	public AnimationDrawable getCachedAnimation(int resId) {
		AnimationDrawable animation = animations.get(resId);
		if (animation == null) {
			animation = (AnimationDrawable) game.getResources().getDrawable(resId);
			animations.put(resId, animation);
		}
		return animation;
	}

	/** The sweep weapon's bullets in flight, for the Blockers to stop. */
	public ArrayList getBullets() {
		return bullets;
	}

	/** Passes a turret's message on to TNTnew. */
	public void postMessage(int what, String text) {
		game.sendTextMessage(what, text);
	}

	/** Takes a turret off the field; its cell is free again. */
	public void removeTurret(Turret turret) {
		if (cells[turret.tileX][turret.tileY] == turret) {
			cells[turret.tileX][turret.tileY] = null;
		}
		turrets.remove(turret);
		turret.state = 0;
		turret.release();
	}

	/** Registers a turret on its cell. */
	public void setCell(Turret turret, int tileX, int tileY) {
		cells[tileX][tileY] = turret;
		if (!turrets.contains(turret)) {
			turrets.add(turret);
		}
	}

	/** The state of the last attack, as a turret reports it (TNTnew.stateXxx). */
	public void setHostState(int state) {
		hostState = state;
	}
}
