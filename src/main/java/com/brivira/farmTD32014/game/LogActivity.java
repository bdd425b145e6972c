/*
 * Splash activity that, on creation, derives screen-scaled GameConfig values from the display
 * metrics and loads three toggles from its private preferences. It then goes full screen, shows
 * the start logo and posts navigateTask to its handler, also starting a LogSendThread when
 * ChannelUtil allows it. startTeachActivity sets logFinished, stores isMMlog as 100001 and opens
 * TeachActivity, while loadLogState reads that value back into mmLogFlag, or 0 if absent.
 */
package com.brivira.farmTD32014.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import com.jallatro.util.ChannelUtil;

/**
 * 功能：游戏加载状态管理类
 * */
public class LogActivity extends Activity
{
	public static boolean logFinished;

	public SharedPreferences prefs;

	Handler handler = new LogHandler(this);
	int tick = 0;
	Runnable navigateTask = new ExitCountdown(this);

	public ImageView logoView;
	Context context;

	public int mmLogFlag;

	/**
	 * 标记加载完成，记录isMMlog并进入教学界面
	 * */
	void startTeachActivity()
	{
		logFinished = true;
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs != null)
		{
			editor.putInt("isMMlog", 100001);
			editor.commit();
		}
		startActivity(new Intent(this, TeachActivity.class));
	}

	/**
	 * 初始化日志开启或关闭状态量
	 * */
	public final void loadLogState()
	{
		if (prefs != null)
		{
			// Keeps the previous mmLogFlag when called before onCreate assigns prefs.
			mmLogFlag = prefs.getInt("isMMlog", 0);
		}
	}

    /**
     * 功能：获取设备信息设屏幕分辨率等相关参数
     * */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// getPreferences opens a file private to this activity, the same one prefs is set to
		// later, so isMMlog is kept beside these toggles.
		SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
		GameConfig.musicEnabled = preferences.getBoolean("yinxiao", true);
		GameConfig.soundEnabled = preferences.getBoolean("yinyue", true);
		GameConfig.vibrateEnabled = preferences.getBoolean("zhendong", true);
		// Density times 160 gives the screen density in dpi, so 1.5 gives 240.
		GameConfig.paddingX = dm.density * 160f;
		// Ratios against an 800x480 baseline. For example, 1280x720 gives widthRatio 1.6 and
		// heightRatio 1.5.
		GameConfig.widthRatio = (float) dm.widthPixels / 800;
		GameConfig.heightRatio = (float) dm.heightPixels / 480;
		GameConfig.widthScale = 240f ;
		GameConfig.offsetY = 1f ;
		GameConfig.artScale = 1f ;
		// paddingY ends up as the larger ratio and lineWidth as the smaller; for 1280x720 that is
		// 1.6 and 1.5.
		GameConfig.paddingY = GameConfig.widthRatio;
		GameConfig.lineWidth = GameConfig.heightRatio;
		GameConfig.heightScale = 1f;
		if (GameConfig.heightRatio > GameConfig.widthRatio){
			GameConfig.paddingY = GameConfig.heightRatio;
			GameConfig.lineWidth = GameConfig.widthRatio;
		}
		
		// Density 1.5 gives 1, and density 3 gives 2.
		GameConfig.alphaLevel = dm.density / 1.5f;
		GameConfig.screenWidth = dm.widthPixels;
		GameConfig.screenHeight = dm.heightPixels;
		GameConfig.fadeRate = 440f * GameConfig.artScale;
		GameConfig.frictionRate = 457f * GameConfig.artScale;
		GameConfig.jumpHeight = 400f;
		
		// Must come before setContentView, because a window feature cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
	
		if (ChannelUtil.isLogEnabled(this)){
			(new LogSendThread(this)).start();
		}

		setContentView(R.layout.log);

		logoView = (ImageView) findViewById(R.id.startlogo);
		logoView.setBackgroundResource(R.drawable.startlogo2);

		handler.post(navigateTask);
		context = logoView.getContext();
		
		prefs = getPreferences(Activity.MODE_PRIVATE);
		if (GameConfig.offsetY > GameConfig.artScale){
			GameConfig.paddingY = GameConfig.offsetY;
			GameConfig.lineWidth = GameConfig.artScale;
		}
		
		GameConfig.alphaLevel = dm.density / 1.5f;
		GameConfig.screenWidth = dm.widthPixels;
		GameConfig.screenHeight = dm.heightPixels;
	}
}
