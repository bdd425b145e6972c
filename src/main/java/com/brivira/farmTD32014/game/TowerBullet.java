/*
 * Models a projectile fired by a Turret at one Enemy: it picks its look and speed from a numeric
 * type and the owner's level, then moves and draws itself each frame. A caller passes the owner to
 * the constructor, then sets the target, position and type, and calls update and draw while state
 * is 1; update writes state 3 once the shot is over. Within that, phase tracks the stage: 0 while
 * flying, 11 while hit frames play at the target, and 1 for a lingering area effect or a last
 * step. Types fly in one of four ways: homing shots, shots that rise and then drop, beams
 * stretched from the launch point, and one type that only animates and then deals damage. Area
 * effects read enemies from the game's sorted unit list and take their numbers from config tables
 * indexed by the owner's type, level and path.
 */
package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brivira.farmTD32014.widget.FrameAnimation;

/**
 * One shot from one turret; all progress lives in the fields below and is driven by update.
 */
public final class TowerBullet extends Sprite2 {
	
    /**
     * Enemy the shot flies to and damages; update does nothing while it is null.
     */
    public Enemy target;		
	
	/**
	 * Timer for the type 13 slow area; the shot ends once more than freezeDuration /
	 * game.spawnPerFrame ms have passed since lastFreezeTime.
	 */
	public long lastFreezeTime = 0L;
	public int freezeDuration=0;
	
	/**
	 * Timer for the type 12 freeze area. effectStartTime is taken at impact, so the hit-frame
	 * playback counts against effectDuration.
	 */
	public long effectStartTime=0L;
	public int effectDuration=0;
	
	/**
	 * Position in hitFrames and the wall-clock time it last advanced, used while phase is above 1.
	 */
	public int hitFrameIndex=0;
	public long lastHitFrameTime=0L;
	
	/**
	 * Index into frames, stepped every 100 ms of wall-clock time when frames holds more than one
	 * image, and wrapped to 0 past the end.
	 */
	public int frameIndex=0;	
		
	private int type;
    /**
     * Flight images chosen by setType; frames[0] is shown first and is used for the climb height
     * of types 9 and 10.
     */
    public Drawable[] frames;    
    public double damage;	
	
	/**
	 * Set when the type 11 ring reaches its limit, so the explosion animation is built only once
	 * per impact; cleared when a new impact starts the ring.
	 */
	private boolean exploded = false;
	public long lastFrameMillis=0L;
	private FrameAnimation animation;
	private long frameInterval = 200L;
	private long pauseStart = 0L;
	/**
	 * Reference point of the flight: the launch point for beams, and for types 9 and 10 the point
	 * above the screen they climb to, later replaced by the target's y.
	 */
	private float startX;	
	private float startY;	
	/**
	 * Extra upward shift subtracted from posY on curved flights. The first update sees 10, which
	 * is above 3, so it drops to 0 and then grows.
	 */
	public float drift=10;
	
	/**
	 * 0 in flight, 11 while hit frames play at the target, 1 for a lingering effect or the last
	 * update before state 3.
	 */
	private int phase=0;
	
	/**
	 * Images played at the target after impact; setType gives every type a shared three-image
	 * burst, and some types and levels replace it.
	 */
	public Drawable[] hitFrames;	
	
	/**
	 * Beam lifetime counter, filled on the first beam update and reduced by elapsed on every
	 * update.
	 */
	public long lifeRemaining;
	/**
	 * Divides spawnPerFrame * elapsed to give the fraction of one cell moved per update, so a
	 * smaller value means a faster shot.
	 */
	private long travelDuration;
	
	/**
	 * Turret that fired the shot; its type, level and pathIndex index every config table used
	 * here.
	 */
	public Turret owner;
	/**
	 * Radius of the type 11 burst ring, grown after impact and used to push each drawn copy
	 * outward.
	 */
	private double distanceTravelled = 0.0;


	/**
	 * Starts in state 0 with no frame progress; draw and update do nothing until state becomes 1.
	 */
	public TowerBullet(GameEngine game,Turret owner ) {
		super(game);
		this.frameIndex = 0;
		this.lifeRemaining = 0L;
		this.state = 0;
		this.owner=owner;
	}
	
    /**
     * Records the launch point as well as the position. The beam branch measures from startX and
     * startY. Types 9 and 10 need posX set before setType, because setType copies it into startX
     * and replaces startY.
     */
    public final void setPosition(float x, float y) {
        posX = x;
        posY = y;
		this.startX=x;
		this.startY=y;
    }
	
