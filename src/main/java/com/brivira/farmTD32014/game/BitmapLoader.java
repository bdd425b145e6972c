package com.brivira.farmTD32014.game;

import com.brivira.farmTD32014.widget.BitmapSprite;

/**
 * Holds the sprites of the menu (CaiDanView) and of the seedling screen (RenPinView).
 */
public final class BitmapLoader {
	private static BitmapLoader instance;

	public BitmapSprite background;
	public BitmapSprite board;
	public BitmapSprite particle;
	public BitmapSprite bird;
	public BitmapSprite cloud;
	public BitmapSprite shadow;
	public BitmapSprite sign;
	public BitmapSprite[] taskFrames;
	public BitmapSprite taskText;
	public BitmapSprite answerer;
	public BitmapSprite asker;
	public BitmapSprite bottomLeftButton;
	public BitmapSprite bubble;
	public BitmapSprite dropSprite;
	public BitmapSprite header;
	public BitmapSprite luckButton;
	public BitmapSprite seedPanel;
	public BitmapSprite tipIcon;
	public BitmapSprite topRightButton;

	private BitmapLoader() {
	}

	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/** Drops every sprite; the next getInstance starts empty. */
	public static void recycleAll() {
		instance = null;
	}
}
