/*
 * A projectile sprite whose type, chosen in setType, fixes its flight frames, its explosion
 * frames, its speed divisor and, for types 26 to 30, a one-shot effect. setType also switches the
 * bullet to state 1, the only state in which update and draw act. Each update cycles multi-frame
 * images and moves the bullet: types 16 to 25 and 31 to 37 fly straight along their rotation until
 * they leave the screen. Types 26 to 30 climb to the top edge above their start, reappear above
 * the target given to setTarget and fall onto it. On landing these report to the game engine, play
 * explosion frames and an expanding ring of eight effect copies, and end at state 3 when the
 * frames run out or the effect's listener fires.
 */
package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import com.brivira.farmTD32014.widget.FrameAnimation;

public final class Bullet extends Sprite2 {

	public float getX()
	{
		return posX;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Clears effect first so a reused bullet keeps no effect from an earlier type. Every case sets
	 * frames and a nonzero duration, the divisor that turns elapsed time into cells moved, so a
	 * larger duration gives a slower shot.
	 */
	public void setType(int type) {
		this.type = type;
		this.effect = null;
		switch (type) {
		case 16:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_huluzidan1) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 125000000;
			break;
		case 17:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_huluzidan2) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 125000000;
			break;
		case 18:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_huluzidan3) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 125000000;
			break;
		case 19:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_huluzidan4) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 125000000;
			break;
		case 20:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_huluzidan5_1), game.getCachedDrawable(R.drawable.hengsao_huluzidan5_2) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 125000000;
			break;
		case 21:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yumizidan1) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 100000000;
			break;
		case 22:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yumizidan2) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 100000000;
			break;
		case 23:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yumizidan3) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 100000000;
			break;
		case 24:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yumizidan4) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 100000000;
			break;
		case 25:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yumizidan5) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 100000000;
			break;
		case 26:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.huashengwang_1_1) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.huashengbaozha_2_1),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_2),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_3),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_4),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_5),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_6) };
			// Types 26 to 30 start a one-frame effect that does not loop; draw shows it only after
			// landing, as the ring, until update swaps it for the small explosion.
			effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhahuoqiu }, new int[] { 100111 }, game, true);
			effect.setLooping(false);
			effect.start();
			duration = 125000000;
			break;
		case 27:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yhuasheng2) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.huashengbaozha_2_1),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_2),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_3),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_4),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_5),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_6) };
			effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhahuoqiu }, new int[] { 100111 }, game, true);
			effect.setLooping(false);
			effect.start();
			duration = 125000000;
			break;
		case 28:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yhuasheng3)
					};
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.huashengbaozha_2_1),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_2),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_3),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_4),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_5),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_6)
					 };
			effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhahuoqiu }, new int[] { 100111 }, game, true);
			effect.setLooping(false);
			effect.start();
			duration = 125000000;
			break;
		case 29:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yhuasheng4)
					};
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.huashengbaozha_2_1),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_2),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_3),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_4),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_5),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_6)
					 };
			effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhahuoqiu }, new int[] { 100111 }, game, true);
			effect.setLooping(false);
			effect.start();
			duration = 125000000;
			break;
		case 30:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_yhuasheng5)
					};
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.huashengbaozha_2_1),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_2),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_3),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_4),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_5),
					game.getCachedDrawable(R.drawable.huashengbaozha_2_6)
					 };
			effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhahuoqiu }, new int[] { 100111 }, game, true);
			effect.setLooping(false);
			effect.start();
			duration = 125000000;
			break;
		case 31:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_fanqiezidan1_1),game.getCachedDrawable(R.drawable.hengsao_fanqiezidan1_2) };
			duration = 1000000000/7;
			break;
		case 32:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_fanqiezidan2_1),game.getCachedDrawable(R.drawable.hengsao_fanqiezidan2_2) };
			duration = 1000000000/7;
			break;
		case 33:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_fanqiezidan3_1) };
			duration = 1000000000/7;
			break;
		case 34:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_fanqiezidan4) };
			duration = 1000000000/7;
			break;
		case 35:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.hengsao_fanqiezidan5_1),game.getCachedDrawable(R.drawable.hengsao_fanqiezidan5_2) };
			duration = 1000000000/7;
			break;
		case 36:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.linghunzidan) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 1000000000/5;
			break;
		case 37:
			frames = new Drawable[] { game.getCachedDrawable(R.drawable.huojian) };
			explosionFrames = new Drawable[] {
					game.getCachedDrawable(R.drawable.zidanbaozha1),
					game.getCachedDrawable(R.drawable.zidanbaozha2),
					game.getCachedDrawable(R.drawable.zidanbaozha3) };
			duration = 1000000000/5;
			break;				
		default:
			frames = new Drawable[] { game
					.getCachedDrawable(R.drawable.bullet) };
			duration = 333333333;
			break;
		}

		// The first frame is shown at once, and state 1 is what lets update and draw run, so a
		// bullet stays idle from construction until setType.
		setImage(frames[0]);
		state = 1;
	}

	
	/**
	 * timeElapsed only scales the flight step; frame cycling and explosion timing read the wall
	 * clock instead.
	 */
	public void update(long timeElapsed) {
		if (state != 1) {
			return;
		}
		if (effect != null) {
			effect.update();
		}

		// Multi-frame types advance one image once more than 200 ms have passed; single-frame
		// types keep the image setType chose.
		if (System.currentTimeMillis() - lastFrameTime > 200
				&& frames.length > 1) {
			frameIndex++;
			lastFrameTime = System.currentTimeMillis();
		}
		if (frameIndex >= frames.length)
			frameIndex = 0;
		if(frames.length > 1)
		this.setImage(frames[frameIndex]);
		offsetX=0;offsetY=0;

		// After a peanut lands, travelled grows by a quarter of a scaled cell each update until it
		// reaches the scaled cell minus screenWidth*32/800. Then, once only, a six-frame one-shot
		// effect replaces the ring effect, and its listener ends the bullet. Example: cellWidth2
		// 80, scale 1 and screenWidth 800 give a threshold of 48; travelled steps to 20, 40 and
		// 60, so the fourth update after landing swaps the effect.
		if((this.type >= 26) && (this.type <= 30) && phase > 0){
			double scaledCell = (game.cellWidth2 * scale);
			if(travelled >= (scaledCell - GameConfig.screenWidth*32/800)){
				if(!exploded){
					exploded = true;
					effect = new FrameAnimation(new int[] { R.drawable.huashengbaozhaxiao_2_1, R.drawable.huashengbaozhaxiao_2_2, R.drawable.huashengbaozhaxiao_2_3, R.drawable.huashengbaozhaxiao_2_4, R.drawable.huashengbaozhaxiao_2_5, R.drawable.huashengbaozhaxiao_2_6 }, new int[] { 100, 100, 100, 100, 100, 100}, game, true);
					effect.setLooping(false);
					effect.start();
					effect.setAnimationListener(new BulletAnimationListener(this));
				}
			}else{
				travelled += scaledCell / 4;
			}
		}
		
		// A phase above 1 plays explosionFrames, advancing once more than 100 / game.spawnPerFrame
		// ms have passed; running past the last frame ends the bullet.
		if(phase > 1){
			if(explosionIndex >= explosionFrames.length){
				phase = 1;
				state = 3;
			}else{
				setImage(explosionFrames[explosionIndex]);
			}
			if (System.currentTimeMillis()-lastExplosionTime > 100 / game.spawnPerFrame) {
				explosionIndex++;
				lastExplosionTime = System.currentTimeMillis();
			}
		}else if(phase == 1){
			// phase 1 ends the bullet and rewinds phase and frameIndex to their starting values.
			state = 3;
			phase = 0;
			frameIndex = 0;
		}else if( ((this.type >= 16) && (this.type <= 20))
				|| ((this.type >= 21) && (this.type <= 25)) ||
				((this.type >= 31) && (this.type <= 35)) ||
				this.type == 36 || this.type == 37){
			// Straight shots: rotation 0 moves straight up and 90 moves right. Each update covers
			// timeElapsed/duration cells. Only the left, right and top edges end them.
			double progress = (double) timeElapsed
					/ duration;
			// Example: rotation 90, duration 100000000 and timeElapsed 50000000 give progress 0.5,
			// so with cellWidth2 64 the bullet moves 32 right and posY stays the same. Math.round
			// turns any step under half a pixel into no movement.
			double radians = rotation * Math.PI / 180;
			this.posX += Math.round(Math.sin(radians) * progress
					* game.cellWidth2);
			this.posY -= Math.round(progress * Math.cos(radians)
					* game.cellHeight2);

			if ((posX <= -width) || (posX >= 800) || (posY <= -height)) {
				state = 3;
			}
		}else if(this.type >= 26 && this.type <= 30){
			// first leg rises to the top edge, second leg drops onto the target
			double progress = (double) timeElapsed / duration;
			// originX/originY is the waypoint being approached, so this rotation points from the
			// bullet toward it and the step below moves that way.
			this.rotation = (float) (Math.atan2(this.originY - this.posY, this.originX
					- this.posX)
					/ Math.PI * 180+90);
			// Example: a waypoint straight above gives atan2 of -90 degrees, so rotation is 0 and
			// the bullet climbs; a waypoint straight below gives 90 degrees, so rotation is 180
			// and it falls.
			double radians = rotation * Math.PI / 180;
			double remaining = Math.sqrt((posX - originX) * (posX - originX)
					+ (posY - originY) * (posY - originY));
			double step = game.cellWidth2 * progress;
			// Within one step of the waypoint, by either the width-based or the height-based step,
			// the bullet snaps to it instead of stepping past it.
			if(remaining <= step || remaining <= (game.cellHeight2 * progress)){
				// Lands when the waypoint is the target, which holds once the second leg is set
				// up. phase 11 starts the explosion frames and the landing is reported.
				if(originX == this.targetX && originY == this.targetY){
					this.posX = this.targetX;
					this.posY = targetY;
					// travelled and exploded are cleared so that the ring starts at the landing
					// point and the swap to the small explosion happens once.
					travelled = 0;
					exploded = false;
					frameIndex = 0;
					phase = 11;
					game.onPeanutLanded(scale, distance, this.posX,
							this.posY);
				}else{
					// Second leg: the target becomes the waypoint, and the bullet jumps to the top
					// edge directly above it, half its height off screen, matching the first
					// waypoint from setTarget.
					this.originX = this.targetX;
					this.originY = this.targetY;
					posY = -height/2;
					this.posX = targetX;
				}
				
			}else{
				posX += Math.round(Math.sin(radians) * progress
						* game.cellWidth2);
				posY -= Math.round(progress * Math.cos(radians)
						* game.cellHeight2);
			}
			// Unlike straight shots, peanuts also end at or below y 480.
			if ((posX <= -width) || (posX >= 800) || (posY >= 480 || posY <= -height)) {
				state = 3;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (state != 1) {
			return;
		}
		// The sprite is drawn at rotation minus 90 and restored afterwards, so update's movement math
		// keeps the unshifted rotation. The early return sits before the subtraction, keeping both
		// adjustments paired.
		rotation-=90;
		super.draw(canvas);
		if(effect != null && state == 1){

			// The nested checks choose between two effect placements: types 26 to 30 after
			// landing, and types 0 or 6 before any phase. Types 12 and 13 at phase 1 draw no
			// effect.
			if(type != 12 && type != 13 || phase != 1){
				if(type != 0 && type != 6 || phase > 0){
					if((this.type >= 26) && (this.type <= 30) && phase > 0){
						// Eight copies at 45 degree steps around the bullet, each pushed travelled
						// units along its rotated x axis, so the ring widens as update grows
						// travelled.
						for(int i = 0;i < 8;i++){
							canvas.save();
							canvas.rotate(rotation + i*360/8, posX, posY);
							float left = posX + (float) this.travelled - effect.getWidth()/2.0F;
							float right = left + effect.getWidth();
							float top = posY - effect.getHeight()/2.0F;
							float bottom = posY + effect.getHeight()/2.0F;
							effect.setBounds(left, top, right, bottom);
							effect.draw(canvas);
							canvas.restore();
						}
					}
				}else{
					// Centres a single copy of the effect on the bullet.
					float left = posX - effect.getWidth()/2.0F;
					float right = left + effect.getWidth();
					float top = posY - effect.getHeight()/2.0F;
					float bottom = posY + effect.getHeight()/2.0F;
					effect.setBounds(left, top, right, bottom);
					effect.draw(canvas);
				}
			}
		}
		rotation+=90;
	}




	/**
	 * Passed unchanged to game.onPeanutLanded on landing; nothing in this class writes it.
	 */
	public double distance;

	
	public float getY()
	{
		return posY;
	}

	
	/**
	 * Stores the landing point and sets the first waypoint at the top edge straight above the
	 * current posX, so setPosition must come first or the climb starts from a stale x.
	 */
	public void setTarget(float targetX, float targetY)
	{
		this.targetX = targetX;
		this.targetY = targetY;
		this.originX = posX;
		this.originY = -height/2;
	}

	/**
	 * The same type range that takes the arc path, the ring and the landing report.
	 */
	public boolean isPeanut() {
		return this.type >= 26 && this.type <= 30;
	}

	public int getType() {
		return this.type;
	}
	/**
	 * Multiplies cellWidth2 to set how far the landing ring spreads before the small explosion.
	 */
	private float scale;
	/**
	 * Ring radius after landing; update grows it and draw reads it.
	 */
	private double travelled;
	public Drawable[] frames;
	public Drawable[] explosionFrames;
	private long duration;
	private FrameAnimation effect;
	/**
	 * Guards the one-time swap to the small explosion effect; cleared on landing.
	 */
	private boolean exploded = false;
	public int explosionIndex = 0;
	public long lastExplosionTime = 0;
	public long lastFrameTime = 0;
	public int frameIndex = 0;
	public long startTime;
	public float spinSpeed = 10;
	private float targetX;
	private float targetY;
	private float originX;
	private float originY;
	private int type;
	/**
	 * 0 while flying, 11 once landed and exploding, 1 when done.
	 */
	public int phase = 0;
	/**
	 * Starts in state 0, idle until setType sets state 1.
	 */
	public Bullet(GameEngine game) {
		super(game);
		frameIndex = 0;
		startTime = 0;
		this.state = 0;
	}
}
