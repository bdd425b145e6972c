package com.brivira.farmTD32014.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The seedling that drops from the luck button into the seed panel. frameScales holds the
 * drop's scale per update in percent; when they are used up the drop has landed and its
 * listener is told.
 */
class DropItem {
	private final float targetX;
	private final float targetY;
	private final float startX;
	private final float startY;
	private final Bitmap image;
	private final float[] frameScales;
	private int frame;
	GameWorld listener;

	DropItem(float targetX, float targetY, float startX, float startY, Bitmap image, float[] frameScales) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.startX = startX;
		this.startY = startY;
		this.image = image;
		this.frameScales = frameScales;
	}

	void draw(Canvas canvas) {
		if (frame >= frameScales.length) {
			return;
		}
		float t = frameScales.length > 1 ? frame / (float) (frameScales.length - 1) : 1.0F;
		float x = startX + (targetX - startX) * t;
		float y = startY + (targetY - startY) * t;
		float s = frameScales[frame] / 100.0F;
		int w = (int) (image.getWidth() * s / 2);
		int h = (int) (image.getHeight() * s / 2);
		canvas.drawBitmap(image, null, new Rect((int) x - w, (int) y - h, (int) x + w, (int) y + h), null);
	}

	void update() {
		if (frame < frameScales.length) {
			frame++;
			if (frame == frameScales.length && listener != null) {
				listener.onDropEnd();
			}
		}
	}
}