	/**
	 * Levels other than 1 and 2 are treated as level 3 throughout. An owner is required, since
	 * every case reads owner.level.
	 */
	public final void setType(int type) {
        this.type = type;
		
		hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.zidanbaozha1),game.getCachedDrawable(R.drawable.zidanbaozha2),game.getCachedDrawable(R.drawable.zidanbaozha3)};
		animation=null;
				
        switch (this.type) {
			case 0:				
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.hulu)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluwang_1_1)};
					int[] animationIds = new int[] { R.drawable.gongji_hulu_1_1 };					
					int[] durations = new int[] { 111111 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluwang_2_1)};
					int[] animationIds = new int[] { R.drawable.gongji_hulu_2_1 };					
					int[] durations = new int[] { 111111 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}
				// 200000000/3L is long division and gives 66666666, about three times faster than
				// the 200000000 most types use.
				travelDuration=200000000/3L;			
				break;
			case 1:
				frames = new Drawable[]{game.getCachedDrawable(R.drawable.missile)};				
				travelDuration=500000000/3L;				
				break;
			case 2:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_3)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_1_3)};					
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_2_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_2_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_2_4_2_3)};					
				}	
				// Types 2 and 3 take the beam branch of update, which places the sprite from
				// startX and startY instead of stepping it by travelDuration.
				travelDuration=Long.MAX_VALUE;				
				break;
			case 3:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_3)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_1_3)};					
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_2_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_2_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_3_4_2_3)};					
				}				
				travelDuration=Long.MAX_VALUE;				
				break;				
			case 4:				
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_1_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_1_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_1_1_3)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_2_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_2_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_2_1_3)};					
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.tomato_bullet_3_1_1), game.getCachedDrawable(R.drawable.tomato_bullet_3_1_2), game.getCachedDrawable(R.drawable.tomato_bullet_3_1_3)};					
				}				
				// 1000000000/5L equals 200000000, the same value as the default.
				travelDuration=1000000000/5L;
				break;
			case 5:
	            frames = new Drawable[]{game.getCachedDrawable(R.drawable.bullet)};
				travelDuration=1000000000/3L;
				break;
			case 6:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumichuji_1), game.getCachedDrawable(R.drawable.yumichuji_2), game.getCachedDrawable(R.drawable.yumichuji_3)};			
					int[] animationIds = new int[] { R.drawable.yumichujileipi_1,R.drawable.yumichujileipi_2,R.drawable.yumichujileipi_3 };
					int[] durations = new int[] { 80, 80, 80 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumiwang_2_1),game.getCachedDrawable(R.drawable.yumiwang_2_2),game.getCachedDrawable(R.drawable.yumiwang_2_3)};	
					int[] animationIds = new int[] { R.drawable.yumiwang_leipi_2_1,R.drawable.yumiwang_leipi_2_2,R.drawable.yumiwang_leipi_2_3 };
					int[] durations = new int[] { 80, 80, 80 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}else{
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumiwang_3_1),game.getCachedDrawable(R.drawable.yumiwang_3_2),game.getCachedDrawable(R.drawable.yumiwang_3_3)};	
					int[] animationIds = new int[] { R.drawable.yumiwang_leipi_3_1,R.drawable.yumiwang_leipi_3_2,R.drawable.yumiwang_leipi_3_3 };
					int[] durations = new int[] { 80, 80, 80 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}				
						
				travelDuration=100000000L;
				break;
			case 7:
	            frames = new Drawable[]{game.getCachedDrawable(R.drawable.bullet)};
				travelDuration=1000000000/3L;
				break;
			case 8:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.hulu)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.binghulu_1_1)};
					
					// Writes to target, so for type 8 at levels 2 and 3 setTarget must run before
					// setType.
					target.frozenAnimation = game.getCachedAnimation(R.anim.frozen_animation);
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.binghulu_2_1)};					
					
					target.frozenAnimation = game.getCachedAnimation(R.anim.frozen_animation1);
				}				
				travelDuration=200000000L;
				break;
			case 9:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumichuji_1), game.getCachedDrawable(R.drawable.yumichuji_2), game.getCachedDrawable(R.drawable.yumichuji_3)};			
					int[] animationIds = new int[] { R.drawable.yumichujileipi_1,R.drawable.yumichujileipi_2,R.drawable.yumichujileipi_3 };
					int[] durations = new int[] { 80, 80, 80 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();							
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumihuoyan_1_1),game.getCachedDrawable(R.drawable.yumihuoyan_1_2),game.getCachedDrawable(R.drawable.yumihuoyan_1_3)};					
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumihuoyan_2_1),game.getCachedDrawable(R.drawable.yumihuoyan_2_2),game.getCachedDrawable(R.drawable.yumihuoyan_2_3)};					
				}								
				
				// Types 9 and 10 climb straight up from the launch x to just above the top edge,
				// at a negative startY equal to the first frame's height.
				startX = posX;
	        	startY =-frames[0].getIntrinsicHeight();
	        	
				// Half the default travelDuration, so each update moves twice as far.
				travelDuration=100000000L;
				break;
				
			case 10:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yumichuji_1), game.getCachedDrawable(R.drawable.yumichuji_2), game.getCachedDrawable(R.drawable.yumichuji_3)};			
					int[] animationIds = new int[] { R.drawable.yumichujileipi_1,R.drawable.yumichujileipi_2,R.drawable.yumichujileipi_3 };
					int[] durations = new int[] { 80, 80, 80 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yuminailao_1_2)};
					hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.yuminailao_1_3),game.getCachedDrawable(R.drawable.yuminailao_1_4),game.getCachedDrawable(R.drawable.yuminailao_1_5),game.getCachedDrawable(R.drawable.yuminailao_1_6),game.getCachedDrawable(R.drawable.yuminailao_1_7)};
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.yuminailao_2_2)};
					hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.yuminailao_2_3),game.getCachedDrawable(R.drawable.yuminailao_1_4),game.getCachedDrawable(R.drawable.yuminailao_2_5),game.getCachedDrawable(R.drawable.yuminailao_2_6),game.getCachedDrawable(R.drawable.yuminailao_2_7)};
				}				
				
				startX = posX;
	        	startY =-frames[0].getIntrinsicHeight();
	        	
				travelDuration=100000000L;
				break;
			case 11:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengchuji)};
					hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.huashengbaozha_2_1),game.getCachedDrawable(R.drawable.huashengbaozha_2_2),game.getCachedDrawable(R.drawable.huashengbaozha_2_3),game.getCachedDrawable(R.drawable.huashengbaozha_2_4),game.getCachedDrawable(R.drawable.huashengbaozha_2_5),game.getCachedDrawable(R.drawable.huashengbaozha_2_6)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengwang_1_1)};
					hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.huashengbaozha_2_1),game.getCachedDrawable(R.drawable.huashengbaozha_2_2),game.getCachedDrawable(R.drawable.huashengbaozha_2_3),game.getCachedDrawable(R.drawable.huashengbaozha_2_4),game.getCachedDrawable(R.drawable.huashengbaozha_2_5),game.getCachedDrawable(R.drawable.huashengbaozha_2_6)};
					
					int[] animationIds = new int[] { R.drawable.huashengbaozhahuoqiu };					
					int[] durations = new int[] { 100111 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengwang_2_1)};
					hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.huashengbaozha_2_1),game.getCachedDrawable(R.drawable.huashengbaozha_2_2),game.getCachedDrawable(R.drawable.huashengbaozha_2_3),game.getCachedDrawable(R.drawable.huashengbaozha_2_4),game.getCachedDrawable(R.drawable.huashengbaozha_2_5),game.getCachedDrawable(R.drawable.huashengbaozha_2_6)};
					
					int[] animationIds = new int[] { R.drawable.huashengbaozhahuoqiu };					
					int[] durations = new int[] { 100111 };
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
				}				
	        						
				travelDuration=200000000L;
				break;
				
			case 12:
				{	
					int[] animationIds=null;
					int[] durations=null;	
					if(owner.level==1){
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengchuji)};						
					}else if(owner.level==2){
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengyouzidan)};
						hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.huashengyou_1_1),game.getCachedDrawable(R.drawable.huashengyou_1_2),game.getCachedDrawable(R.drawable.huashengyou_1_3),game.getCachedDrawable(R.drawable.huashengyou_1_4),game.getCachedDrawable(R.drawable.huashengyou_1_5)};	
					}else{//3
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengyouzidanxiao)};						
						hitFrames=new Drawable[]{game.getCachedDrawable(R.drawable.huashengyou_2_1),game.getCachedDrawable(R.drawable.huashengyou_2_2),game.getCachedDrawable(R.drawable.huashengyou_2_3),game.getCachedDrawable(R.drawable.huashengyou_2_4),game.getCachedDrawable(R.drawable.huashengyou_2_5)};
					}					
					
					// For types 12 and 13 this animation is the area graphic; its width also sets
					// the radius of the freeze or slow.
					animationIds = new int[] {R.drawable.slide1,
							R.drawable.slide2, R.drawable.slide3 };
					durations = new int[] { 100,100,100 };					
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();
						
					travelDuration=200000000L;
					break;
				}
			case 13:
				{	
					int[] animationIds=null;
					int[] durations=null;	
					if(owner.level==1){
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengchuji)};						
					}else if(owner.level==2){
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengjiang_1_1)};						
					}else{//3
						frames = new Drawable[]{game.getCachedDrawable(R.drawable.huashengjiang_2_1)};						
					}					
					
					animationIds = new int[] { R.drawable.zaoze1, R.drawable.zaoze2, R.drawable.zaoze3 };
					durations = new int[] { 100,100,100 };					
					animation = new FrameAnimation(animationIds, durations, game, true);
					animation.setLooping(false);
					animation.start();	
					
					travelDuration=200000000L;
					break;
				}
			case 14:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.hulu)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluxiongdi_1_1_1),game.getCachedDrawable(R.drawable.huluxiongdi_1_1_2),game.getCachedDrawable(R.drawable.huluxiongdi_1_1_3)};
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluxiongdi_2_1_1),game.getCachedDrawable(R.drawable.huluxiongdi_2_1_2),game.getCachedDrawable(R.drawable.huluxiongdi_2_1_3)};
				}				
				travelDuration=200000000L;
				break;
			case 15:
				if(owner.level==1){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.hulu)};
				}else if(owner.level==2){
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluxiongdi_3_1_1),game.getCachedDrawable(R.drawable.huluxiongdi_3_1_2),game.getCachedDrawable(R.drawable.huluxiongdi_3_1_3)};
				}else{//3
					frames = new Drawable[]{game.getCachedDrawable(R.drawable.huluxiongdi_3_2_1),game.getCachedDrawable(R.drawable.huluxiongdi_3_2_2),game.getCachedDrawable(R.drawable.huluxiongdi_3_2_3)};
				}	
				travelDuration=200000000L;
				break;
			default:
	            frames = new Drawable[]{game.getCachedDrawable(R.drawable.bullet)};
				travelDuration=200000000L;
				break;
        }
		
		
		// Shows the first frame and puts the shot back in state 0.
		setImage(frames[0]);		
		this.state = 0;


    }
	
	public final void setFrameInterval(long interval) {
		this.frameInterval = interval;
	}
	
	/**
	 * rotation is stored 90 degrees ahead of the drawing angle, so it is lowered for drawing and
	 * raised again at the end.
	 */
	@Override
	public final void draw(Canvas canvas) {
		if (this.state == 1) {
			this.rotation -= 90.0F;
			
			// Type 6 draws no sprite at its own position. It paints the image as two vertical
			// strips from the top of the canvas: one ending at the shot's y, and one centred on
			// the target and ending at the target's y. Each strip is stretched horizontally by
			// scaleX around the shot.
			if(type==6){
				if ((this.state != 1) || (this.image == null) || (this.target == null)
						|| (this.target.state != 1)) {
					return;
				}
				
				int heightEndY = (int) posY;
				int left = (int) (posX - this.image.getIntrinsicWidth() / 2.0D);
				canvas.save();
				
				canvas.scale(this.scaleX, 1.0F, this.posX, this.posY);
				
				this.image.setBounds(left, 0, this.image.getIntrinsicWidth() + left,
						heightEndY);
				this.image.draw(canvas);
				canvas.restore();
				
				int heightEndY2 = (int) (target.posY);
				int left2 = (int) (target.posX - this.image.getIntrinsicWidth() / 2.0D);
				canvas.save();
				
				canvas.scale(this.scaleX, 1.0F, this.posX, this.posY);
				
				this.image.setBounds(left2, 0, this.image.getIntrinsicWidth() + left2,
						heightEndY2);
				this.image.draw(canvas);
				canvas.restore();
			}else{
				super.draw(canvas);
			}
			
			
			// These clauses reduce to: animation, owner and target present, type 11, and phase
			// above 0. The type 12/13 and type 0/6 clauses always hold for type 11.
			if ((this.animation != null) && (this.owner != null)
					&& (this.target != null) && (this.state == 1)
					&& (((this.type != 12) && (this.type != 13)) || (this.phase != 1))
					&& (((this.type != 0) && (this.type != 6)) || (this.phase > 0))
					&& (this.type == 11) && (this.phase > 0)) {
				
				// Level 3 owners get eight copies, all others four.
				int copies = 4;
				if (this.owner.level == 3) {
					copies = 8;
				}
				
				// one copy of the effect per direction around the bullet
				for (int i = 0; i < copies; i++) {
					canvas.save();
					// The copies are spaced 360 / copies degrees apart: 90 degrees for 4 copies, 45 for
					// 8. Each one is pushed outward by distanceTravelled, so the ring widens as
					// the explosion runs.
					canvas.rotate(this.rotation + i * 360 / copies, this.posX, this.posY);
			
					// Before rotation, each copy's box sits distanceTravelled to the right of the
					// centre, so the rotation places it on a circle of that radius.
					float left = this.posX + (float) this.distanceTravelled
							- this.animation.getWidth() / 2.0F;
					float right = left + this.animation.getWidth();
					float top = this.posY - this.animation.getHeight() / 2.0F;
					float bottom = this.posY + this.animation.getHeight() / 2.0F;
					this.animation.setBounds(left, top, right, bottom);
					this.animation.draw(canvas);
					
					canvas.restore();
				}
			}
			
			this.rotation = 90.0F + this.rotation;
		}
	}
    /**
     * Also resets phase to 0, so a reused shot starts in flight.
     */
    public final void setTarget(Enemy enemy) {
        this.target = enemy;
		phase=0;
    }
	/**
	 * Runs only for an active shot with a target. When the owner is missing, inactive or disabled,
	 * the shot ends at once and the target's movement state and speed are put back. Otherwise
	 * movement is progress = spawnPerFrame * elapsed / travelDuration, measured in cells.
	 */
	public final void update(long elapsed) {
		if ((this.state == 1) && (this.target != null)) {
			if (((this.owner != null) && (this.owner.state == 1))
					&& (!this.owner.disabled)) {
				double progress;
				if (this.animation != null) {
					this.animation.update();
				}
				long currentTime = System.currentTimeMillis();
				
				// Flight frames cycle on wall-clock time, independent of elapsed.
				if ((currentTime - this.lastFrameMillis > 100L)
						&& (this.frames.length > 1)) {
					this.frameIndex += 1;
					this.lastFrameMillis = System.currentTimeMillis();
				}
				if (this.frameIndex >= this.frames.length) {
					// Type 6 never moves. It deals its damage once, when its frame sequence runs
					// past the last frame, and ends there.
					if (this.type == 6) {
						this.phase = 1;
						this.state = 3;
						this.target.hit(this.damage, this.owner);
					}
					this.frameIndex = 0;
				}
				if (this.frames.length > 1) {
					setImage(this.frames[this.frameIndex]);
				}
				// Only owner type 0 on path 0 at level 2 or 3 keeps its draw offsets; every other
				// shot has them cleared on each update.
				boolean isSpecial = ((this.owner.type == 0) && (this.owner.pathIndex == 0))
						&& ((this.owner.level == 2) || (this.owner.level == 3));
								
				if (!isSpecial) {
					this.offsetX = 0.0F;
					this.offsetY = 0.0F;
				}
				// Above level 1, the type 11 ring grows by a quarter of threshold per update until
				// it is within screenWidth*32/800 of threshold. Example: threshold 100 on an
				// 800-wide screen gives a margin of 32, so distanceTravelled goes 0, 25, 50, 75,
				// and the fourth check (75 >= 68) builds the explosion.
				if ((this.type == 11) && (this.owner.level > 1) && (this.phase > 0)) {
					double threshold = game.cellWidth2 * GameConfig.TOWER_SPEED_BONUS[owner.type][owner.level-1][owner.pathIndex];
										
					if (this.distanceTravelled >= threshold - GameConfig.screenWidth*32/800) {
						if (!this.exploded) {
							
							this.exploded = true;
							int[] animationIds = new int[] { R.drawable.huashengbaozhaxiao_2_1,R.drawable.huashengbaozhaxiao_2_2,R.drawable.huashengbaozhaxiao_2_3,R.drawable.huashengbaozhaxiao_2_4,R.drawable.huashengbaozhaxiao_2_5,R.drawable.huashengbaozhaxiao_2_6 };
							int[] durations = new int[] { 100, 100, 100, 100, 100, 100 };
							this.animation = new FrameAnimation(
									animationIds, durations, game,
									true);
							this.animation.setLooping(false);
							this.animation.start();
							this.animation.setAnimationListener(new StateSetter(this));
							
						}
					} else {
						this.distanceTravelled = threshold / 4.0D + this.distanceTravelled;
					}
				}
				// Hit playback: the shot sits on the target and steps through hitFrames every 100
				// / spawnPerFrame ms, e.g. every 50 ms when spawnPerFrame is 2. Past the last
				// image it drops to phase 1, and every type except 11 and 12 also ends here.
				if (this.phase > 1) {
					this.posX = this.target.posX;
					this.posY = this.target.posY;
					if (this.hitFrameIndex >= this.hitFrames.length) {
						this.phase = 1;
						if ((this.type != 11) && (this.type != 12)) {
							this.state = 3;
						}
					} else {
						setImage(this.hitFrames[this.hitFrameIndex]);
						// While the type 11 burst plays, its size is set to the owner's range.
						if (this.type == 11) {
							this.width = this.owner.range;
							this.height = this.owner.range;
						}
					}
					if (System.currentTimeMillis()
							- this.lastHitFrameTime > 100
							/ game.spawnPerFrame) {
						this.hitFrameIndex += 1;
						this.lastHitFrameTime = System.currentTimeMillis();
					}
				} else if (this.phase == 1) {						
					// Type 12 keeps freezing enemies near the impact point, with no sprite shown,
					// until effectDuration / spawnPerFrame ms have passed since impact.
					if (this.type == 12) {
						long limit = this.effectDuration / game.spawnPerFrame;
						if (System.currentTimeMillis() - this.effectStartTime > limit) {
							this.state = 3;
							this.phase = 0;
							this.frameIndex = 0;
						}else{
							this.freezeNearbyEnemies();
							setImage(null);
						}
					} else if (this.type == 13) {
						// Type 13 does the same with its slow area and freezeDuration.
						long limit = this.freezeDuration / game.spawnPerFrame;
						if (System.currentTimeMillis() - this.lastFreezeTime > limit) {
							this.state = 3;
							this.phase = 0;
							this.frameIndex = 0;
						}else{
							this.hitNearbyEnemies();
							setImage(null);
						}
					} else {
						// Every other type finishes on its first update in phase 1.
						this.state = 3;
						this.phase = 0;
						this.frameIndex = 0;
					}
				} else {					
					// A target that is no longer active ends the shot.
					if ((this.target != null) && (this.target.state != 1)) {
						this.lifeRemaining = 0L;
						this.phase = 0;
						this.frameIndex = 0;
						this.state = 3;
					}
					// Flight by type: 2, 3 and 4 are beams; 6 does not move; 9 and 10 rise and
					// drop; 0, 8, 14 and 15 home in on an upward-bent path; all others home in a
					// straight line and splash on arrival.
					if ((this.type != 2) && (this.type != 3) && (this.type != 4)) {
						if (this.type != 6) {
							if ((this.type != 10) && (this.type != 9)) {
								if ((this.type != 8) && (this.type != 0) && (this.type != 14) && (this.type != 15)) {
									// homing bullet that hits on arrival
									double dx=this.target.posX-this.posX;
									double dy=this.target.posY-this.posY;
									double distance=Math.sqrt(dx*dx+dy*dy);
									// This is the angle toward the target in degrees, plus 90.
									// Moving by the sine of it in x and minus the cosine in y then
									// heads straight at the target. For a target directly to the
									// right, dx > 0 and dy = 0 give 90 degrees, so x grows by
									// progress*cellWidth2 and y stays the same.
									this.rotation = (float) (Math.atan2(dy, dx) * 360.0D / 6.283185307179586D) + 90.0F;
									progress = (double) (game.spawnPerFrame * elapsed) / travelDuration;
									// Hits when this update's step would reach the target's near
									// edge, half its height short of its centre. Example: progress
									// 0.25 with cellWidth2 40 is a step of 10, so a target 25 away
									// with height 40 (edge at 5) is hit.
									if (game.cellWidth2 * progress > distance - this.target.height / 2) {
										if (this.owner != null) {
											// Damages around the target, passing the config value
											// at the owner's type, level and path as the first
											// argument.
											this.target.splashHit(GameConfig.TOWER_SPEED_BONUS[owner.type][owner.level-1][owner.pathIndex], this.damage, this.target.posX, this.target.posY, this.owner);
										}
										this.posX = this.target.posX;
										this.posY = this.target.posY;
										// Type 11 starts a fresh ring and hit playback. Type 12
										// freezes at once, starts its timer and plays hit frames.
										// Type 13 slows at once and goes straight to its lingering
										// phase. Other types end.
										if (this.type == 11) {
											this.distanceTravelled = 0.0;
											this.exploded = false;
											this.frameIndex = 0;
											this.phase = 11;
										} else if (this.type == 12) {
											this.freezeNearbyEnemies();
											this.effectDuration = GameConfig.towerEffectDuration[owner.type][owner.level-1][owner.pathIndex];
											this.effectStartTime = System.currentTimeMillis();
											this.phase = 11;
										} else if (this.type == 13) {
											this.hitNearbyEnemies();
											setImage(null);
											this.freezeDuration = GameConfig.towerEffectDuration[owner.type][owner.level-1][owner.pathIndex];
											this.lastFreezeTime = System.currentTimeMillis();
											this.phase = 1;
										} else {
											this.state = 3;
										}
									} else {
										double angle = 0.017453292519943295D * this.rotation;
										this.posX += (float) Math.round(Math.sin(angle) * progress * game.cellWidth2);
										this.posY -= (float) Math.round(progress * Math.cos(angle) * game.cellHeight2);
									}
								} else {
									double dx=this.target.posX-this.posX;
									double dy=this.target.posY-this.posY;
									double distance=Math.sqrt(dx*dx+dy*dy);
									this.rotation = (float) (Math.atan2(dy, dx) * 360.0D / 6.283185307179586D) + 90.0F;
									progress = (double) (game.spawnPerFrame * elapsed) / travelDuration;
									
									// Same arrival test with 5 units of extra margin. Type 8 also
									// freezes the target and skips hit playback by going to phase
									// 1.
									if (game.cellWidth2 * progress - 5.0D > distance - this.target.height / 2) {
										this.target.hit(this.damage, this.owner);
										this.phase = 11;
										if (this.type == 8) {
											this.target.freeze(this.owner, GameConfig.towerEffectDuration[this.owner.type][this.owner.level-1][this.owner.pathIndex]);
											phase=1;
										}
										this.frameIndex = 0;
									} else {
										// Drift rises from 0 by 0.1 per update until it reaches 1,
										// then creeps up by 0.001; once above 3 it restarts at 0.
										// Subtracting it from posY bends the path upward.
										if (this.drift < 1.0F) {
											drift=(float) (this.drift+0.1);									
										} else if (this.drift > 3.0F) {
											drift=0.0F;
										} else {
											this.drift += 0.001F;
										}
										double angle = 0.017453292519943295D * this.rotation;
										this.posX += (float) Math.round(Math.sin(angle) * progress * game.cellWidth2);
										this.posY = this.posY - Math.round(progress * Math.cos(angle) * game.cellHeight2) - this.drift;
									}
								}
							} else {
								double dx=this.target.posX-this.posX;
								double dy=this.target.posY-this.posY;
								double distance=Math.sqrt(dx*dx+dy*dy);
								this.rotation = (float) (Math.atan2(dy, dx) * 360.0D / 6.283185307179586D) + 90.0F;
								progress = (double) (game.spawnPerFrame * elapsed) / travelDuration;
								
								// Types 9 and 10 can hit only after the climb, once startY has
								// been replaced by the target's positive y.
								if ((game.cellWidth2 * progress - 5.0D > distance - this.target.height / 2) && (this.startY > 0.0F)) {
									// Type 9 burns the target and ends through phase 1; type 10
									// sticks it and plays hit frames through phase 11. Both also
									// deal direct damage.
									if (this.type == 9) {										
										phase=1;																			
										this.target.burn(this.owner);								    
									} else if (this.type == 10) {
										phase=11;
										this.target.stick(this.owner);
									}
										
									this.target.hit(this.damage, this.owner);
									this.frameIndex = 0;									
								} else {
									if (this.drift < 1.0F) {
										drift=(float) (this.drift+0.1);									
									} else if (this.drift > 3.0F) {
										drift=0.0F;
									} else {
										this.drift += 0.001F;
									}
									
									// rises off the top of the screen, then drops onto the target
									double vx=this.startX-this.posX;
									double vy=this.startY-this.posY;
									Math.sqrt(vx*vx+vy*vy);
									
									// With startX equal to posX the angle is vertical. While
									// startY is above the shot, rotation is 0 and posY falls, so
									// the shot climbs; after the swap startY is below it, rotation
									// becomes 180 and posY grows. Only y is stepped here; x is set
									// from the target.
									this.rotation = (float) (Math.atan2(vy, vx) * 360.0D / 6.283185307179586D) + 90.0F;
									double angle = 0.017453292519943295D * this.rotation;
									this.posY = this.posY - Math.round(progress * Math.cos(angle) * game.cellHeight2) - this.drift;
									
									// Once the climb passes startY above the screen, the shot
									// jumps to the target's x and aims at the target's y as it is
									// at this moment.
									if ((this.posY <= this.startY) && (this.startY <= 0.0F)) {
										this.startY=target.posY;
										this.posX=target.posX;
										this.startX=this.posX;	
									}
									// During the drop, the shot follows the target's x on every
									// update.
									if(this.startY>0.0F){
										this.posX=target.posX;
										this.startX=this.posX;	
									}
								}
							}
						}
					} else {
						// beam stretched between the start point and the target
						if(this.lifeRemaining==0L){
							if(this.type == 9){
								this.lifeRemaining=200000003L;
							}else{
								this.lifeRemaining=200000000L*GameConfig.lifeFactor;
							}	
						}
						
						this.lifeRemaining -= elapsed;									
						
						if(this.type == 9){
							if (!this.target.targetable) {
								this.state = 3;
								setImage(null);
							} else {
								System.currentTimeMillis();
							}
						}
						
						if (this.type != 9) {
							// A beam ends when the target leaves range, and the owner's shot count
							// is cleared.
							if (!this.owner.isInRange(this.target, this.owner.range)) {
								this.state = 3;
								this.owner.shotCount=0;	
							} else if ((this.owner != null) && (owner.getFrameIndex() >= owner.frames.length)) {
								if(owner.attacking){
									this.target.hit(this.damage, this.owner);								    
									
									this.owner.shotCount--;
									if (this.owner.shotCount <= 0) {
										this.owner.shotCount = 0;
										this.owner.attacking = false;
									}
								}
								this.owner.advanceFrame();
							}
						}
						
						// The beam sprite sits at the midpoint of start and target, turned toward
						// the target, with its height equal to the distance. Example: start (0,0)
						// and target (30,40) give position (15,20) and height 50. When the target
						// is on the start point, the previous geometry is kept.
						double vx=this.target.posX-this.startX;
						double vy=this.target.posY-this.startY;
						
						if ((vx != 0.0D) || (vy != 0.0D)) {
							double distance=Math.sqrt(vx*vx+vy*vy);
							this.rotation = (90.0F + (float) (360.0D * Math
									.atan2(vy, vx) / 6.283185307179586D));
							
							this.posX = ((float) (vx / 2.0D) + this.startX);
							this.posY = (this.startY + (float) (vy / 2.0D));
							
							this.height = ((int) distance);
						}
					}
				}
			} else {
				// The target gets back its base speed and is restored, so a shot whose turret
				// stops cannot leave it altered.
				this.state = 3;
				this.target.moveState=3;
				this.target.setSpeed(this.target.baseSpeed);
				this.target.restore();
			}
		}
	}
	
	/**
	 * Draws the effect animation centred on the shot for types 12 and 13 once they have left
	 * flight; other types draw nothing here. Uses the same 90-degree rotation offset as draw.
	 */
	public final void drawEffect(Canvas canvas) {
		if (this.state == 1) {
			
			this.rotation -= 90.0F;
			boolean ready = (this.animation != null) && (this.owner != null)
					&& (this.target != null);
			if (ready && (this.state == 1)) {
				boolean isSpecial = ((this.type == 12)||(this.type == 13)) && (phase > 0);
				if (isSpecial) {
					float left = this.posX - this.animation.getWidth() / 2.0F;
					float right = left + this.animation.getWidth();
					float top = this.posY - this.animation.getHeight() / 2.0F;
					float bottom = this.posY + this.animation.getHeight() / 2.0F;
					this.animation.setBounds(left, top, right, bottom);
					this.animation.draw(canvas);
				} else if ((this.type == 0) || (this.type == 6)) {
				}
			}
			
			this.rotation += 90.0F;
		}
	}
	
	/**
	 * After the base reset, drops the target, owner and frame arrays and releases the effect
	 * animation, so the reset shot holds none of them.
	 */
	@Override
	public final void reset() {
		super.reset();
		this.target = null;
		this.owner = null;
		this.frames = null;
		this.hitFrames=null;
		if (this.animation != null) {
			this.animation.release();
			this.animation = null;
		}
	}	
	
	// Slows every enemy inside the effect's radius.
	private void hitNearbyEnemies() {		
		// Scans the first game.targetCount entries of game.sortedUnits as enemies, with a radius
		// of half the effect animation's width. Speed uses a fixed factor apart from slowRate: 0.6
		// of baseSpeed at level 2 and 0.8 otherwise, so a base of 2.0 gives 1.2 or 1.6. This runs
		// on every update of the lingering phase, so enemies still inside have their slow fields
		// written again.
		for(int i=0;i<game.targetCount;i++){
			Enemy enemy=(Enemy)game.sortedUnits.get(i);
			double dx=enemy.posX-posX;
			double dy=enemy.posY-posY;
			double distance=Math.sqrt(dx*dx+dy*dy);
			
			if (distance<animation.getWidth()/2.0D){
				enemy.slowed = true;
				enemy.slowDuration = GameConfig.TOWER_SLOW_DURATION[owner.type][owner.level-1][owner.pathIndex];
				enemy.slowRate = GameConfig.TOWER_SLOW_PERCENT[owner.type][owner.level-1][owner.pathIndex];
				enemy.setSpeed(enemy.baseSpeed * (owner.level==2?0.6F:0.8F));				
			}
		}
	}	
	
	// Stops every enemy inside the effect's radius that is not frozen yet.
	private void freezeNearbyEnemies(){
		// Uses the same scan and radius as hitNearbyEnemies. Enemies already frozen are skipped
		// and keep their freezeStart, so staying in the area does not extend a freeze.
		for(int i=0;i<game.targetCount;i++){
			Enemy enemy=(Enemy)game.sortedUnits.get(i);
	        double dx=enemy.posX-posX;
	        double dy=enemy.posY-posY;
	        double distance=Math.sqrt(dx*dx+dy*dy);
	        if (distance<animation.getWidth()/2 && !enemy.frozen){
		    	
	        	enemy.freezeDuration = GameConfig.towerEffectDuration[owner.type][owner.level-1][owner.pathIndex];
	        	enemy.frozen = true;
		    	enemy.setSpeed(0.0);
		    	enemy.freezeStart = System.currentTimeMillis();
	        }	        
		}
	}

}
