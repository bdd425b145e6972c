/*
 * Draws an animated menu screen into a fixed 800 by 480 bitmap and stretches that bitmap over the
 * view on every frame. onDraw drives the whole screen. It runs the one-time setup in
 * initOnFirstDraw, then advances the particles, the rotation counter and the sliding menu and bar
 * positions in updateFrame. It then paints the background, the particles, a flying bird,
 * frame-cycled task art and three swaying items with shadows, and invalidates itself so the next
 * frame follows. setGame must be called before the first draw, since setup reads the game's popup
 * and flags, and touches are consumed and only clear the click flags.
 */
package com.brivira.farmTD32014.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallatro.xitong.util.Achievement;

import java.util.ArrayList;
import java.util.Random;

public class CaiDanView extends View
{
	private TNTnew game;
	private Handler handler;
	
	//菜单当前的Y坐标
	public float currentMenuY;
	public float currentBarY;

	private int boardX = (int) (213*GameConfig.artScale);//图片在屏幕上绘制的x坐标
	/**
	 * boardY is moved by the sway steps in onDraw, and one full pass through boardOffsets adds
	 * 10+5+3+0+0-3-5-10 = 0, so the board returns to its start every 8 steps.
	 */
	private int boardY = (int) (179*GameConfig.offsetY);//图片在屏幕上绘制的y坐标
	
	private int signX=(int)(331*GameConfig.artScale);
	/**
	 * signY sways the same way through signOffsets, whose 5 steps also sum to zero.
	 */
	private int signY=(int)(225*GameConfig.offsetY);
	
	private int cloudX=(int)(437*GameConfig.artScale);
	/**
	 * cloudY sways through cloudOffsets, which sum to zero over its 8 steps.
	 */
	private int cloudY=(int)(184*GameConfig.offsetY);
	
	private int bobTopY= (int) (358*GameConfig.offsetY);
	private int bobTopX= (int)(320 * GameConfig.offsetY); 
	private int figureX=(int)(137*GameConfig.artScale); 
	
	private int figureXRight=(int)(615*GameConfig.artScale);
	private int frame=0;
	private int bobBottomX = (int) (204*GameConfig.offsetY);
	private int bobBottomY= (int)(204 * GameConfig.offsetY); 

	private String viewTag="FarmTD3_ct_Menu_View";
	
	private boolean bobDown=true;
	private boolean blinkDown=true;
	private int swing=0,swing1=0;
	private boolean isFirstLoad=true;
	private boolean isMenuPopup=false;
	/**
	 * Time of the last popup; updateFrame hides the menu 5 s after it.
	 */
	private long menuTimer=0;
	private int frameIndex=0;
	/**
	 * Sway steps are applied one per tick and each array sums to zero, so a full cycle leaves the
	 * position unchanged while the matching shadow rectangle grows and shrinks by the same step on
	 * every side.
	 */
	private int[] boardOffsets={10,5,3,0,0,-3,-5,-10},signOffsets={15,5,0,-5,-15},cloudOffsets={10,5,3,0,0,-3,-5,-10};
	private int boardIndex=0;
	private long boardTime=0;
	private int signIndex=0;
	private long signTime=0;
	private int cloudIndex=0;
	private long cloudTime=0;
	/**
	 * Start of the bird's current 3 s wait; set in the constructor and again each time the bird
	 * returns to its start.
	 */
	private long timer=0;
	private int blinkOffset=0;
	
	public float settingsX = 370*GameConfig.artScale;
	public float settingsY = 421*GameConfig.offsetY;
	public float aboutX=33*GameConfig.artScale;
	public float aboutY=153*GameConfig.artScale;
	public float helpX=273*GameConfig.artScale;
	public float helpY=273*GameConfig.artScale;
	public float leftBarY=442*GameConfig.offsetY;
	public float walletX=481 * GameConfig.artScale;
	public float multiplierX=708 * GameConfig.artScale;
	public float multiplierY=0;
	public float menuY=432*GameConfig.offsetY;
	public float achievementX=660 * GameConfig.artScale;
	public float achievementY=30 * GameConfig.offsetY;
	public float musicX=30*GameConfig.artScale;
	public float musicY=30*GameConfig.offsetY;
	
