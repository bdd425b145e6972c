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
		/** Asks PayManager to pay for the key; the result comes back through handlePayResult. */
		public void show(String key) {
			PayManager.getInstance(TNTnew.this, TNTnew.this).pay(key);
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
		// PayManager makes the analytics client with the game's ids; the dialogs and the shop log
		// through it.
		analytics = PayManager.getInstance(this, this).orderClient;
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

	/**
	 * A recharge tier: buys the medal key whose order text in PayManager has this price, "rmb2",
	 * "rmb5", "rmb10" or "rmb20". No order text prices the 30 tier, so it starts no purchase.
	 */
	public void doRecharge(int amount) {
		if (amount == 2 || amount == 5 || amount == 10 || amount == 20) {
			dialogHolder.show("rmb" + amount);
		} else {
			android.util.Log.w("TNTnew", "no order text for a recharge of " + amount);
		}
	}

	/**
	 * PayManager's report: code 2 paid, -2 failed, -1 cancelled. A paid key grants what its order
	 * text in PayManager promises; anything else grants nothing.
	 */
	public void handlePayResult(String itemKey, int code) {
		if (code != 2) {
			// PayManager's toast has told the player.
			android.util.Log.i("TNTnew", "pay " + itemKey + " ended with " + code + ": nothing granted");
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		int medals = 0;
		int coins = 0;
		if (itemKey.equals("rmb2")) {
			medals = 20;
		} else if (itemKey.equals("rmb5")) {
			medals = 55;
		} else if (itemKey.equals("rmb10")) {
			medals = 115;
		} else if (itemKey.equals("rmb20")) {
			medals = 240;
		} else if (itemKey.equals("pay_tf")) {
			// 20 medals, 2 life recoveries, a lightning storm, a pepper bomb and a pumpkin guard.
			medals = 20;
			addItems(editor, "shengminghuifu", 2);
			addItems(editor, "daoju_number3", 1);
			addItems(editor, "daoju_number2", 1);
			addItems(editor, "daoju_number4", 1);
		} else if (itemKey.equals("rmb2daoju")) {
			// The shop's item, set in itemType, in the count per purchase its panel shows.
			addItems(editor, itemCountKey(itemType), GameConfig.enemyCounts[itemType]);
		} else if (itemKey.equals("rmb0.1")) {
			// The first revive: one "立即复活" (+5 life), and the new-player offer is used up.
			addItems(editor, "shengminghuifu", 1);
			editor.putBoolean("xinshou", false);
		} else if (itemKey.equals("game_jh") || itemKey.equals("game_jh_legin")) {
			// All levels open: every chapter's "maplock", as GalleryFlow reads it.
			for (int chapter = 0; chapter < GameConfig.seasonNames.length / 6; chapter++) {
				editor.putBoolean(chapter == 0 ? "maplock" : "maplock" + chapter, true);
			}
			allLevelsOpen = true;
			// Only the gateway's order text adds 50000 coins.
			if ("alipay".equals(com.jallatro.pay.gateway.PayGateway.payMethod)) {
				coins = 50000;
			}
		} else if (itemKey.startsWith("cash")) {
			coins = 1500000;
		}
		if (medals > 0) {
			editor.putInt("trophyTotal", prefs.getInt("trophyTotal", 0) + medals);
		}
		if (coins > 0) {
			editor.putInt("jinbi", prefs.getInt("jinbi", 0) + coins);
		}
		editor.commit();
		showTrophyCount();
		for (Object page : com.jallatro.xitong.fragments.TestApplication.fragments) {
			if (page instanceof com.jallatro.xitong.fragments.ItemShopFragment
					&& ((com.jallatro.xitong.fragments.ItemShopFragment) page).isResumed()) {
				((com.jallatro.xitong.fragments.ItemShopFragment) page).refreshBuyCounts();
			}
		}
	}

	/** Adds count to the saved item count under key. */
	private static void addItems(SharedPreferences.Editor editor, String key, int count) {
		editor.putInt(key, prefs.getInt(key, 0) + count);
	}

	/** The saved count of a shop item by its itemType, under the keys the shop reads. */
	private static String itemCountKey(int type) {
		switch (type) {
		case 3:
			return "daoju_number4"; // pumpkin guard
		case 4:
			return "daoju_number3"; // lightning storm
		case 5:
			return "daoju_number2"; // pepper bomb
		default:
			return "shengminghuifu"; // 2, life recovery
		}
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
