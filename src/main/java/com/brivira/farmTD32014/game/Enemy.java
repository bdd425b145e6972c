package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An enemy walking its path across the field.
 *
 * pathPoints is the route cut into steps of 30 px and at its bends: [0] the x and [1] the y of
 * each point, [2] the distance walked at each point, [3][0] the last point's index. pathStep is the point the
 * enemy walks to and pathOffset the pixels left to it, so (pathPoints[3][0] - pathStep) * 30 +
 * pathOffset is about the way still left to the farm, the order Turret aims by.
 *
 * state 1 walks and can be hit; a kill or the farm's gate makes it 0 for good. Timed effects
 * (freeze, slow, hold, burn) count wall-clock milliseconds like the TowerBullets that give them,
 * shortened by the game speed (spawnPerFrame).
 */
public class Enemy {
	/** The route is cut into steps of this many pixels, as Turret's path value counts them. */
	public static final int STEP = 30;

	private static final int[] IMAGES = { R.drawable.enemy_1, R.drawable.enemy_2, R.drawable.enemy_3,
			R.drawable.enemy_4, R.drawable.enemy_5, R.drawable.enemy_6, R.drawable.enemy_7,
			R.drawable.enemy_8, R.drawable.enemy_9, R.drawable.enemy_10, R.drawable.enemy_11,
			R.drawable.enemy_12, R.drawable.enemy_13, R.drawable.enemy_14, R.drawable.enemy_15,
			R.drawable.enemy_16, R.drawable.enemy_17, R.drawable.enemy_18, R.drawable.enemy_19 };

	public float posX;
	public float posY;
	public float centerX;
	public float centerY;
	public int width;
	public int height;
	/** 1 to 19; moveSpeeds[kind - 1] is its walking speed in cells per second. */
	public int kind;
	public int state;
	public boolean dying;
	public boolean targetable = true;
	public double hp;
	public double maxHp;
	/** What a kill pays. */
	public int reward;
	/** Cells per second: baseSpeed its own, speed the one it walks at now. */
	public double baseSpeed;
	public double speed;
	/** 0 walks, 1 held on the spot (a corn flame or a binding beam), 3 let go again. */
	public int moveState;
	public int[][] pathPoints;
	public int pathStep;
	public int pathOffset;
	/** Pixels walked along the route. */
	public double progress;
	public int lockState;
	public long lockTime;
	public int holdTime;
	public boolean markedLevel2;
	public boolean markedLevel3;
	public boolean frozen;
	public int freezeDuration;
	public long freezeStart;
	public AnimationDrawable frozenAnimation;
	public boolean slowed;
	public int slowDuration;
	public float slowRate;
	public long slowStart;
	public boolean burning;
	public long burnStart;

	private final GameEngine engine;
	private final Drawable image;
	private final Paint barPaint = new Paint();
	private double slowSpeed;
	private Turret burnSource;
	private Turret linkedTurret;
	private Turret boundTurret;
	private TowerBullet bullet;

	public Enemy(GameEngine engine, int kind, double hp, int reward, int[][] pathPoints) {
		this.engine = engine;
		this.kind = kind;
		this.hp = hp;
		this.maxHp = hp;
		this.reward = reward;
		this.pathPoints = pathPoints;
		this.baseSpeed = GameConfig.moveSpeeds[kind - 1];
		this.speed = baseSpeed;
		this.image = engine.getCachedDrawable(IMAGES[kind - 1]);
		this.width = image.getIntrinsicWidth();
		this.height = image.getIntrinsicHeight();
		this.state = 1;
		moveTo(0.0D);
	}

	/** Walks elapsed nanoseconds of game time and runs out the timed effects. */
	public void update(long elapsed) {
		if (state != 1) {
			return;
		}
		long now = System.currentTimeMillis();
		int speedUp = engine.spawnPerFrame;
		if (frozen && now - freezeStart > freezeDuration / speedUp) {
			frozen = false;
			speed = slowed ? slowSpeed : baseSpeed;
		}
		if (slowed && now - slowStart > slowDuration / speedUp) {
			slowed = false;
			if (!frozen) {
				speed = baseSpeed;
			}
		}
		if (burning) {
			if (now - burnStart > holdTime / speedUp) {
				burning = false;
				moveState = 3;
			} else {
				// A burning enemy takes its burner's damage once a second.
				hit(burnSource.damage * speedUp * elapsed / 1.0E9D, burnSource);
				if (state != 1) {
					return;
				}
			}
		}
		boolean held = burning;
		if (bullet != null && (bullet.state != 1 || bullet.target != this)) {
			// The beam on this enemy has ended or moved on: the link and the binding go with it.
			bullet = null;
			linkedTurret = null;
			if (boundTurret != null) {
				boundTurret = null;
				moveState = 3;
			}
		}
		if (boundTurret != null) {
			held = true;
		}
		double walk = speed;
		if (linkedTurret != null) {
			walk = walk * (1.0F - GameConfig.TOWER_SLOW_PERCENT[linkedTurret.type][linkedTurret.level - 1][linkedTurret.pathIndex] / 100.0F);
		}
		if (held) {
			moveState = 1;
			return;
		}
		if (frozen) {
			return;
		}
		if (moveState == 1) {
			moveState = 3;
		}
		moveTo(progress + walk * engine.cellWidth2 * speedUp * elapsed / 1.0E9D);
	}