	//粒子的X坐标
	public float particleX[]= new float[]{128*GameConfig.artScale,128*GameConfig.artScale,128*GameConfig.artScale};
	//粒子的Y坐标
	public float particleY[]=new float[]{13*GameConfig.offsetY,13*GameConfig.offsetY,13*GameConfig.offsetY};
	//粒子缩放比例的上限
	public float particleMaxScale[]=new float[]{1,1,1};
	//粒子缩放比例
	public float particleScale[]=new float[]{1,1,1};
	//粒子的角度
	public float particleAngle[]=new float[]{0,0,0};
	//粒子的移动速度
	public float particleSpeed[]=new float[]{2,2,2};
	//临时变量，随机生成的角度值
	public int angle=0;
	public float wealthTextX=176*GameConfig.artScale;
	public float wealthTextY = 11*GameConfig.offsetY;
	public float wealthRightX = 593*GameConfig.artScale;
	public float wealthRightY = 18*GameConfig.offsetY;
	public float multiplierTextX = 708*GameConfig.artScale;
	public float multiplierTextY = 10*GameConfig.offsetY;
	
	public final float boxX = 260*GameConfig.artScale;
	public final float boxY=62*GameConfig.offsetY;
	public final float boxWidth=169*GameConfig.artScale;
	public final float boxHeight=145*GameConfig.offsetY;
	
	public final float originX=0;
	public final float originY=0;

	public final float cornerX=665*GameConfig.artScale;
	public final float cornerY=0;
	
	//三级菜单坐标
	public float menu1X=76 * GameConfig.artScale;
	public float menu1Y=310 * GameConfig.offsetY;
	public float menu2X= 524 * GameConfig.artScale ;
	public float menu2Y= 310 * GameConfig.offsetY ;
	public float menu3X= 299 * GameConfig.artScale ;
	public float menu3Y = 310 * GameConfig.offsetY ;
	
	private Random randomGenerator=new Random();
	private int birdDirection=0;
	public long startTime=0;
	public long stopTime=0;
	private float driftX=0;
	private float driftSpeedX=0;
	private float driftY=0;
	private float driftSpeedY=0;
	private final float driftStep=0.5f;
	
	private int achievementCount=0;
	
	public boolean drawing=true;
	
	public int rotation=0;
	
	private Rect clip=new Rect();
	
	/**
	 * Offscreen frame at a fixed 800x480; every element is drawn here first and then scaled to the
	 * screen in one call.
	 */
	Bitmap buffer;
	private ArrayList first=new ArrayList();
	private ArrayList second=new ArrayList();
	private ArrayList third=new ArrayList();
	private boolean firstMenuTouched=false;
	private boolean secondMenuTouched=false;
	private boolean thirdMenuTouched=false;
	private boolean forthMenuTouched=false;
	private boolean fifthMenuTouched=false;
	private boolean checkAchievements=false;
	private Paint paint;
	/**
	 * Time of the last task frame change; the frames advance every 100 ms.
	 */
	private long frameTimer;
	
