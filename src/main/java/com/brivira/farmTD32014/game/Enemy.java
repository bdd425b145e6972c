package com.brivira.farmTD32014.game;

import android.graphics.drawable.AnimationDrawable;

/**
 * An enemy walking its path across the field.
 */
public class Enemy {
	public float posX;
	public float posY;
	public float centerX;
	public float centerY;
	public int height;
	public int kind;
	public int state;
	public boolean dying;
	public boolean targetable = true;
	public double baseSpeed;
	public int moveState;
	public int[][] pathPoints;
	public int pathStep;
	public int pathOffset;
	public int lockState;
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

	public void hit(double damage, Turret source) {
	}

	public void splashHit(float radius, double damage, float x, float y, Turret source) {
	}

	public void freeze(Turret source, int duration) {
	}

	public void burn(Turret source) {
	}

	public void stick(Turret source) {
	}

	public void setSpeed(double speed) {
	}

	public void restore() {
	}

	public void linkTurret(Turret turret) {
	}

	public void bindTurret(Turret turret) {
	}

	public void setLockTime(long time) {
	}

	public void setBullet(TowerBullet bullet) {
	}
}
