package com.brivira.farmTD32014.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jallatro.service.Analytics;

import java.util.ArrayList;

/**
 * The game's hub activity: menu, level select, play field, system screen and dialogs.
 */
public class TNTnew extends FragmentActivity {
	public static SharedPreferences prefs;
	public static int currentChapter;
	public static String gameId = "farmTD3";
	public static String appId = "";

	public Analytics analytics;
	public DialogHolder dialogHolder = new DialogHolder();
	public Handler uiHandler = new Handler();
	public ArrayList achievements = new ArrayList();
	public PopupWindow popup;
	public boolean gameStart;
	public boolean allLevelsOpen;
	public boolean achievementsButtonHidden;
	public boolean achievementsLocked;
	public boolean extendedMode;
	public boolean addHuLuTurret;
	public boolean addYuMiTurret;
	public boolean addHuaShengTurret;
	public boolean addFanQieTurret;
	public boolean turretResetMode;
	public boolean paused;
	public boolean firstRun = true;
	public int hintStep;
	public int hintIndex;
	public int hintCount;
	public int buySound;
	public int cancelSoundId;
	public int itemType;
	public int menuState;
	public int minRenpinshu;
	public int messageValue;
	public int score;
	public int[] cacheA = new int[8];
	public int[] spawnCounts = new int[8];
	public int[] levelStars = new int[24];
	public ImageView animView;
	public ImageView heartImage2;
	public ImageView coinImage2;
	public View bottomLayout3;
	public BitmapDrawable backgroundDrawableB;
	public int stateCalabash1 = 1, stateCalabash2 = 2, stateCalabash3 = 3;
	public int stateCorn1 = 4, stateCorn2 = 5, stateCorn3 = 6;
	public int statePeanut1 = 7, statePeanut2 = 8, statePeanut3 = 9;
	public int stateTomato1 = 10, stateTomato2 = 11, stateTomato3 = 12;

	/** Starts the purchase of an item key. */
	public final class DialogHolder {
		public void show(String key) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getPreferences(MODE_PRIVATE);
		initPayments();
		initNetwork();
		initScreens();
	}

	@Override
	protected void onDestroy() {
		shutdownNetwork();
		super.onDestroy();
	}

	/** Makes PayManager with this activity as its host. */
	void initPayments() {
	}

	/** Joins NetworkManager to this activity and registers the client's callbacks. */
	void initNetwork() {
	}

	/** Logs the player out when the game is left. */
	void shutdownNetwork() {
	}

	/** Loads the menu's sprites and shows the first screen, the menu. */
	void initScreens() {
	}

	/** Starts a round of the given level (1 to 6) of currentChapter on a new GameEngine. */
	public void startGame(int level) {
		GameEngine engine = new GameEngine(this);
		engine.startRound(currentChapter, level);
		setContentView(engine);
	}

	/** Called by the engine when a round ends; leads back to level select. */
	public void endGame(boolean won) {
	}

	public BitmapDrawable loadDrawable(int resId) {
		return (BitmapDrawable) getResources().getDrawable(resId);
	}

	public Drawable createStateDrawable(int normalId, int pressedId) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, loadDrawable(pressedId));
		drawable.addState(new int[] {}, loadDrawable(normalId));
		return drawable;
	}

	public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public int scaleWidth(int designWidth) {
		return (int) (designWidth * GameConfig.speedFactor);
	}

	public int scaleHeight(int designHeight) {
		return (int) (designHeight * GameConfig.zoomFactor);
	}

	public float scaleWidthZoomed(int size) {
		return size * GameConfig.speedFactor;
	}

	public static int countAsciiChars(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < 128) {
				count++;
			}
		}
		return count;
	}

	public boolean isReady() {
		return true;
	}

	public void playSound(int soundId) {
	}

	public void sendText(String text) {
	}

	public void sendTextMessage(int what, String text) {
	}

	public void showTrophyCount() {
	}

	public void unlockAchievement(int index) {
	}

	public void doRecharge(int amount) {
	}

	public void handlePayResult(String itemKey, int code) {
	}

	void startHintRotation() {
	}

	public static String getDeviceId2(Context context) {
		return "000000000000000";
	}

	public static String getMacAddress() {
		return "00:00:00:00:00:00";
	}
}
