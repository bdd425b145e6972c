package com.brivira.farmTD32014.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a drawable resource as a Bitmap at its own pixel size (digit strips and other art that
 * is cut or drawn by hand).
 */
public final class ResourceLoader {

	private ResourceLoader() {
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
