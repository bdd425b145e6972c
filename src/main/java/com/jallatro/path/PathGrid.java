/*
 * Stores the start and end coordinates, the blocker list and the radius given to it, plus a fixed
 * 480 by 800 map size, for a grid search around blockers.
 */
package com.jallatro.path;

import com.brivira.farmTD32014.game.GameConfig;

import java.util.ArrayList;
import java.util.List;

public final class PathGrid {
	private static int gridStep = 8;// 搜素步长x
	private static int gridStep2 = 8;// 搜索步长y
	/**
	 * dirX[i] pairs with dirY[i], giving up, down, left, right, down-left, up-left, up-right and
	 * down-right, with y growing downward.
	 */
	private static final int[] dirX = new int[] { 0, 0, -gridStep, gridStep,
			-gridStep, -gridStep, gridStep, gridStep };// x方向偏移量
	private static final int[] dirY = new int[] { -gridStep2, gridStep2, 0, 0,
			gridStep2, -gridStep2, -gridStep2, gridStep2 };// y方向偏移量

	private ArrayList visitedPoints = new ArrayList(300);

	private ArrayList openPoints = new ArrayList(300);

	private final float scaledWidth = GameConfig.artScale * 200.0F;
	private final float scaledHeight = GameConfig.offsetY * 200.0F;

	private int startX;
	private int startY;
	private int endX;
	private int endY;

	/** 方格宽度 */
	private int mapWidth;

	/** 方格高度 */
	private int mapHeight;

	private int radius;

	/** 碰撞区 */
	private List blockers;

	public PathGrid() {
	}

	public PathGrid(Point point1, Point point2, List blockers, int radius) {
		this.startX = point1.x;
		this.startY = point1.y;
		this.endX = point2.x;
		this.endY = point2.y;

		// Keeps the caller's list itself, not a copy.
		this.blockers = blockers;
		this.mapWidth = 480;
		this.mapHeight = 800;
		this.radius = radius;
	}

}
