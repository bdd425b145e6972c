/*
 * Level-picker gallery that tilts each child about its vertical axis by how far the child's center
 * lies from the gallery's center. It draws the selected child last so that child sits on top. It
 * takes every touch itself so it can scroll and then forward the same event to each child.
 * Computing a child's transformation also records the selected position into the host's levelStars
 * for the current chapter. On a size change it fixes the rotation axis and shows or hides three of
 * the host's views from saved lock and star values.
 */
package com.brivira.farmTD32014.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 带3D翻转效果的画廊，用于选择关卡
 * */
public class GalleryFlow extends Gallery
{
	/**
	 * One-based selection last seen by applyRotation; starting at 1 means an initial selection of
	 * 0 is not written to levelStars.
	 */
	private int selectedPos = 1;// 选择到第几个画廊
	private Camera mCamera = new Camera();

	/**
	 * Tilt in degrees for a child one full width off center, and the clamp for larger offsets.
	 */
	private int mMaxRotationAngle = 30; // 最大旋转角度

	private int mMaxZoom = 0;// 最大旋转离得近为0

	private int mCoveflowCenter = 0;// 画廊中心坐标

	private TNTnew game;

	public GalleryFlow(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);// 启用getChildStaticTransformation，对子view施加特效
		this.game = (TNTnew) context;
	}

	public long touchMoveCount = 1;

	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == 0)
		{
			touchMoveCount = 0;
		}
		if (event.getAction() == 2)
		{
			touchMoveCount++;
		}
		if (event.getAction() == 1)
		{
			touchMoveCount = 0;
		}
		if (game.bottomLayout3 != null)
		{
			// More than 10 moves are needed, so a tap or small jitter leaves bottomLayout3
			// visible; nothing in this class shows it again.
			if (event.getAction() == 2 && ((touchMoveCount) > 10))
			{
				game.bottomLayout3.setVisibility(android.view.View.INVISIBLE);
			}
		}

		// Gallery handles the scroll first, then each child gets the event directly, because
		// onInterceptTouchEvent returning true stops normal delivery to them.
		boolean b = super.onTouchEvent(event);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).dispatchTouchEvent(event);// 处理touch
		}
		return b;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;// 拦截所有触摸事件
	}

	private void applyRotation(View view, Transformation t, int angle)
	{
		// Whenever the selection differs from the last one seen, the zero-based position is stored
		// in levelStars for the current chapter, as a side effect of drawing.
		if (selectedPos != getSelectedItemPosition() + 1)
		{
			game.levelStars[game.currentChapter] = getSelectedItemPosition();
		}
		selectedPos = getSelectedItemPosition() + 1;
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = view.getHeight();
		final int imageWidth = view.getWidth();
		final int rotation = Math.abs(angle);

		mCamera.translate(0.0f, 0.0f, mMaxZoom);

		if (rotation < mMaxRotationAngle)
		{
			// Children tilted less than the maximum move further along z by 1.5 per degree, so 20
			// degrees adds 30; children at the clamp get only mMaxZoom.
			float zoomAmount = rotation * 1.5f + mMaxZoom;
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		// 在Y轴上旋转，对应图片竖向向里翻转。
		// 如果在X轴上旋转，则对应图片横向向里翻转。
		mCamera.rotateY(angle);
		mCamera.getMatrix(imageMatrix);
		// 控制旋转角度 确定旋转中心点
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
		// With the postTranslate, this moves the view's center to the origin before the camera
		// projection and back after, so the tilt pivots on the center rather than the top-left
		// corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		mCamera.restore();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		int P;
		// P is the selected child's index among attached children. A selection before the first
		// visible item makes P negative, and one past the last leaves no i at or above P, so both
		// keep normal order.
		P = getSelectedItemPosition() - getFirstVisiblePosition();
		// Example with 5 children and P = 2: i from 0 to 4 maps to 0, 1, 4, 3, 2, so each side is
		// drawn from the outside in and the selected child last.
		if (P < 0) return i;
		// 选中项之后的子view倒序绘制，使选中项最后绘制
		if (i >= P) { return childCount - 1 - i + P; }
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		// 对children中的view施加特效
		super.getChildStaticTransformation(child, t);
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter)
		{
			applyRotation(child, t, 0);
		}
		else
		{
			// Offset in child widths times 30, truncated toward zero. A child half a width right
			// of center gets -15, one half a width left gets +15, and offsets beyond one width are
			// clamped to 30 either way below.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle)
			{
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			applyRotation(child, t, rotationAngle);
		}

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return super.onDown(e);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Turns on anti-aliasing and bitmap filtering for every draw on this canvas, smoothing the
		// edges of the tilted children.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Horizontal velocity is replaced by zero, so a fling adds no horizontal momentum beyond
		// the drag itself.
		return super.onFling(e1, e2, 0, velocityY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// onSizeChanged方法调用在onMesure之后，
		// 在确定了view的大小之后就计算出屏幕中心位子mCoveflowCenter，
		// 也就是我们旋转对称轴竖线所在位子。
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		if (TNTnew.prefs != null)
		{
			final SharedPreferences prefs = TNTnew.prefs;
			BitmapDrawable d = this.game.backgroundDrawableB;
			// The key is plain maplock for chapter 0 and maplock plus the chapter number
			// otherwise, as in maplock2; a missing key reads as false.
			String maplock = "maplock";
			if (game.currentChapter != 0)
			{
				maplock += game.currentChapter;
			}

			// For chapters other than 0 the three views follow only that flag: false shows each
			// with backgroundDrawableB, and true clears and hides it. Every path through the
			// nested checks for an unset flag ends in showing heartImage2.
			if (game.currentChapter != 0)
			{
				if (!prefs.getBoolean(maplock, false))
				{
					if (mCoveflowCenter + 1 == 1)
					{
						if (game.currentChapter == 0)
						{
							if (game.currentChapter == 0)
							{
								game.heartImage2.setBackgroundDrawable(null);
								game.heartImage2.setVisibility(View.INVISIBLE);
							}
							else if (game.currentChapter == 4)
							{
								game.heartImage2.setBackgroundDrawable(null);
								game.heartImage2.setVisibility(View.INVISIBLE);
							}
							else
							{
								game.heartImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
								game.heartImage2.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							game.heartImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
							game.heartImage2.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						game.heartImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
						game.heartImage2.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					game.heartImage2.setBackgroundDrawable(null);
					game.heartImage2.setVisibility(View.INVISIBLE);
				}

				if (!prefs.getBoolean(maplock, false))
				{
					game.coinImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
					game.coinImage2.setVisibility(View.VISIBLE);
				}
				else
				{
					game.coinImage2.setBackgroundDrawable(null);
					game.coinImage2.setVisibility(View.INVISIBLE);
				}

				if (!prefs.getBoolean(maplock, false))
				{
					game.animView.setBackgroundDrawable(this.game.backgroundDrawableB);
					game.animView.setVisibility(View.VISIBLE);
				}
				else
				{
					game.animView.setBackgroundDrawable(null);
					game.animView.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				// In this branch currentChapter is 0, so idx is the selected level, 1 to 6.
				int idx = (getSelectedItemPosition() + 1) + game.currentChapter * 6;
				if (!prefs.getBoolean(maplock, false))
				{
					boolean can = false;
					// On the first level the heart is hidden, and on any other level the star
					// count decides.
					if (idx == 1)
					{
						if (game.currentChapter == 0)
						{
							if (game.currentChapter == 0)
							{
								game.heartImage2.setBackgroundDrawable(null);
								game.heartImage2.setVisibility(View.INVISIBLE);
							}
							else if (game.currentChapter == 4)
							{
								game.heartImage2.setBackgroundDrawable(null);
								game.heartImage2.setVisibility(View.INVISIBLE);
							}
							else
							{
								can = true;
							}
						}
						else
						{
							can = true;
						}
					}
					else
					{
						can = true;
					}

					if (can)
					{
						// The heart follows the previous level's difficulty3 stars, so idx 3 reads
						// winstar2difficulty3; with chapter 0, 5 or more hides it and fewer shows
						// it.
						int levelStar1 = prefs.getInt("winstar" + (idx - 1) + "difficulty3", 0);
						if (levelStar1 >= 5)
						{
							if (game.currentChapter == 0)
							{
								game.heartImage2.setBackgroundDrawable(null);
								game.heartImage2.setVisibility(View.INVISIBLE);
							}
							else
							{
								game.heartImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
								game.heartImage2.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							game.heartImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
							game.heartImage2.setVisibility(View.VISIBLE);
						}
					}
				}
				else
				{
					// A set maplock hides all three views regardless of stars.
					game.heartImage2.setBackgroundDrawable(null);
					game.heartImage2.setVisibility(View.INVISIBLE);
				}
				if (!prefs.getBoolean(maplock, false))
				{
					// Coin and animView follow the selected level's own difficulty1 and
					// difficulty2 stars, so idx 3 reads winstar3difficulty1; 5 or more hides the
					// view and fewer shows it.
					int levelStar2 = prefs.getInt("winstar" + (idx) + "difficulty1", 0);
					if (levelStar2 >= 5)
					{
						if (game.currentChapter == 0)
						{
							game.coinImage2.setBackgroundDrawable(null);
							game.coinImage2.setVisibility(View.INVISIBLE);
						}
						else
						{
							game.coinImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
							game.coinImage2.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						game.coinImage2.setBackgroundDrawable(this.game.backgroundDrawableB);
						game.coinImage2.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					game.coinImage2.setBackgroundDrawable(null);
					game.coinImage2.setVisibility(View.INVISIBLE);
				}
				if (!prefs.getBoolean(maplock, false))
				{
					int levelStar3 = prefs.getInt("winstar" + (idx) + "difficulty2", 0);
					if (levelStar3 >= 5)
					{
						if (game.currentChapter == 0)
						{
							game.animView.setBackgroundDrawable(null);
							game.animView.setVisibility(View.INVISIBLE);
						}
						else
						{
							game.animView.setBackgroundDrawable(this.game.backgroundDrawableB);
							game.animView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						game.animView.setBackgroundDrawable(this.game.backgroundDrawableB);
						game.animView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					game.animView.setBackgroundDrawable(null);
					game.animView.setVisibility(View.INVISIBLE);
				}
			}
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

}
