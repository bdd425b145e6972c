/*
 * Plays a looping scene in which one character asks and another answers across a series of
 * exchanges, alongside a pulsing luck button, rotating tips and a refill countdown. onDraw renders
 * everything into an 800 by 480 offscreen bitmap, stretches it onto the view and invalidates
 * itself, so it redraws continuously and takes all timing from System.currentTimeMillis. init must
 * run before the first draw, because onDraw reads the stored game and plays the sounds that init
 * loads. onTouchEvent maps touches onto three buttons and either reports them to the action
 * listener or starts a drop effect, and the sound pool is released when the view leaves the
 * window.
 */
package com.brivira.farmTD32014.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivira.farmTD32014.widget.BitmapSprite;

import java.util.Random;

public class RenPinView extends View {
	/**
	 * Stays true until the first onDraw, which then picks a random starting tip and random pulse
	 * frames and clears it.
	 */
	private boolean needsInit = true;
	private final float bubbleX = 180 * GameConfig.artScale;
	private final float bubbleY = 133 * GameConfig.offsetY;
	private final float zeroX = 0;
	private final float bottomY = 390 * GameConfig.offsetY;
	private final float mapX = 459 * GameConfig.artScale;
	private final float mapY = 68 * GameConfig.offsetY;
	private final float textX = 520 * GameConfig.artScale;
	private final float textY = 75 * GameConfig.offsetY;
	private final float plantX = 183 * GameConfig.artScale;
	private final float plantY = 113 * GameConfig.offsetY;
	private final float cornerX = 614 * GameConfig.artScale;
	private final float wobble = 3 * GameConfig.offsetY;

	/**
	 * Holds paired horizontal and vertical stretch factors for the luck button pulse, read at the
	 * same frame index; scaleFrame is bounded by scaleX alone, so both arrays must keep the same
	 * length.
	 */
	private final float[] scaleX = new float[] { 1f, .96f, .94f, 1.03f, .97f, 1.01f };
	private final float[] scaleY = new float[] { 1f, 1.03f, 1.07f, .92f, 1.02f, .97f };

	/**
	 * Only its length is read, and it sets four bob frames for each character animation.
	 */
	private final float[] bobOffsets = new float[] { 0, 0, 0, 0 };

	/**
	 * Gives the vertical pixel offset added to a character's y for bob frames 0 to 3.
	 */
	private final float[] bobSteps = new float[] { 5, 7, -7, -5 };

	private final float sceneX = 135 * GameConfig.artScale;

	private final float zeroOffset = 0;
	private final float frogX = 407 * GameConfig.artScale;
	private final float frogY = 140 * GameConfig.offsetY;

	private float slotX = 288 * GameConfig.artScale;
	private final float slotY = 318 * GameConfig.offsetY;

	private float panelX = 404 * GameConfig.artScale;
	private final float bannerY = 490 * GameConfig.artScale;
	private final float flippedY = 133 * GameConfig.offsetY;
	private final float topBarY = 523 * GameConfig.artScale;
	private final float sideX = 263 * GameConfig.artScale;
	private final float sideY = 158 * GameConfig.offsetY;
	private final float rightX = 704 * GameConfig.artScale;
	private final float rightY = 10 * GameConfig.offsetY;

	private int[] wenSoundIds;
	private int[] daSoundIds;

	private final float stageX = 244 * GameConfig.artScale;
	private final float stageY = 183 * GameConfig.offsetY;

	private final String[] bubbleTexts = {
			"地图呢?",
			"植物呢?",
			"奖励呢?",
			"真的?",
			".....",
			"" };
	private final String[] rewardTexts = {
			"看人品了",
			"看人品了",
			"看人品了",
			"有问题么?",
			"祝你好运",
			"" };

	/**
	 * Starts at -1 so the first asker round raises it to 0; it then selects the bubble texts,
	 * reply texts and sounds.
	 */
	private int stage = -1;
	/**
	 * Set when the asker finishes a round and cleared when the answerer finishes its reply, so it
	 * gates the answerer's animation.
	 */
	private boolean attacking = false;
	private long stageStartTime = 0;
	private long rewardStartTime = 0;
	private int bubbleFrame = 0;
	private long bubbleTime = 0;
	private int frogFrame = 0;
	private long frogTime = 0;
	private int scaleFrame = 0;
	private long scaleTime = 0;
	private int scaleFrame2 = 0;
	private long scaleTime2 = 0;

