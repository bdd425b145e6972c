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
		com.brivira.farmTD32014.widget.NetworkManager.game = this;
		com.brivira.farmTD32014.widget.NetworkManager.handler = new RankingHandler(this);
		com.brivira.farmTD32014.widget.NetworkManager.getInstance().registerCallbacks();
	}

	/** Logs the player out when the game is left. */
	void shutdownNetwork() {
		com.brivira.farmTD32014.widget.NetworkManager.getInstance().logout();
	}

	/** Shows the ranking that reached NetworkManager.handler: place, nickname and points. */
	void showRanking(RankingList ranking) {
		if (isFinishing()) {
			return;
		}
		StringBuilder text = new StringBuilder();
		ArrayList entries = ranking.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			ScoreEntry entry = (ScoreEntry) entries.get(i);
			if (i > 0) {
				text.append('\n');
			}
			text.append(i + 1).append(". ").append(entry.nickName).append("    ").append(entry.point);
		}
		new android.app.AlertDialog.Builder(this).setTitle("排行榜").setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/** Loads the menu's sprites and shows the first screen, the menu. */
	void initScreens() {
	}

	/** Starts a round of the given level of currentChapter on a new GameEngine. */
	public void startGame(int level) {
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

	/** The device's id (Android's ANDROID_ID), or a stand-in where the host has none. */
	public static String getDeviceId2(Context context) {
		String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return deviceId != null && deviceId.length() > 0 ? deviceId : "000000000000000";
	}

	/** The Wi-Fi interface's MAC address, or a stand-in where the host has none. */
	public static String getMacAddress() {
		try {
			java.net.NetworkInterface wifi = java.net.NetworkInterface.getByName("wlan0");
			byte[] address = wifi != null ? wifi.getHardwareAddress() : null;
			if (address != null && address.length > 0) {
				StringBuilder mac = new StringBuilder();
				for (byte part : address) {
					if (mac.length() > 0) {
						mac.append(':');
					}
					mac.append(String.format("%02x", part & 0xFF));
				}
				return mac.toString();
			}
		} catch (java.net.SocketException e) {
			// No interfaces to read: the stand-in below.
		}
		return "00:00:00:00:00:00";
	}
}
