package com.brivira.farmTD32014.game;

/**
 * A sprite that stands on a cell of the field (the turrets): it keeps the engine as af, its
 * kind, level and upgrade path, and its centre and size for those that aim at it.
 */
public class Sprite extends Sprite2 {
	public GameEngine af;
	/** Aim angle in degrees: 0 aims down, 90 left, 180 up, 270 right. */
	public float angle;
	public float centerX;
	public float centerY;
	public int targetSize;
	public int type = -1;
	public int level;
	public int pathIndex;

	public Sprite(GameEngine af) {
		super(af);
		this.af = af;
	}

	/**
	 * Turns the sprite to an aim angle. Its frames already show it facing up or down, so the
	 * image is not rotated: it is mirrored while it aims to the right (angles above 180), where
	 * the muzzle offsets move to the right side.
	 */
	public void setRotation(float rotation) {
		facing = rotation > 180.0F ? -1 : 1;
	}

	/**
	 * Puts the sprite in the middle of cell (tileX, tileY) of the engine's grid; size is the
	 * size that those who aim at it reach for (targetSize).
	 */
	public void setTile(int tileX, int tileY, int size) {
		this.targetSize = size;
		this.posX = (tileX + 0.5F) * af.cellWidth2;
		this.posY = (tileY + 0.5F) * af.cellHeight2;
		this.centerX = posX;
		this.centerY = posY;
	}
}
