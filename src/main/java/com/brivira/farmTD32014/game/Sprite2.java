package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Base of everything drawn on the play field: a position in the 800x480 design space, an angle
 * in degrees, an image drawn centred on the position, and the engine it belongs to.
 */
public class Sprite2 {
	public GameEngine game;
	public float posX;
	public float posY;
	/**
	 * Screen angle, in degrees clockwise from the right, that the top of the image points to: -90
	 * (the start value) draws it upright, 0 turns it to the right. TowerBullet and Bullet keep
	 * their travel angle here, 0 up and 90 right, and take 90 off while they draw.
	 */
	public float rotation = -90.0F;
	public Drawable image;
	/** Drawn size; setImage takes the image's own, a beam stretches its height. */
	public int width;
	public int height;
	/** Horizontal stretch of the image around the position. */
	public float scaleX = 1.0F;
	/** Shift of the image from the position. */
	public float offsetX;
	public float offsetY;
	/** Anchor of an overlay, as a fraction of its size. */
	public float anchorX;
	public float anchorY;
	/** 0 unused, 1 active; subclasses use further values for their own phases. */
	public int state;
	public boolean inUse;
	public boolean dimmed;
	public boolean frozen;
	public int drawMode;
	/** 1 or -1: a mirror of the image around the position. */
	public int facing = 1;

	public Sprite2(GameEngine game) {
		this.game = game;
	}

	public void setImage(Drawable image) {
		this.image = image;
		if (image != null) {
			width = image.getIntrinsicWidth();
			height = image.getIntrinsicHeight();
		}
	}

	public void draw(Canvas canvas) {
		if (image == null) {
			return;
		}
		float x = posX + offsetX;
		float y = posY + offsetY;
		canvas.save();
		canvas.rotate(rotation + 90.0F, x, y);
		canvas.scale(scaleX * facing, 1.0F, x, y);
		image.setBounds((int) (x - width / 2.0F), (int) (y - height / 2.0F), (int) (x + width / 2.0F), (int) (y + height / 2.0F));
		image.setAlpha(dimmed ? 128 : 255);
		image.draw(canvas);
		canvas.restore();
	}

	public void reset() {
		state = 0;
		inUse = false;
		rotation = -90.0F;
		offsetX = 0.0F;
		offsetY = 0.0F;
	}

	public void destroy() {
		state = 0;
		inUse = false;
		image = null;
	}
}
