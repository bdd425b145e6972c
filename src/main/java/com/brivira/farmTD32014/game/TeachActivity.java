/*
 * Runs a fullscreen three-page tutorial intro. onCreate loads sound effects and a looping music
 * track, and sizes the page pictures from an 800×480 design grid scaled to GameConfig's screen
 * size. It then builds a chain of view animations: only slideIn and captionFadeIn start here, and
 * every other named animation is passed only to a listener constructor. skipTutorial stops the
 * music, stores a flag in the activity's preferences that makes the skip button visible on later
 * runs, and opens TNTnew. Back is swallowed, and onDestroy releases the sound pool.
 */
package com.brivira.farmTD32014.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TeachActivity extends Activity {
	RelativeLayout page1Layout;// 第1页的布局
	RelativeLayout page2Layout;// 第2页的布局
	RelativeLayout page3Layout;// 第3页的布局

	private ImageView leftPage1Image, leftPage1Text;
	ImageView rightPage1Image, circle1Image, circle2Image, rightPage1Text,
			cover1Image;
	ImageView leftPage2Image, leftPage2Text, rightPage2Image, rightPage2Part2,
			rightPage2Part3, rightPage2Part4, rightPage2Part5, cover2Image;
	ImageView leftPage3Image, leftPage3Text, rightPage3Image, rightPage3Part2,
			rightPage3Part3, cover3Image;

	int frameIndex = 0,offsetY = 0;

	private Button skipButton;

	/* 声音播放 */
	private SoundPool soundPool;

	/**
	 * Sound ids returned by SoundPool.load in onCreate, for use with playSound.
	 */
	int soundIntro;// 进入教程
	int soundRumble;// 震动
	int soundFall;// 僵尸落地
	int soundCut;
	int soundFight;
	int soundWolf;
	int soundWow;
	int soundHurry;// 快到碗里来
	int soundZombieCome;// 僵尸来了
	int soundFarm;// 农场

	/* 背景音乐 */
	private MediaPlayer music;

	/* 用于进入教程时，判断是否登录 */
	private SharedPreferences prefs;
	/**
	 * Read from preferences in onCreate; it stays 0 when nothing was stored, which keeps the skip
	 * button hidden.
	 */
	private int savedLoginFlag;
	/* 页数 */
	int pageIndex = 0;


	/**
	 * The music is stopped and released first, and the flag is written with commit, which writes
	 * synchronously. BitmapLoader's bitmaps are recycled before the next screen starts and this
	 * activity finishes.
	 */
	public final void skipTutorial() {
		music.stop();
		music.release();
		// 通过将旗标存入SharedPreferences这个磁盘档来实现存档的功能：
		SharedPreferences.Editor editor = prefs.edit();

		if (prefs != null) {
			// This is the exact value onCreate compares against, so the skip button shows the next
			// time the tutorial opens.
			editor.putInt("isMMlog", 100001);
			editor.commit();
		}
		BitmapLoader.recycleAll();
		Intent intent = new Intent(TeachActivity.this, TNTnew.class);
		startActivity(intent);
		finish();
	}

	/* 播放音乐 */
	public final void playSound(int soundID) {
		// Plays at full left and right volume, priority 0, no loop, normal rate; it is silent when
		// sound is off or after onDestroy has nulled the pool.
		if (soundPool != null && GameConfig.soundEnabled) {
			soundPool.play(soundID, 1, 1, 0, 0, 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置全屏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Title removal and fullscreen are applied before setContentView, which Android requires
		// for requestWindowFeature.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.piantou);

		// getPreferences returns a file private to this activity, so the flag is read and written
		// only here.
		prefs = getPreferences(Activity.MODE_PRIVATE);

		/* 加载声音 */
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

		// The pool allows 10 streams on the music stream. Each load has priority 5 and returns its
		// id at once while decoding continues in the background, so a play issued right after
		// onCreate can be silent until loading finishes.
		soundIntro = soundPool.load(this, R.raw.jinru1, 5);// 进入教程

		soundRumble = soundPool.load(this, R.raw.doudong, 5);// 震动

		soundFall = soundPool.load(this, R.raw.jiangshiluodi, 5);// 僵尸落地

		soundCut = soundPool.load(this, R.raw.xiajiucai, 5);

		soundFight = soundPool.load(this, R.raw.yiqifight, 5);

		soundWolf = soundPool.load(this, R.raw.wolaile, 5);

		soundWow = soundPool.load(this, R.raw.meiweiya, 5);

		soundHurry = soundPool.load(this, R.raw.kuaidaowl, 5);// 快到碗里来

		soundZombieCome = soundPool.load(this, R.raw.jiangshicome, 5);// 僵尸来了

		soundFarm = soundPool.load(this, R.raw.nongchang, 5);// 农场

		/* 背景音乐（不自动播放） */
		music = MediaPlayer.create(this, R.raw.piantou1);
		// The track is set to loop, but onCreate never calls start on it.
		music.setLooping(true);

		if (!music.isPlaying()) {
			if (GameConfig.musicEnabled) {
			}
		}

		/* 加载跳过按钮 */
		skipButton = (Button) findViewById(R.id.tiaoguo);
		/* 获取保存的数据 */
		if (prefs != null) {
			savedLoginFlag = prefs.getInt("isMMlog", 0);
		}

		// The button is hidden unless skipTutorial stored its value on an earlier run; an
		// invisible view still keeps its layout space.
		if (savedLoginFlag != 100001) {
			skipButton.setVisibility(View.INVISIBLE);
		}

		// These params objects are edited in place with no setLayoutParams call, so the values
		// take effect only at the first layout pass, which has not yet happened during onCreate.
		RelativeLayout.LayoutParams skipButtonLp = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
		// Each size is screen size × design value / 800 or / 480, done in double through the 1.0
		// and truncated by the int cast. On a 1280×720 screen the skip button gets leftMargin
		// 1014, topMargin 627, width 265 (from 265.6) and height 93.
		skipButtonLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 634 / 800);
		skipButtonLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 418 / 480);
		skipButtonLp.width = (int) (GameConfig.screenWidth * 1.0 * 166 / 800);
		skipButtonLp.height = (int) (GameConfig.screenHeight * 1.0 * 62 / 480);
		skipButton.setOnClickListener(new SkipClickListener(this));

		page1Layout = (RelativeLayout) findViewById(R.id.layout_page1);
		page2Layout = (RelativeLayout) findViewById(R.id.layout_page2);
		page3Layout = (RelativeLayout) findViewById(R.id.layout_page3);

		// 第1页内容
		leftPage1Image = (ImageView) findViewById(R.id.img_zuo1_1);
		RelativeLayout.LayoutParams leftPage1ImageLp = (RelativeLayout.LayoutParams) leftPage1Image.getLayoutParams();
		leftPage1ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 650 / 800);
		// Full screen height; the other pages write the same thing as 480/480 of the height.
		leftPage1ImageLp.height = GameConfig.screenHeight;

		leftPage1Text = (ImageView) findViewById(R.id.wenzi_zuo1_1);
		RelativeLayout.LayoutParams leftPage1TextLp = (RelativeLayout.LayoutParams) leftPage1Text.getLayoutParams();
		leftPage1TextLp.leftMargin = 0;
		leftPage1TextLp.topMargin = 0;
		leftPage1TextLp.width = (int) (GameConfig.screenWidth * 1.0 * 580 / 800);
		leftPage1TextLp.height = (int) (GameConfig.screenHeight * 1.0 * 53 / 480);

		rightPage1Image = (ImageView) findViewById(R.id.img_you1_1);
		RelativeLayout.LayoutParams rightPage1ImageLp = (RelativeLayout.LayoutParams) rightPage1Image.getLayoutParams();
		// The right image starts at 360/800 of the width, while the left image is 650/800 wide, so
		// the two overlap by 290/800.
		rightPage1ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 360 / 800);
		rightPage1ImageLp.topMargin = 0;
		rightPage1ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 440 / 800);
		rightPage1ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		circle1Image = (ImageView) findViewById(R.id.img_quan1_1);
		RelativeLayout.LayoutParams circle1ImageLp = (RelativeLayout.LayoutParams) circle1Image.getLayoutParams();
		circle1ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 632 / 800);
		circle1ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 141 / 480);
		circle1ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 37 / 800);
		circle1ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 16 / 480);

		circle2Image = (ImageView) findViewById(R.id.img_quan1_2);
		RelativeLayout.LayoutParams circle2ImageLp = (RelativeLayout.LayoutParams) circle2Image.getLayoutParams();
		circle2ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 647 / 800);
		circle2ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 112 / 480);
		circle2ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 46 / 800);
		circle2ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 35 / 480);

		rightPage1Text = (ImageView) findViewById(R.id.wenzi_you1_1);
		RelativeLayout.LayoutParams rightPage1TextLp = (RelativeLayout.LayoutParams) rightPage1Text.getLayoutParams();
		rightPage1TextLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 657 / 800);
		rightPage1TextLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 32 / 480);
		rightPage1TextLp.width = (int) (GameConfig.screenWidth * 1.0 * 137 / 800);
		rightPage1TextLp.height = (int) (GameConfig.screenHeight * 1.0 * 92 / 480);

		// 第一页蒙版
		cover1Image = (ImageView) findViewById(R.id.img_zhedang1);

		// 第2页 内容
		rightPage2Image = (ImageView) findViewById(R.id.img_you2_1);
		RelativeLayout.LayoutParams rightPage2ImageLp = (RelativeLayout.LayoutParams) rightPage2Image.getLayoutParams();
		rightPage2ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 327 / 800);
		rightPage2ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		rightPage2ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 473 / 800);
		rightPage2ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		rightPage2Part5 = (ImageView) findViewById(R.id.img_you2_5);
		// Sets the background alpha to 128 of 255, about half opacity.
		rightPage2Part5.getBackground().setAlpha(128);
		RelativeLayout.LayoutParams rightPage2Part5Lp = (RelativeLayout.LayoutParams) rightPage2Part5.getLayoutParams();
		// Part5 has exactly the bounds of rightPage2Image, so this half-transparent layer covers
		// that whole picture.
		rightPage2Part5Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 327 / 800);
		rightPage2Part5Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		rightPage2Part5Lp.width = (int) (GameConfig.screenWidth * 1.0 * 473 / 800);
		rightPage2Part5Lp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		rightPage2Part2 = (ImageView) findViewById(R.id.img_you2_2);
		RelativeLayout.LayoutParams rightPage2Part2Lp = (RelativeLayout.LayoutParams) rightPage2Part2.getLayoutParams();
		rightPage2Part2Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 627 / 800);
		rightPage2Part2Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 10 / 480);
		rightPage2Part2Lp.width = (int) (GameConfig.screenWidth * 1.0 * 112 / 800);
		rightPage2Part2Lp.height = (int) (GameConfig.screenHeight * 1.0 * 79 / 480);

		rightPage2Part3 = (ImageView) findViewById(R.id.img_you2_3);
		RelativeLayout.LayoutParams rightPage2Part3Lp = (RelativeLayout.LayoutParams) rightPage2Part3.getLayoutParams();
		rightPage2Part3Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 487 / 800);
		rightPage2Part3Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 344 / 480);
		rightPage2Part3Lp.width = (int) (GameConfig.screenWidth * 1.0 * 196 / 800);
		rightPage2Part3Lp.height = (int) (GameConfig.screenHeight * 1.0 * 128 / 480);

		rightPage2Part4 = (ImageView) findViewById(R.id.img_you2_4);
		RelativeLayout.LayoutParams rightPage2Part4Lp = (RelativeLayout.LayoutParams) rightPage2Part4.getLayoutParams();
		rightPage2Part4Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 362 / 800);
		rightPage2Part4Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 263 / 480);
		rightPage2Part4Lp.width = (int) (GameConfig.screenWidth * 1.0 * 438 / 800);
		rightPage2Part4Lp.height = (int) (GameConfig.screenHeight * 1.0 * 217 / 480);

		leftPage2Image = (ImageView) findViewById(R.id.img_zuo2_1);
		RelativeLayout.LayoutParams leftPage2ImageLp = (RelativeLayout.LayoutParams) leftPage2Image.getLayoutParams();
		leftPage2ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 0 / 800);
		leftPage2ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		leftPage2ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 352 / 800);
		leftPage2ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		leftPage2Text = (ImageView) findViewById(R.id.img_zuo2_2);
		RelativeLayout.LayoutParams leftPage2TextLp = (RelativeLayout.LayoutParams) leftPage2Text.getLayoutParams();
		leftPage2TextLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 7 / 800);
		leftPage2TextLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 12 / 480);
		leftPage2TextLp.width = (int) (GameConfig.screenWidth * 1.0 * 168 / 800);
		leftPage2TextLp.height = (int) (GameConfig.screenHeight * 1.0 * 127 / 480);

		// 第二页蒙版
		cover2Image = (ImageView) findViewById(R.id.img_zhedang2);

		// 第3页内容
		leftPage3Image = (ImageView) findViewById(R.id.img_zuo3_1);
		RelativeLayout.LayoutParams leftPage3ImageLp = (RelativeLayout.LayoutParams) leftPage3Image.getLayoutParams();
		leftPage3ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 0 / 800);
		leftPage3ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		leftPage3ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 392 / 800);
		leftPage3ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		leftPage3Text = (ImageView) findViewById(R.id.img_zuo3_2);
		RelativeLayout.LayoutParams leftPage3TextLp = (RelativeLayout.LayoutParams) leftPage3Text.getLayoutParams();
		leftPage3TextLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 32 / 800);
		leftPage3TextLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 75 / 480);
		leftPage3TextLp.width = (int) (GameConfig.screenWidth * 1.0 * 167 / 800);
		leftPage3TextLp.height = (int) (GameConfig.screenHeight * 1.0 * 128 / 480);

		rightPage3Image = (ImageView) findViewById(R.id.img_you3_1);
		RelativeLayout.LayoutParams rightPage3ImageLp = (RelativeLayout.LayoutParams) rightPage3Image.getLayoutParams();
		rightPage3ImageLp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 171 / 800);
		rightPage3ImageLp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		rightPage3ImageLp.width = (int) (GameConfig.screenWidth * 1.0 * 630 / 800);
		rightPage3ImageLp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		rightPage3Part2 = (ImageView) findViewById(R.id.img_you3_2);
		RelativeLayout.LayoutParams rightPage3Part2Lp = (RelativeLayout.LayoutParams) rightPage3Part2.getLayoutParams();
		rightPage3Part2Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 505 / 800);
		rightPage3Part2Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 53 / 480);
		rightPage3Part2Lp.width = (int) (GameConfig.screenWidth * 1.0 * 237 / 800);
		rightPage3Part2Lp.height = (int) (GameConfig.screenHeight * 1.0 * 154 / 480);

		rightPage3Part3 = (ImageView) findViewById(R.id.img_you3_3);
		RelativeLayout.LayoutParams rightPage3Part3Lp = (RelativeLayout.LayoutParams) rightPage3Part3.getLayoutParams();
		rightPage3Part3Lp.leftMargin = (int) (GameConfig.screenWidth * 1.0 * 209 / 800);
		rightPage3Part3Lp.topMargin = (int) (GameConfig.screenHeight * 1.0 * 0 / 480);
		rightPage3Part3Lp.width = (int) (GameConfig.screenWidth * 1.0 * 592 / 800);
		rightPage3Part3Lp.height = (int) (GameConfig.screenHeight * 1.0 * 480 / 480);

		// 第3页蒙版
		cover3Image = (ImageView) findViewById(R.id.img_zhedang3);

		// 片头动画：各监听器接收其后续要播放的动画
		AlphaAnimation bubbleFadeIn = new AlphaAnimation(0.0f, 1);
		// Animations are built from the last step back to the first, so each listener constructor
		// receives variables that already hold animations; moving a block above one it refers to
		// would not compile.
		bubbleFadeIn.setDuration(1500);
		bubbleFadeIn.setAnimationListener(new BubbleFadeInListener(this));

		ScaleAnimation bubbleJitter = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// INFINITE with REVERSE swings the scale 0.9→1→0.9 every 100 ms with no natural end, so
		// its listener gets repeat callbacks but no end callback from the animation itself.
		bubbleJitter.setRepeatCount(Animation.INFINITE);
		bubbleJitter.setRepeatMode(Animation.REVERSE);
		bubbleJitter.setDuration(100);
		bubbleJitter.setAnimationListener(new BubbleJitterListener(this, bubbleFadeIn));

		// Shrinks from 1.5× to normal size about the view's centre in 200 ms.
		ScaleAnimation bubblePop = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		bubblePop.setDuration(200);
		bubblePop.setAnimationListener(new BubblePopListener(this, bubbleJitter));

		// A short fade-out, passed only to ShakeListener.
		AlphaAnimation flashOut = new AlphaAnimation(1, 0);
		flashOut.setDuration(100);

		new AlphaAnimation(1, 0).setDuration(1000);

		// Jitters ±2 px on both axes, reversing every 30 ms, until stopped.
		TranslateAnimation shake = new TranslateAnimation(-2.0f, 2.0f, -2.0f, 2.0f);
		shake.setRepeatCount(Animation.INFINITE);
		shake.setRepeatMode(Animation.REVERSE);
		shake.setDuration(30);
		shake.setAnimationListener(new ShakeListener(this, flashOut, bubblePop));

		// Starts the view shifted up and left by the far corner of leftPage3Image's box, then
		// reaches its laid-out place in 100 ms. On an 800×480 screen that is -392 px in x and -480
		// px in y.
		TranslateAnimation dropIn = new TranslateAnimation(-(leftPage3ImageLp.leftMargin + leftPage3ImageLp.width), 0.0f,
				-(leftPage3ImageLp.topMargin + leftPage3ImageLp.height), 0.0f);
		dropIn.setDuration(100);
		dropIn.setAnimationListener(new DropInListener(this, shake));

		ScaleAnimation breathe = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One REVERSE repeat runs 0.9→1 and then back to 0.9, taking 2000 ms before the animation
		// ends.
		breathe.setRepeatCount(1);
		breathe.setRepeatMode(Animation.REVERSE);
		breathe.setDuration(1000);
		breathe.setAnimationListener(new BreatheListener(this, dropIn));

		AlphaAnimation pageFadeIn = new AlphaAnimation(0.0f, 1);
		pageFadeIn.setDuration(1000);
		pageFadeIn.setAnimationListener(new PageFadeInListener(this, breathe));

		ScaleAnimation fastPulse = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		fastPulse.setDuration(210);
		fastPulse.setRepeatCount(Animation.INFINITE);
		fastPulse.setRepeatMode(Animation.REVERSE);
		fastPulse.setAnimationListener(new FastPulseListener(this, pageFadeIn));

		// Scales between 1.1× and 1.2× rather than back to 1×, so the view stays enlarged while it
		// throbs.
		ScaleAnimation throb = new ScaleAnimation(1.1f, 1.2f, 1.1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		throb.setDuration(200);
		throb.setRepeatCount(Animation.INFINITE);
		throb.setRepeatMode(Animation.REVERSE);
		throb.setAnimationListener(new ThrobListener(this, fastPulse));

		ScaleAnimation doublePop = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		doublePop.setDuration(300);
		// repeatCount 1 with the default RESTART mode plays the pop twice, 600 ms in all.
		doublePop.setRepeatCount(1);
		doublePop.setAnimationListener(new DoublePopListener(this));

		ScaleAnimation pop = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		pop.setDuration(300);
		pop.setAnimationListener(new PopListener(this, throb, doublePop));

		AlphaAnimation longFadeOut = new AlphaAnimation(1, 0);
		// A seven-second fade-out, one of the four animations handed to GrowListener.
		longFadeOut.setDuration(7000);

		// Flips between opaque and clear every 100 ms; it has no listener of its own.
		AlphaAnimation blink = new AlphaAnimation(1, 0);
		blink.setDuration(100);
		blink.setRepeatCount(Animation.INFINITE);
		blink.setRepeatMode(Animation.REVERSE);

		// Rocks between -2° and +2° about the view's centre.
		RotateAnimation wobble = new RotateAnimation(-2.0f, 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		wobble.setDuration(200);
		wobble.setRepeatCount(Animation.INFINITE);
		wobble.setRepeatMode(Animation.REVERSE);

		ScaleAnimation grow = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		grow.setDuration(1500);
		// GrowListener receives pop, longFadeOut, blink and wobble.
		grow.setAnimationListener(new GrowListener(this, pop, longFadeOut, blink, wobble));

		// Starts one full screen height below its place (480/480 of the height) and rises in 300
		// ms.
		TranslateAnimation riseUp = new TranslateAnimation(0.0f, 0.0f,
				(int) (GameConfig.screenHeight * 1.0 * 480 / 480), 0.0f);
		riseUp.setDuration(300);
		riseUp.setAnimationListener(new RiseUpListener(this, grow));

		AlphaAnimation secondFadeIn = new AlphaAnimation(0.0f, 1);
		secondFadeIn.setDuration(1000);
		secondFadeIn.setAnimationListener(new SecondFadeInListener(this, riseUp));

		ScaleAnimation slowPulse = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		slowPulse.setDuration(2000);
		slowPulse.setRepeatCount(Animation.INFINITE);
		slowPulse.setRepeatMode(Animation.REVERSE);
		slowPulse.setAnimationListener(new SlowPulseListener(this, secondFadeIn));

		AlphaAnimation quickFadeIn = new AlphaAnimation(0.0f, 1);
		quickFadeIn.setDuration(500);
		quickFadeIn.setAnimationListener(new QuickFadeInListener(this, slowPulse));

		AlphaAnimation firstFadeIn = new AlphaAnimation(0.0f, 1);
		firstFadeIn.setDuration(1000);
		firstFadeIn.setAnimationListener(new FirstFadeInListener(this, quickFadeIn));

		// This is the entry point of the chain. leftPage1Image starts offset right by
		// rightPage3Part3's width, 592/800 of the screen (592 px on an 800-wide screen), and
		// slides home over one second.
		TranslateAnimation slideIn = new TranslateAnimation(rightPage3Part3Lp.width, 0.0f, 0.0f, 0.0f);
		slideIn.setDuration(1000);
		slideIn.setAnimationListener(new SlideInListener(this, firstFadeIn));
		leftPage1Image.startAnimation(slideIn);

		AlphaAnimation captionFadeIn = new AlphaAnimation(0.0f, 1);
		captionFadeIn.setDuration(500);
		// The caption is made visible before its 500 ms fade-in, which runs alongside slideIn.
		leftPage1Text.setVisibility(View.VISIBLE);
		leftPage1Text.startAnimation(captionFadeIn);
	}

	// The animations may still run after the tutorial ends, and playSound skips a null pool.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release frees the pool's loaded samples and native resources.
		soundPool.release();
		soundPool = null;
	}

	@Override
	public void onDetachedFromWindow() {
		// An IllegalArgumentException from the superclass is caught and dropped, so it does not
		// propagate out of the detach.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {

		}
	}

	// 教学界面屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; volume and the other keys work as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks back as handled, so the activity's default back handling, which
			// finishes it, does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Delegates unchanged; the activity adds no touch handling of its own.
		return super.onTouchEvent(event);
	}
}