	public RenPinView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// All drawing targets this fixed-size bitmap, and onDraw stretches it to the screen width
		// and height.
		offscreen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Divides the raw touch point by the configured ratios to bring it into drawing space, then
	 * tests it against the sprite's box at (x, y); the inequalities are strict, so points on the
	 * edges miss.
	 */
	private static boolean hitTest(final BitmapSprite pSprite, final float x, final float y, final float pX,
			final float pY) {
		final float sX = pX / GameConfig.widthRatio;
		final float sY = pY / GameConfig.heightRatio;
		return sX > x && sX < x + pSprite.getWidth() && sY > y && sY < y + pSprite.getHeight();
	}

	private Handler handler;

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	OnRenPinActionListener actionListener;

	public final void setTouchListener(View.OnTouchListener listener, OnRenPinActionListener actionListener) {
		this.actionListener = actionListener;
		super.setOnTouchListener(listener);
	}

	private boolean running = true;

	private TNTnew game;

	private DropItem effect;

	/**
	 * When the game is ready, the luck slot moves left and the panel sits on screen; otherwise the
	 * panel is placed 20 pixels past the right edge.
	 */
	public final void init(final TNTnew pGame) {
		game = pGame;
		if (game.isReady()) {
			slotX = 172 * GameConfig.artScale;
			panelX = 404 * GameConfig.artScale;
		} else {
			slotX = 286 * GameConfig.artScale;
			panelX = GameConfig.screenWidth + 20;
		}
		// Four ask sounds cover stages 0 to 3 and five reply sounds cover stages 0 to 4, which
		// matches the stage guards in onDraw before each play.
		wenSoundIds = new int[4];
		wenSoundIds[0] = soundPool.load(pGame, R.raw.wen1, 5);
		wenSoundIds[1] = soundPool.load(pGame, R.raw.wen2, 5);
		wenSoundIds[2] = soundPool.load(pGame, R.raw.wen3, 5);
		wenSoundIds[3] = soundPool.load(pGame, R.raw.wen4, 5);
		daSoundIds = new int[5];
		daSoundIds[0] = soundPool.load(pGame, R.raw.da1, 5);
		daSoundIds[1] = soundPool.load(pGame, R.raw.da1, 5);
		daSoundIds[2] = soundPool.load(pGame, R.raw.da1, 5);
		daSoundIds[3] = soundPool.load(pGame, R.raw.da2, 5);
		daSoundIds[4] = soundPool.load(pGame, R.raw.da3, 5);
	}

	/**
	 * Field initialisers run before the constructor body, so the pool already exists when init
	 * loads into it; it plays at most three streams at once.
	 */
	private SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

	private final String[] tips = new String[] {
			"每局开始，自动携带2个绿水壶。",
			"给幼苗浇水，就能长出植物。",
			"浇水时，人品爆发会有高级植物。",
			"扩充的金水壶每局都可以装满水。",
			"一波怪后，绿色水壶可以装满1壶水。",
			"水壶数量有限，要合理使用才能胜利。",
			"每玩1局消耗1个幼苗，上限是5个。",
			"幼苗每1小时恢复1个。",
			"体力不够时可以挑战模式。",
			"道具的用法与挑战模式相同。" };

	private int tipIndex = 0;

	private long tipTime = 0;

	private final float tipY = 234 * GameConfig.artScale;

	private final float tipTextY = 455 * GameConfig.offsetY;

	Bitmap offscreen;

	private Paint paint = new Paint();

