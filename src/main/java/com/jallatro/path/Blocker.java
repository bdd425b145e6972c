package com.jallatro.path;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brivira.farmTD32014.game.Bullet;
import com.brivira.farmTD32014.game.GameEngine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An obstacle. An obstacle such as a tower and buildings that cannot be passed
 * and need to be taken into account when path finding.
 */
public final class Blocker {

	/**
	 * Edges and corner points are kept separately: setBounds updates both, the single setters
	 * change only one, and path finding reads both.
	 */
	private GameEngine gameView;

	private Drawable drawable;

	private boolean active;

	Paint paint=new Paint();
	/**
	 * The left edge of the obstacle范围边缘
	 */
	int left;

	/**
	 * The top edge of the obstacle范围边缘
	 */
	int top;

	/**
	 * The right edge of the obstacle范围边缘
	 */
	int right;

	/**
	 * The bottom edge of the obstacle范围边缘
	 */
	int bottom;

	
	int drawX,drawY;

	/**
	 * The top left corner of the obstacle范围 点 坐标
	 */
	private Point topLeft;

	/**
	 * The bottom left corner of the obstacle范围  点 坐标
	 */
	private Point bottomLeft;

	/**
	 * The top right corner of the obstacle范围
	 */
	private Point topRight;

	/**
	 * The bottom right corner of the obstacle范围
	 */
	private Point bottomRight;

	/**
	 * Creates a new obstacle设置障碍物 参数为大块区域范围  正方形 区域
	 */
	public Blocker(int left, int top, int right, int bottom) {
		// No drawable or engine is set here, so draw and stopBullets need the other constructor.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.topLeft = new Point(left, top);
		this.bottomLeft = new Point(left, bottom);
		this.topRight = new Point(right, top);
		this.bottomRight = new Point(right, bottom);
	}

	/**
	 * 新建一个障碍，检查范围取自图像的尺寸
	 */
	public Blocker(int left, int top, boolean active, GameEngine gameView,
			int drawableId) {
		// The drawing origin is kept apart from the bounds, so setBounds moves the collision area
		// but not the image.
		this.drawX=left;
		this.drawY=top;
		this.drawable = gameView.game.getDrawable(drawableId);
		this.gameView = gameView;
		this.active = active;
		this.left = left;
		this.top = top;
		// Bounds span the drawable's intrinsic size, e.g. left 40 and width 32 give right 72.
		this.right = left + drawable.getIntrinsicWidth();
		this.bottom = top + drawable.getIntrinsicHeight();
		this.topLeft = new Point(left, top);
		this.bottomLeft = new Point(left, bottom);
		this.topRight = new Point(right, top);

		this.bottomRight = new Point(right, bottom);
	}

