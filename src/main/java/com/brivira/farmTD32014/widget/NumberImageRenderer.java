package com.brivira.farmTD32014.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a number from a digit strip: the strip holds cellCount equal cells side by side, and
 * each entry of digits names the cell to copy ("0" to "9", or a sign cell such as "10").
 */
public final class NumberImageRenderer {

	private NumberImageRenderer() {
	}

	public static Bitmap createNumberBitmap(Bitmap strip, int cellCount, String[] digits) {
		int cellWidth = strip.getWidth() / cellCount;
		int cellHeight = strip.getHeight();
		Bitmap result = Bitmap.createBitmap(Math.max(1, cellWidth * digits.length), cellHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < digits.length; i++) {
			int cell = Integer.parseInt(digits[i]);
			Rect src = new Rect(cell * cellWidth, 0, (cell + 1) * cellWidth, cellHeight);
			Rect dst = new Rect(i * cellWidth, 0, (i + 1) * cellWidth, cellHeight);
			canvas.drawBitmap(strip, src, dst, null);
		}
		return result;
	}
}