	@Override
	protected void onDraw(Canvas c) {
		// Wraps the offscreen bitmap in a new canvas each frame, and filtering is turned on for
		// both canvases so the stretched bitmap is smoothed.
		Canvas c2 = new Canvas(offscreen);
		c2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		super.onDraw(c2);
		if (needsInit) {
			Random r = new Random();
			tipIndex = r.nextInt(tips.length);
			tipTime = System.currentTimeMillis();
			scaleFrame2 = r.nextInt(scaleX.length);
			scaleFrame = r.nextInt(scaleX.length);
			frogFrame = 0;
			bubbleFrame = 0;
			effectPlaying = false;
			needsInit = false;
		}
		// Advances the tip every 4 seconds and wraps from the last tip back to index 0.
		if (System.currentTimeMillis() - tipTime > 4000) {
			tipIndex++;
			tipTime = System.currentTimeMillis();
			if (tipIndex >= tips.length) {
				tipIndex = 0;
			}
		}
		BitmapLoader.getInstance().background.draw(c2, zeroX, zeroOffset);
		BitmapLoader.getInstance().board.draw(c2, (int) plantX, (int) plantY);
		if (running) {
			// The asker animates only once 4 seconds have passed since the last round began and
			// while stage is at most 3, so stage climbs from -1 to 4 and then the exchanges stop.
			if (System.currentTimeMillis() - stageStartTime >= 4000 && stage <= 3) {
				attacking = false;
				// The first bob frame holds 600 ms and the rest 150 ms each, so one round lasts
				// about 600 + 3 × 150 = 1050 ms.
				final int bubbleOffset = (bubbleFrame == 0) ? 600 : 150;
				if (System.currentTimeMillis() - bubbleTime > bubbleOffset) {
					bubbleFrame++;
					bubbleTime = System.currentTimeMillis();
				}
				// The frame resets to 0 before bobSteps is indexed below, which keeps the index
				// within 0 to 3.
				if (bubbleFrame >= bobOffsets.length) {
					bubbleFrame = 0;
					attacking = true;
					stageStartTime = System.currentTimeMillis();
					stage++;
					if (stage >= 6) {
						stage = 0;
					}
					// Stage 4 has no ask sound, so only stages 0 to 3 play one.
					if (stage < 4) {
						soundPool.play(wenSoundIds[stage], 1f, 1f, 0, 0, 1f);
					}
				}
				BitmapLoader.getInstance().asker.draw(c2, (int) stageX, (int) (stageY + (bobSteps[bubbleFrame])));
			} else {
				BitmapLoader.getInstance().asker.draw(c2, (int) stageX, stageY);
			}
		} else {
			BitmapLoader.getInstance().asker.draw(c2, (int) stageX, stageY);
		}
		// The answerer starts bobbing 2 seconds after the asker's round ends, using the same
		// 600/150 ms frame timing.
		if (running && attacking && System.currentTimeMillis() - stageStartTime >= 2000) {
			final int frogOffset = (frogFrame == 0) ? 600 : 150;
			if (System.currentTimeMillis() - frogTime > frogOffset) {
				frogFrame++;
				frogTime = System.currentTimeMillis();
			}
			if (frogFrame >= bobOffsets.length) {
				frogFrame = 0;
				// Starting the reply timer here opens the one-second reply bubble below.
				rewardStartTime = System.currentTimeMillis();
				attacking = false;
				if (stage < 5) {
					soundPool.play(daSoundIds[stage], 1f, 1f, 0, 0, 1f);
				}
			}
			BitmapLoader.getInstance().answerer.draw(c2, (int) frogX, (int) (frogY + (bobSteps[frogFrame])));
		} else {
			BitmapLoader.getInstance().answerer.draw(c2, (int) frogX, frogY);
		}
		BitmapLoader.getInstance().header.draw(c2, (int) sceneX, zeroOffset);
		BitmapLoader.getInstance().seedPanel.draw(c2, mapX, mapY);
		if (running) {
			// Shows the question bubble for 1 second after a round starts; stageStartTime begins
			// at 0, so no bubble is drawn before stage leaves -1.
			if (System.currentTimeMillis() - stageStartTime <= 1000) {
				paint.setTextSize((int) (20 * GameConfig.artScale));
				paint.setColor(Color.BLACK);
				if (stage < 5) {
					BitmapLoader.getInstance().bubble.draw(c2, (int) bubbleX, (int) bubbleY);
					c2.drawText(bubbleTexts[stage], 220 * GameConfig.artScale, 185 * GameConfig.offsetY, paint);
				}
			}
		}
		if (running) {
			if (System.currentTimeMillis() - rewardStartTime <= 1000) {
				// mirrored speech bubble for the answering character
				c2.save();
				c2.scale(-1, 1, BitmapLoader.getInstance().bubble.getCenterX(), BitmapLoader.getInstance().bubble.getCenterY());
				BitmapLoader.getInstance().bubble.draw(c2, 700 * GameConfig.artScale, flippedY);
				c2.restore();
				paint.setTextSize((int) (20 * GameConfig.artScale));
				paint.setColor(Color.BLACK);
				if (stage < 5) {
					c2.drawText(rewardTexts[stage], 570 * GameConfig.artScale, 185 * GameConfig.offsetY, paint);
				}
			} else if (System.currentTimeMillis() - rewardStartTime > 1000 && stage == 5) {
				running = false;
			}
		}
		// Shows a fixed label once the count reaches its maximum; otherwise it counts down the
		// minutes to the next whole hour since the stored timestamp.
		if (game.minRenpinshu >= TNTnew.MAX_RENPIN) {
			paint.setTextSize(15 * GameConfig.artScale);
			paint.setColor(0xffc17f28);
			c2.drawText("已满", textX, textY, paint);
		} else {
			paint.setTextSize(15 * GameConfig.artScale);
			paint.setColor(0xffc17f28);
			long offset = System.currentTimeMillis()
					- TNTnew.prefs.getLong(TNTnew.KEY_RENPIN_TIME, 0L);
			// minutes left until the current hour of the countdown is complete
			double hourPassed = offset * 1.0 / 1000 / 60 / 60 - (int) (offset / 1000 / 60 / 60);
			// If offset is 90 minutes (5,400,000 ms), that is 1.5 hours, so hourPassed = 0.5 and
			// minutesLeft = 30.
			int minutesLeft = (int) ((1 - hourPassed) * 60);

			c2.drawText(minutesLeft + "分钟", textX, textY, paint);
		}
		BitmapLoader.getInstance().topRightButton.draw(c2, rightX, rightY);
		BitmapLoader.getInstance().bottomLeftButton.draw(c2, zeroX, (int) bottomY);
		final Rect s = new Rect();
		// Each pulse frame lasts 150 ms and the last frame 800 ms, so one cycle takes about 5 ×
		// 150 + 800 = 1550 ms.
		int scaleOffset = 150;
		if (scaleFrame == scaleX.length - 1) {
			scaleOffset = 800;
		}
		if (System.currentTimeMillis() - scaleTime > scaleOffset) {
			scaleFrame++;
			scaleTime = System.currentTimeMillis();
		}
		if (scaleFrame >= scaleX.length) {
			scaleFrame = 0;
		}
		final int w = (int) (BitmapLoader.getInstance().luckButton.getWidth() * scaleX[scaleFrame]);
		final int h = (int) (BitmapLoader.getInstance().luckButton.getHeight() * scaleY[scaleFrame]);
		// The centre comes from the unscaled size, so the stretched rectangle stays centred on the
		// slot; for a 100 px wide button at 0.96, w is 96 and the rectangle spans from x − 48 to x
		// + 48.
		final int x = (int) (slotX + BitmapLoader.getInstance().luckButton.getWidth() / 2.0);
		final int y = (int) (slotY + BitmapLoader.getInstance().luckButton.getHeight() / 2.0);
		s.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		BitmapLoader.getInstance().luckButton.draw(c2, s);

		// This second pulse counter starts from the first one's delay and advances in the same
		// way, but no drawing here reads it.
		int scaleOffset2 = scaleOffset;
		if (scaleFrame2 == scaleX.length - 1) {
			scaleOffset2 = 800;
		}
		if (System.currentTimeMillis() - scaleTime2 > scaleOffset2) {
			scaleFrame2++;
			scaleTime2 = System.currentTimeMillis();
		}
		if (scaleFrame2 >= scaleX.length) {
			scaleFrame2 = 0;
		}

		// The drop effect is drawn and then stepped once per frame only while effectPlaying is
		// set.
		if (effect != null && effectPlaying) {
			effect.draw(c2);
			effect.update();
		}

		if (BitmapLoader.getInstance().tipIcon != null) {
			final float paintSize = 20 * GameConfig.artScale;
			// centre icon and tip text horizontally; non-ASCII characters count as full width
			final float textAreaWidth = GameConfig.screenWidth - BitmapLoader.getInstance().tipIcon.getWidth();
			// The text width is estimated as (length − counted/2) × paint size; a 10-character tip
			// with 2 counted characters at size 20 is estimated at 180, and tipX is half of what
			// remains of the area.
			final float tipX = (textAreaWidth - (tips[tipIndex].length() - TNTnew
					.countAsciiChars(tips[tipIndex]) / 2f)
					* paintSize) / 2.0f;
			// Raising the icon by two thirds of its height lines it up with the text baseline.
			float iconOffset = BitmapLoader.getInstance().tipIcon.getHeight() / 3.0f * 2;

			BitmapLoader.getInstance().tipIcon.draw(c2, tipX, tipTextY - iconOffset);
			paint.setTextSize(paintSize);
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			c2.drawText(tips[tipIndex] + "", tipX + BitmapLoader.getInstance().tipIcon.getWidth(),
					tipTextY, paint);
		}

		c.drawBitmap(offscreen, null, new Rect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight), null);
		// Invalidating at the end of every draw keeps the animation running without any timer.
		super.invalidate();
	}

	boolean effectPlaying = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Buttons are checked in order, bottom-left, then luck, then top-right, and the first hit
		// wins.
		boolean flag = false;
		if (BitmapLoader.getInstance().bottomLeftButton != null) {
			if (hitTest(BitmapLoader.getInstance().bottomLeftButton, zeroX, bottomY, event.getRawX(),
					event.getRawY())) {
				flag = true;
				if (actionListener != null) {
					// Only ACTION_UP triggers an action, but returning true on the down event
					// still lets the rest of the gesture reach this view.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						actionListener.onAction(1);
					}
				}
			}
		}

		if (!flag) {
			if (BitmapLoader.getInstance().luckButton != null) {
				if (hitTest(BitmapLoader.getInstance().luckButton, slotX, slotY, event.getRawX(),
						event.getRawY())) {
					flag = true;
					if (actionListener != null) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (!effectPlaying) {
								// A drop is started only when no drop is playing and the count is
								// positive; with a zero count, action 2 is reported instead.
								if (game.minRenpinshu > 0) {
									effectPlaying = true;

									// The sprite's integer frame data is copied into floats for
									// the DropItem constructor.
									final int[] drops = BitmapLoader.getInstance().dropSprite.getFrameData();
									final float[] frameScales = new float[drops.length];
									for (int i2 = 0; i2 < frameScales.length; i2++) {
										frameScales[i2] = drops[i2];
									}
									// The drop travels from the seed panel's position to the
									// horizontal centre of the luck button, 20 scaled pixels below
									// its top.
									effect = new DropItem(mapX, mapY, slotX
											+ BitmapLoader.getInstance().luckButton.getWidth() / 2.0f, slotY + 20
											* GameConfig.offsetY, BitmapLoader.getInstance().dropSprite.getImage(),
											frameScales);
									effect.listener = new GameWorld(this);
								} else {
									// 体力不足
									actionListener.onAction(2);
								}
							}
						}
					}
				}
			}
		}
		if (!flag) {
			if (BitmapLoader.getInstance().topRightButton != null) {
				if (hitTest(BitmapLoader.getInstance().topRightButton, rightX, rightY, event.getRawX(),
						event.getRawY())) {
					flag = true;
					if (actionListener != null) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							actionListener.onAction(3);
						}
					}
				}
			}
		}
		// Returns true for any event over a button, whatever its action, and false elsewhere.
		return flag;
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		return who != null;
	}

	// The host inflates a new view each time the screen opens, so this one's sounds go with it.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		soundPool.release();
	}

}
