/*
 * Shows a value as an icon followed by a digit-image label that rises from its start point after a
 * delay and then disappears. The constructor turns the value into digit indices, renders them from
 * a strip image (a different strip for negatives) and stamps the start time. Each update moves the
 * text once the delay has passed, draw paints it until it is finished, and isFinished tells the
 * owner when to drop it and call recycle.
 */
package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivira.farmTD32014.widget.NumberImageRenderer;

/**浮动提示文字的定义*/
public final class FloatingScore {
	private double startX;
	private double targetY;//传入的目标高度
	private double posY;//文字当前所在的高度
	private double floorY;//文字到达的地板高度
	private double speed;//文字运动的速度
	private Drawable icon;//文字前的图标
	private BitmapDrawable label;//文字
	private int value;
	/**
	 * Milliseconds, counted from construction, because update compares it with elapsed wall-clock
	 * time.
	 */
	private int delay;//文字出现的延迟
	
	private long startTime;
	
	private boolean finished;//文字是否已经播放完毕

    /**
     * 初始化提示文字
     * @param x 文字出现的x坐标
     * @param y 文字出现的y坐标
     * @param targetY 目标高度
     * @param engine GameEngine引擎引用
     * @param value 文字要显示的内容
     * @param delay 文字显示的延迟
     * @param id 图片编号
     */
	public FloatingScore(double x, double y, double targetY, GameEngine engine, int value, int delay, int id) {
        super();
		this.startX = x;
		this.posY = y;
		// Pixels moved per update call, scaled by the screen's vertical factor.
		this.speed = 5 * GameConfig.offsetY;
		this.targetY = targetY;
		// The floor sits 60 scaled units above the start, so the text rises that far before it
		// ends.
		this.floorY = y - 60 *GameConfig.offsetY;
		this.icon = engine.getCachedDrawable(id);
		finished = false;
		this.value = value;
		// Negative values get an extra leading entry "10", the strip's last cell (the minus sign),
		// before the digits of the absolute value, so -35 gives ["10","3","5"] on an 11-cell strip.
		if (value < 0){
			int digitCount = String.valueOf(Math.abs(value)).length() + 1;
			String[] digitID = new String[digitCount];
			digitID[0] = String.valueOf(10);
			for (int i = 0; i < String.valueOf(Math.abs(value)).length(); i++) {
				digitID[i + 1] = String.valueOf(String.valueOf(Math.abs(value)).charAt(i));
			}
			this.delay = delay;
			startTime = System.currentTimeMillis();
			label = new BitmapDrawable(NumberImageRenderer.createNumberBitmap(ResourceLoader.loadBitmap(engine.game, R.drawable.hengsao_numbers_jinbi), 11 , digitID));
			label.setAntiAlias(true);
			label.setTargetDensity((int)GameConfig.widthScale);
		}
		else{
            // Each digit becomes a string index into the 10-cell strip, so 305 gives ["3","0","5"]
            // and 0 gives ["0"].
            int digitCount = String.valueOf(Math.abs(value)).length();
            String[] digitID = new String[digitCount];
            for (int i=0; i < String.valueOf(Math.abs(value)).length(); i++) {
                digitID[i] = String.valueOf(String.valueOf(Math.abs(value)).charAt(i));
            }
            this.delay = delay;
            startTime = System.currentTimeMillis();
            label = new BitmapDrawable(NumberImageRenderer.createNumberBitmap(ResourceLoader.loadBitmap(engine.game, R.drawable.xunzhang_numbers), 10, digitID));
            label.setAntiAlias(GameConfig.DEBUG_MODE);
            label.setTargetDensity((int)GameConfig.widthScale);
		}
	}

    /**
     * 控制提示文字的更新
     */
	public void update() {
		if (!finished) {
			if (System.currentTimeMillis() - startTime > delay) {
				posY -=  speed;
				// Once the text passes the floor it is forced to 0, which the next check treats as
				// done; with offsetY 1 and y 300 the floor is 240, twelve updates reach exactly
				// 240, and the thirteenth ends it.
				if (posY - floorY < 0) {
					posY = 0;
				}
				if (posY == 0) {
					finished = true;
				}
			}
		}
	}

    /**
     * 绘制提示文字
     * @param g 绘图canvas
     */
	public void draw(Canvas g) {
		if (!finished) {
			g.save();
			icon.setBounds((int)startX, (int)posY, (int)(startX + icon.getIntrinsicWidth()), (int)(posY + icon.getIntrinsicHeight()));
			icon.draw(g);
			// The label sits right of the icon and is centred on the icon's vertical middle, using
			// integer halves of both heights.
			label.setBounds((int)(startX + icon.getIntrinsicWidth()), (int)(posY + icon.getIntrinsicHeight()/2 - label.getIntrinsicHeight()/2), (int)(startX + icon.getIntrinsicWidth() + label.getIntrinsicWidth()), (int)(posY + icon.getIntrinsicHeight()/2 + label.getIntrinsicHeight()/2));
			label.draw(g);
			g.restore();
		}
	}

	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * draw reads both drawables, so this belongs after isFinished returns true, when draw skips
	 * them.
	 */
	public void recycle() {
		icon = null;
		label = null;
	}
}