	/** Puts the enemy at a distance along its route; past the end it is at the farm. */
	private void moveTo(double distance) {
		int last = pathPoints[3][0];
		int total = pathPoints[2][last];
		if (distance >= total) {
			progress = total;
			pathStep = last;
			pathOffset = 0;
			posX = pathPoints[0][last];
			posY = pathPoints[1][last];
			centerX = posX;
			centerY = posY;
			state = 0;
			targetable = false;
			engine.onLeak(this);
			return;
		}
		progress = distance;
		int step = stepAt(pathPoints, distance);
		pathStep = step;
		pathOffset = (int) Math.ceil(pathPoints[2][step] - distance);
		posX = coordinateAt(pathPoints, 0, step, distance);
		posY = coordinateAt(pathPoints, 1, step, distance);
		centerX = posX;
		centerY = posY;
	}

	/** The step of a cut route (as pathPoints) that a distance short of the route's end lies in. */
	static int stepAt(int[][] pathPoints, double distance) {
		int step = 1;
		while (pathPoints[2][step] <= distance) {
			step++;
		}
		return step;
	}

	/** The x (axis 0) or y (axis 1) of the point at a distance, which lies in step. */
	static float coordinateAt(int[][] pathPoints, int axis, int step, double distance) {
		double part = (distance - pathPoints[2][step - 1]) / (pathPoints[2][step] - pathPoints[2][step - 1]);
		return (float) (pathPoints[axis][step - 1] + (pathPoints[axis][step] - pathPoints[axis][step - 1]) * part);
	}

	public void draw(Canvas canvas) {
		if (state != 1) {
			return;
		}
		int left = (int) (posX - width / 2.0F);
		int top = (int) (posY - height / 2.0F);
		image.setBounds(left, top, left + width, top + height);
		image.draw(canvas);
		if (frozen && frozenAnimation != null) {
			Drawable ice = frozenAnimation.getCurrent();
			if (ice != null) {
				ice.setBounds(left, top, left + width, top + height);
				ice.draw(canvas);
			}
		}
		barPaint.setColor(0xFF000000);
		canvas.drawRect(left, top - 6, left + width, top - 2, barPaint);
		barPaint.setColor(slowed || frozen ? 0xFF40A0FF : burning ? 0xFFFF8000 : 0xFF40E040);
		canvas.drawRect(left, top - 6, left + (float) (width * hp / maxHp), top - 2, barPaint);
	}

	/** Takes damage; at none left the enemy dies and the kill pays. */
	public void hit(double damage, Turret source) {
		if (state != 1) {
			return;
		}
		hp -= damage;
		if (hp <= 0.0D) {
			hp = 0.0D;
			dying = true;
			state = 0;
			targetable = false;
			engine.onKill(this);
		}
	}

	/** Deals damage to this enemy and to every other one within radius cells of (x, y). */
	public void splashHit(float radius, double damage, float x, float y, Turret source) {
		hit(damage, source);
		float reach = radius * engine.cellWidth2;
		ArrayList units = new ArrayList(engine.sortedUnits);
		for (int i = 0; i < units.size(); i++) {
			Enemy enemy = (Enemy) units.get(i);
			if (enemy != this && enemy.state == 1 && Turret.distance(enemy.posX, enemy.posY, x, y) < reach) {
				enemy.hit(damage, source);
			}
		}
	}

	/** Stops the enemy for duration milliseconds. */
	public void freeze(Turret source, int duration) {
		frozen = true;
		freezeDuration = duration;
		freezeStart = System.currentTimeMillis();
		setSpeed(0.0D);
	}

	/** Holds the enemy on the spot for holdTime milliseconds, burning it meanwhile. */
	public void burn(Turret source) {
		burning = true;
		burnSource = source;
		burnStart = System.currentTimeMillis();
	}

	/** Slows the enemy by the turret's slow rate for its slow duration. */
	public void stick(Turret source) {
		slowed = true;
		slowDuration = GameConfig.TOWER_SLOW_DURATION[source.type][source.level - 1][source.pathIndex];
		slowRate = GameConfig.TOWER_SLOW_PERCENT[source.type][source.level - 1][source.pathIndex];
		setSpeed(baseSpeed * (1.0F - slowRate / 100.0F));
	}

	/** Walking speed in cells per second; a slower one while slowed starts the slow anew. */
	public void setSpeed(double speed) {
		this.speed = speed;
		if (slowed && speed > 0.0D && speed < baseSpeed) {
			slowSpeed = speed;
			slowStart = System.currentTimeMillis();
		}
	}

	/** Lets go of every effect on the enemy and lets it walk at its own speed. */
	public void restore() {
		frozen = false;
		slowed = false;
		burning = false;
		boundTurret = null;
		linkedTurret = null;
		bullet = null;
		speed = baseSpeed;
	}

	/** A tomato beam links the enemy: it walks slower while the beam stays on it. */
	public void linkTurret(Turret turret) {
		linkedTurret = turret;
	}

	/** A tomato beam binds the enemy: it stands still while the beam stays on it. */
	public void bindTurret(Turret turret) {
		boundTurret = turret;
	}

	public void setLockTime(long time) {
		lockTime = time;
	}

	/** The beam on this enemy; link and binding last as long as it does. */
	public void setBullet(TowerBullet bullet) {
		this.bullet = bullet;
	}
}