	/**
	 * 游戏使用测试碰撞
	 */
	public final void stopBullets() {
		ArrayList results = this.gameView.getBullets();

		// 仅当活动时检查对象
		// 存在对象
		if (active && results != null) {
			// Removal goes through the iterator, so taking a bullet out while looping does not
			// throw ConcurrentModificationException.
			for (Iterator iterator = results.iterator(); iterator.hasNext();) {
				Bullet bullet = (Bullet) iterator.next();

				// The box comes from the first frame centred on the bullet; ow and oh hold the
				// right and bottom edges. Example: centre (100,50) and a 20 by 10 frame give 90,
				// 45, 110, 55.
				float ox = bullet.getX() - (bullet.frames[0].getIntrinsicWidth() / 2.0F);//左边缘
				float oy = bullet.getY() - (bullet.frames[0].getIntrinsicHeight() / 2.0F);//上边缘
				float ow = bullet.frames[0].getIntrinsicWidth() + ox;//右边缘
				float oh = bullet.frames[0].getIntrinsicHeight() + oy;//下边缘

				// 检验中心点和四个顶点是否在障碍范围内
				if (bullet.state == 1) {
					if (!bullet.isPeanut()) {
						if (
								bullet.getX() > this.left
								&& bullet.getX() < this.right
								&& bullet.getY() > this.top
								&& bullet.getY() < this.bottom		
								||
								
								ox > this.left
								&& ox < this.right
								&& oy > this.top
								&& oy < this.bottom
								||
								
								ox > this.left
								&& ox < this.right
								&& oh > this.top
								&& oh < this.bottom
								||
								
								ow > this.left
								&& ow < this.right
								&& oy > this.top
								&& oy < this.bottom
								||
								
								ow > this.left
								&& ow < this.right
								&& oh > this.top
								&& oh < this.bottom
								
								) {
							bullet.state=3;
							bullet.destroy();
							iterator.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * 设置左   设置范围 的正方形 边缘
	 * 
	 * @param left
	 *            The left to set.
	 */
	public final void setLeft(int left) {
		this.left = left;
	}

	/**
	 * Moves and resizes the obstacle 设置大小的正方形 边缘  位置
	 */
	public final void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.topLeft = new Point(left, top);
		this.bottomLeft = new Point(left, bottom);
		this.topRight = new Point(right, top);
		this.bottomRight = new Point(right, bottom);
	}

	/**
	 * 画画区域
	 * 
	 * @param canvas
	 */
	public final void draw(Canvas canvas) {
		// save and restore keep canvas state changes from reaching later drawing.
		canvas.save();
		Rect r= new Rect(this.left, this.top, this.right, this.bottom);
		
		drawable.setBounds(drawX, drawY, drawX + drawable.getIntrinsicWidth(),
					drawY + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			
		canvas.restore();
	}

	/***
	 * 设置左上角
	 * 
	 * @param topLeft
	 *            The topLeft to set.
	 */
	public final void setTopLeft(Point topLeft) {
		this.topLeft = topLeft;
	}

	/**
	 * release
	 */
	public final void release() {
		// Call only when finished: draw and stopBullets dereference these fields.
		gameView = null;
		drawable = null;
	}

	/****
	 * 设置最上面的边缘的障碍
	 * 
	 * @param top
	 *            The top to set.
	 */
	public final void setTop(int top) {
		this.top = top;
	}

	/****
	 * 设置左下角
	 * 
	 * @param bottomLeft
	 *            The bottomLeft to set.
	 */
	public final void setBottomLeft(Point bottomLeft) {
		this.bottomLeft = bottomLeft;
	}

	/**
	 * @return Returns the topLeft.
	 */
	public final Point getTopLeft() {
		return topLeft;
	}

	/****
	 * 设置范围 的正方形 右边缘
	 * 
	 * @param right
	 *            The right to set.
	 */
	public final void setRight(int right) {
		this.right = right;
	}

	/****
	 * 设置右上角
	 * 
	 * @param topRight
	 *            The topRight to set.
	 */
	public final void setTopRight(Point topRight) {
		this.topRight = topRight;
	}

	/**
	 * @return Returns the bottomLeft.
	 */
	public final Point getBottomLeft() {
		return bottomLeft;
	}

	/****
	 * 设置底部 边缘 
	 * 
	 * @param bottom
	 *            The bottom to set.
	 */
	public final void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/****
	 * 设置右下角
	 * 
	 * @param bottomRight
	 *            The bottomRight to set.
	 */
	public final void setBottomRight(Point bottomRight) {
		this.bottomRight = bottomRight;
	}

	/**
	 * @return Returns the topRight.
	 */
	public final Point getTopRight() {
		return topRight;
	}

	/**
	 * @return Returns the bottomRight.
	 */
	public final Point getBottomRight() {
		return bottomRight;
	}

	/**
	 * @return Returns the left.
	 */
	public final int getLeft() {
		return left;
	}

	/**
	 * @return Returns the top.
	 */
	public final int getTop() {
		return top;
	}

	/**
	 * @return Returns the right.
	 */
	public final int getRight() {
		return right;
	}

	/**
	 * @return Returns the bottom.
	 */
	public final int getBottom() {
		return bottom;
	}
}
