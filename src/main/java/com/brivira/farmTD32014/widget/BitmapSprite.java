package com.brivira.farmTD32014.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * One image of the menu and seedling screens. It remembers where it was last drawn, so its
 * centre can be asked for and draw(Canvas) draws it there again.
 */
public class BitmapSprite {
	private final Bitmap image;
	private final int[] frameData;
	private float x;
	private float y;

	public BitmapSprite(Bitmap image) {
		this(image, null);
	}

	public BitmapSprite(Bitmap image, int[] frameData) {
		this.image = image;
		this.frameData = frameData;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(image, x, y, null);
	}

	public void draw(Canvas canvas, float x, float y) {
		this.x = x;
		this.y = y;
		canvas.drawBitmap(image, x, y, null);
	}

	public void draw(Canvas canvas, Rect rect) {
		this.x = rect.left;
		this.y = rect.top;
		canvas.drawBitmap(image, null, rect, null);
	}

	public float getCenterX() {
		return x + image.getWidth() / 2.0F;
	}

	public float getCenterY() {
		return y + image.getHeight() / 2.0F;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public Bitmap getImage() {
		return image;
	}

	public int[] getFrameData() {
		return frameData;
	}
}