	public CaiDanView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Fixed-size buffer. onDraw stretches it to GameConfig.screenWidth by GameConfig.screenHeight.
		buffer = Bitmap.createBitmap(800,480,Bitmap.Config.ARGB_8888);
		paint=new Paint();
		// Starting both timers here means the bird first flies 3 s after construction.
		frameTimer=System.currentTimeMillis();
		timer=System.currentTimeMillis();
	}
	
	/**
	 * 更新动画
	 */
	private void updateFrame()
	{
		//超过5秒后菜单收起
		if(System.currentTimeMillis()-menuTimer>5000){
			// isMenuPopup is private and set true only in initOnFirstDraw, so the menu shows for 5
			// s after the first draw and then slides away for good.
			menuTimer=System.currentTimeMillis();
			isMenuPopup=false;
		}
		if(BitmapLoader.getInstance().particle!=null){
			//当粒子移出屏幕时，用随机数重置该粒子属性
			for(int i=0;i<particleMaxScale.length;i++){
				// Half the scaled particle size; a particle is reset once it is fully past the
				// left, top or right edge.
				float f= BitmapLoader.getInstance().particle.getWidth()*particleScale[i]/2f;
				float g= BitmapLoader.getInstance().particle.getHeight()*particleScale[i]/2f;
				if(particleX[i]<=-f||particleY[i]<=-g||particleX[i]>=f+GameConfig.screenWidth){
					// Reset gives a max scale of 1 to 2, a start at half size from (400, 265)
					// scaled, and a speed of 2 to 7 per frame.
					particleMaxScale[i]=1f+randomGenerator.nextFloat();
					particleScale[i]=0.5f;
					angle=randomGenerator.nextInt(180);
					// 0 to 179 degrees gives 0 to 3.12 radians. sin of those is never negative,
					// so Y never grows and particles never leave through the bottom.
					particleAngle[i]=(float) (angle*Math.PI/180);
					
					particleX[i]=400*GameConfig.artScale;
					particleY[i]=265*GameConfig.offsetY;
					particleSpeed[i]=randomGenerator.nextFloat()*5f+2;
				}
				float cc=particleSpeed[i];
				// Y subtracts the sine, so angles 0 to 179 degrees move up, to the left or to the
				// right.
				particleX[i]=(float) (particleX[i]+cc*Math.cos(particleAngle[i])*GameConfig.artScale);
				particleY[i]=(float) (particleY[i]-cc*Math.sin(particleAngle[i])*GameConfig.offsetY);
			
				if(particleScale[i]<particleMaxScale[i]){
					// Scale grows 0.005 per frame, so going from 0.5 to a max of 2 takes 300
					// frames, and it can pass the max by less than one step.
					particleScale[i]+=0.005f;
				}
			}
		}
		// Counts frames modulo 360: 360 is kept and 361 becomes 1.
		rotation++;
		if(rotation>360){
			rotation-=360;
		}
		
		if(isMenuPopup){
			//标准动画播放速度
			float f=10f*GameConfig.offsetY;
			if(currentMenuY>menuY){
				currentMenuY-=f;
			}
			// Clamp after the step so the last partial step lands exactly on the target, e.g. at
			// 437 a 10 px step gives 427, which is reset to 432.
			if(currentMenuY<menuY){
				currentMenuY=menuY;
			}
			if(currentBarY>leftBarY){
				currentBarY-=f;
			}
			if(currentBarY<leftBarY){
				currentBarY=leftBarY;
			}
			
		} else {
			float f=10*GameConfig.offsetY;
			// The hidden menu keeps its gap to the hidden bar at 480. With offsetY 1 this is 480 +
			// 432 - 442 = 470.
			float hiddenMenuY=menuY+480-leftBarY;
			if(currentMenuY<hiddenMenuY){
				currentMenuY+=f;
			}
			if(currentMenuY>hiddenMenuY){
				currentMenuY=hiddenMenuY;
			}
			// The bar hides at 480, the bottom edge of the buffer, and this value is not scaled.
			if(currentBarY<480){
				currentBarY+=f;
			}
			if(currentBarY>480){
				currentBarY=480;
			}
		}
		
	}
	
	/**
	 * 首次绘制时初始化菜单和粒子
	 */
	private void initOnFirstDraw(){
		// Runs once, because isFirstLoad goes false at the end and later calls skip the block.
		if(isFirstLoad){
			// game must already be set, as it is read here before the null check further down.
			if(game.popup!=null&&game.popup.isShowing()){
				game.popup.dismiss();
			}
			if(game.gameStart){
				game.sendTextMessage(224, "");
			}
			game.gameStart=false;
			// With all levels open the three menu slots are laid out again; 810 is not scaled by
			// artScale.
			if(game.allLevelsOpen){
				if(!game.achievementsButtonHidden){
					menu1X=180*GameConfig.artScale;
					menu1Y=GameConfig.offsetY*310;
					menu2X=810;
					menu2Y=GameConfig.offsetY*310;
					menu3X=410*GameConfig.artScale;
					menu3Y=GameConfig.offsetY*310;
				} else {
					menu1X=295*GameConfig.artScale;
					menu1Y=GameConfig.offsetY*310;
					menu2X=810;
					menu2Y=GameConfig.offsetY*310;
					menu3X=810;
					menu3Y=GameConfig.offsetY*310;
				}
			}
			
			achievementCount=0;
			checkAchievements=false;
			if(game!=null&&game.achievements!=null){
				for(int i=0;i<game.achievements.size();i++){
					// Counts achievements whose status is 1, and checkAchievements becomes true if
					// there is at least one.
					if(((Achievement)game.achievements.get(i)).getStatus()==1){
						achievementCount++;
					}
				}
			}
			if(achievementCount>0){
				checkAchievements=true;
			}
			
			// Bar and menu start at their hidden positions, so the popup set below makes
			// updateFrame slide them in.
			currentBarY=480;
			currentMenuY=480+menuY-leftBarY;
			// Drift offset in -5..4 with a speed of plus or minus 0.5.
			driftX=randomGenerator.nextInt(10)-5;
			if(randomGenerator.nextBoolean()){
				driftSpeedX=0.5f;
			} else {
				driftSpeedX=-0.5f;
			}
			driftY=randomGenerator.nextInt(10)-5;
			if(randomGenerator.nextBoolean()){
				driftSpeedY=0.5f;
			} else {
				driftSpeedY=-0.5f;
			}
			Random random=new Random();
			for(int i=0;i<particleScale.length;i++){
				particleScale[i]=random.nextFloat();
				particleX[i]=400*GameConfig.artScale;
				// 265*(1-r) spreads the start Y over just above 0 up to 265 (scaled), so the
				// particles don't appear together.
				particleY[i]=(-random.nextFloat()*265+265)*GameConfig.offsetY;
				particleSpeed[i]=2+random.nextFloat()*5;
				particleMaxScale[i]=1+random.nextFloat();
				angle=random.nextInt(180);
				particleAngle[i]=(float) (angle*Math.PI/180);
			}
			isMenuPopup=true;
			menuTimer=System.currentTimeMillis();
			isFirstLoad=false;
		}
	}
		
	public final void resetClickFlag(){
		firstMenuTouched=false;
		secondMenuTouched=false;
		thirdMenuTouched=false;
		forthMenuTouched=false;
		fifthMenuTouched=false;
	}
	/**
	 * 设置handler
	 * @param handler
	 */
	public final void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public final void setGame(TNTnew game)
	{
		this.game = game;
	}
	/**
	 * 设置view的绘画标志
	 * @param drawing
	 */
	public final void setDrawing(boolean drawing)
	{
		// False makes onDraw skip both drawing and invalidation, which stops the frame loop until
		// something else invalidates the view.
		this.drawing = drawing;
	}
	/**
	 * 绘画内容
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.drawing)
		{
			Canvas c =new Canvas(buffer);
			// Anti-aliasing and bitmap filtering are added on both canvases, which smooths the
			// stretch to screen size.
			c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG 
					| Paint.FILTER_BITMAP_FLAG));
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
					 Paint.ANTI_ALIAS_FLAG 
					| Paint.FILTER_BITMAP_FLAG));
			super.onDraw(c);
			
			// initOnFirstDraw must run before updateFrame so the first frame starts from the initialised
			// positions.
			initOnFirstDraw();
			updateFrame();
			
			if(BitmapLoader.getInstance().background!=null){
				BitmapLoader.getInstance().background.draw(c);
			}
			if(BitmapLoader.getInstance().particle!=null){
				for(int i=0;i<particleX.length;i++){
					// Rectangle centred on the particle with its scaled size; updateFrame uses the
					// same half sizes to decide when to reset it.
					int left=(int) ((particleX[i]-(BitmapLoader.getInstance().particle.getWidth()*particleScale[i])/2f));
					int right=(int) ((particleX[i]+(BitmapLoader.getInstance().particle.getWidth()*particleScale[i])/2f));
					int top=(int) ((particleY[i]-(BitmapLoader.getInstance().particle.getHeight()*particleScale[i])/2f));
					int bottom=(int) ((particleY[i]+(BitmapLoader.getInstance().particle.getHeight()*particleScale[i])/2.0));
					clip.set(left,top,right,bottom);
					BitmapLoader.getInstance().particle.draw(c,clip);
				}
			}
			//小鸟图标及其飞行动画
			// The bird flies only after 3 s have passed since its last flight ended. timer is
			// reset when it returns.
			if((System.currentTimeMillis()-timer)>=3000){
				// Integer steps. With offsetY 1 the gap is 358 - 204 = 154, so it rises 7 px per
				// frame and returns 15 px per frame, about 20 frames up and 10 back.
				int offsetY1=(bobTopY-bobBottomY)/20;
				int offsetY2=(bobTopY-bobBottomY)/10;
				int bobY=bobBottomY;
				// bobTopY is the larger y, so while bobDown is true the bird rises on screen
				// toward bobBottomY.
				if(bobDown){
					frame++;
					bobY=bobTopY-offsetY1*frame;
					// Turns once the integer steps reach or pass bobBottomY: with a 154 px gap and
					// 7 px steps that is frame 22, and the 15 px return takes 11 frames.
					if(bobY<=bobBottomY){
						bobDown=false;
						frame=0;
					}
				} else {
					frame++;
					bobY=bobBottomY+offsetY2*frame;
					if(bobY>=bobTopY){
						bobDown=true;
						frame=0;
						timer=System.currentTimeMillis();
						birdDirection=randomGenerator.nextInt(2);
						// The next flight's top is 201 to 300 (scaled), so later flights cover 58
						// to 157 px at offsetY 1.
						bobBottomY=(int) ((300-randomGenerator.nextInt(100))*GameConfig.offsetY);
					}
				}
				// Direction 0 draws at figureX; otherwise the canvas is mirrored about the bird's
				// centre and restored afterwards, so items drawn later are not mirrored.
				if(birdDirection==0){
					BitmapLoader.getInstance().bird.draw(c,figureX,bobY);
				} else{
					//水平翻转后绘制在右侧
					c.save();
					c.scale(-1,1,BitmapLoader.getInstance().bird.getCenterX(),BitmapLoader.getInstance().bird.getCenterY());
					BitmapLoader.getInstance().bird.draw(c,700*GameConfig.artScale,bobY);
					c.restore();
				}
			}
			if(BitmapLoader.getInstance().taskFrames!=null){
				// frameIndex steps every 100 ms and cycles 0, 1, 2, so only those three indices of
				// taskFrames are read.
				if(System.currentTimeMillis()-frameTimer>=100){
					frameIndex++;
					frameTimer=System.currentTimeMillis();
				}
				if(frameIndex>2){
					frameIndex=0;
				}
				// blinkOffset runs 1 to 5, snaps to 0, runs -1 to -5 and snaps to 0 again, moving
				// one step per frame.
				if(blinkDown){
					blinkOffset++;
					if(blinkOffset>=5){
						blinkOffset=0;
						blinkDown=false;
					}
				} else{
					blinkOffset--;
					if(blinkOffset<=-5){
						blinkOffset=0;
						blinkDown=true;
					}
				}
				BitmapLoader.getInstance().taskFrames[frameIndex].draw(c,0,(int) (330*GameConfig.offsetY+blinkOffset));
			}
			// This block steps the same blinkOffset again, so with both images loaded it moves two
			// per frame; the text uses only half of it.
			if(BitmapLoader.getInstance().taskText!=null){
				if(System.currentTimeMillis()-frameTimer>=100){
					frameTimer=System.currentTimeMillis();
				}
				
				if(blinkDown){
					blinkOffset++;
					if(blinkOffset>=5){
						blinkOffset=0;
						blinkDown=false;
					}
				} else{
					blinkOffset--;
					if(blinkOffset<=-5){
						blinkOffset=0;
						blinkDown=true;
					}
				}
				BitmapLoader.getInstance().taskText.draw(c,0,(int) (388*GameConfig.offsetY+0.5*blinkOffset));
			}
			//摆动提示板
			if((System.currentTimeMillis()-boardTime)>=100){
				// Advances at most once per 100 ms, and the index wraps before it is used, so it
				// stays in range.
				boardIndex++;
				boardTime=System.currentTimeMillis();
				if(boardIndex>=boardOffsets.length){
					boardIndex=0;
					boardTime=System.currentTimeMillis();
				}
				boardY+=boardOffsets[boardIndex];
			}
			//绘画提示板底板
			clip.set((int)(235*GameConfig.artScale)-boardOffsets[boardIndex], (int)(330*GameConfig.offsetY)-boardOffsets[boardIndex], 
					(int)(343*GameConfig.artScale)+boardOffsets[boardIndex], (int)(365*GameConfig.offsetY)+boardOffsets[boardIndex]);
			// The shadow widens by the current step on each side, e.g. a step of 10 makes it 20 px
			// wider and taller.
			BitmapLoader.getInstance().shadow.draw(c,clip);
			BitmapLoader.getInstance().board.draw(c,boardX,boardY);
			//摆动云朵
			if((System.currentTimeMillis()-cloudTime)>=100){
				cloudIndex++;
				cloudTime=System.currentTimeMillis();
				if(cloudIndex>=cloudOffsets.length){
					cloudIndex=0;
					cloudTime=System.currentTimeMillis();
				}
				cloudY+=cloudOffsets[cloudIndex];
			}
			//绘画云朵底板
			clip.set((int)(439*GameConfig.artScale)-cloudOffsets[cloudIndex], (int)(312*GameConfig.offsetY)-cloudOffsets[cloudIndex], 
					(int)(543*GameConfig.artScale)+cloudOffsets[cloudIndex], (int)(353*GameConfig.offsetY)+cloudOffsets[cloudIndex]);
			BitmapLoader.getInstance().shadow.draw(c,clip);
			BitmapLoader.getInstance().cloud.draw(c,cloudX,cloudY);
			
			//摆动小旗子
			if((System.currentTimeMillis()-signTime)>=50){
				signIndex++;
				signTime=System.currentTimeMillis();
				if(signIndex>=signOffsets.length){
					signIndex=0;
					signTime=System.currentTimeMillis();
				}
				signY+=signOffsets[signIndex];
			}
			//绘画旗子底板
			clip.set((int)(340*GameConfig.artScale)-signOffsets[signIndex], (int)(335*GameConfig.offsetY)-signOffsets[signIndex], 
					(int)(447*GameConfig.artScale)+signOffsets[signIndex], (int)(370*GameConfig.offsetY)+signOffsets[signIndex]);
			BitmapLoader.getInstance().shadow.draw(c,clip);
			BitmapLoader.getInstance().sign.draw(c,signX,signY);
			// Stretches the whole 800x480 buffer to the screen size.
			canvas.drawBitmap(buffer, null , new Rect(0,0,GameConfig.screenWidth,GameConfig.screenHeight), null);
			
			// Requests the next frame, which turns onDraw into a continuous loop while drawing is
			// true.
			super.invalidate();
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		firstMenuTouched=false;
		secondMenuTouched=false;
		thirdMenuTouched=false;
		forthMenuTouched=false;
		fifthMenuTouched=false;
		return true;
	}
	
	@Override
	public boolean verifyDrawable(Drawable who)
	{
		// Accepts any non-null drawable as belonging to this view.
		return who != null;
	}
}
