package com.brivira.farmTD32014.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * The play field: a View that runs a round in the 800x480 design space.
 */
public class GameEngine extends View {
	public static Activity activity;

	public TNTnew game;
	public View view;
	public float cellWidth2 = 40.0F;
	public float cellHeight2 = 40.0F;
	public float scale = 40.0F;
	public TowerBullet[] effects = new TowerBullet[200];
	public int pathCount;
	public ArrayList sortedUnits = new ArrayList();
	public int targetCount;
	public int spawnPerFrame = 1;
	public long gameTime;
	public boolean paused;
	public int selectedSlot;

	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

	public GameEngine(Context context) {
		super(context);
		this.game = (TNTnew) context;
		this.view = this;
		activity = game;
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
		return (AnimationDrawable) game.getResources().getDrawable(resId);
	}

	public ArrayList getResultList() {
		return new ArrayList();
	}

	public void onPeanutLanded(float scale, double damage, float x, float y) {
	}

	public void postMessage(int what, String text) {
	}

	public void removeTurret(Turret turret) {
	}

	public void setCell(Turret turret, int tileX, int tileY) {
	}

	public void setHostState(int state) {
	}
}
