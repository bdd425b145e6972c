package com.brivira.farmTD32014.game;

/**
 * A sprite that stands on a cell of the field (the turrets): it keeps the engine as af, its
 * kind, level and upgrade path, and its centre and size for those that aim at it.
 */
public class Sprite extends Sprite2 {
	public GameEngine af;
	/** Aim angle in degrees. */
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

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Puts the sprite on cell (tileX, tileY) of the engine's grid; size is the sprite's size in
	 * cells of the grid's scale, kept for those that aim at it.
	 */
	public void setTile(int tileX, int tileY, int size) {
		this.targetSize = (int) (size * af.cellWidth2 / 2.0F);
		this.posX = (tileX + 0.5F) * af.cellWidth2;
		this.posY = (tileY + 0.5F) * af.cellHeight2;
		this.centerX = posX;
		this.centerY = posY;
	}
}
