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

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.farmTD32014.widget.BitmapSprite;
import com.brivira.farmTD32014.widget.ChargeDialog;
import com.brivira.farmTD32014.widget.ItemDetailDialog;
import com.brivira.farmTD32014.widget.NetworkManager;
import com.brivira.farmTD32014.widget.RewardDialog;
import com.jallatro.xitong.fragments.ItemShopFragment;
import com.jallatro.xitong.fragments.RechargeFragment;
import com.jallatro.xitong.fragments.TestApplication;
import com.jallatro.xitong.util.Achievement;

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
	public Handler uiHandler = new Handler(new UiMessages());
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
	public boolean hintStepRising = true;
	public int hintStep;
	public int hintViewId;
	public int hintImageId;
	public int buySound;
	public int cancelSoundId;
	public int itemType;
	public int menuState;
	public int minRenpinshu;
	public int messageValue;
	public int score;
	public int[] cacheA = new int[] { 10, 20, 30, 40, 50, 60, 70, 80 };
	public int[] spawnCounts = new int[] { 5, 5, 5 };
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
		rotateHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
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
		if (analytics == null) {
			analytics = new Analytics(this, gameId, appId);
		}
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		buySound = soundPool.load(this, R.raw.meiweiya, 1);
		cancelSoundId = soundPool.load(this, R.raw.doudong, 1);
		for (int i = 0; i < ACHIEVEMENTS; i++) {
			achievements.add(new Achievement(i, prefs.getInt("achievement" + i, 0)));
		}
		// A turret type's first build is still to come until Turret saves its key.
		addHuLuTurret = !prefs.getBoolean("addTurretHuLu", false);
		addYuMiTurret = !prefs.getBoolean("addTurretYuMi", false);
		addHuaShengTurret = !prefs.getBoolean("addTurretHuaSheng", false);
		addFanQieTurret = !prefs.getBoolean("addTurretFanQie", false);
		allLevelsOpen = prefs.getBoolean(KEY_ALL_LEVELS, false);
		for (int i = 0; i < spawnCounts.length; i++) {
			spawnCounts[i] = prefs.getInt(GameEngine.WEAPON_TRIALS + i, spawnCounts[i]);
		}
		restoreRenpin();
		showMenu();
	}

	static final int LEVELS = 6;
	static final int CHAPTERS = 4;
	static final int ACHIEVEMENTS = 10;
	static final int MAX_RENPIN = 5;
	static final long RENPIN_HOUR = 60L * 60L * 1000L;
	/** Saved once every level is paid for (PayManager's "game_jh" and "game_jh_legin"). */
	public static final String KEY_ALL_LEVELS = "game_jh";
	static final String KEY_RENPIN = "renpinshu";
	static final String KEY_RENPIN_TIME = "renpinmianfeishijian";
	static final int SCREEN_MENU = 1, SCREEN_LEVELS = 2, SCREEN_RENPIN = 3, SCREEN_SYSTEM = 4, SCREEN_ROUND = 5;
	/** The seedling's scale in percent for each frame of its drop into the seed panel. */
	static final int[] DROP_SCALES = { 100, 115, 130, 145, 160, 170, 175, 170, 160, 145, 130, 115, 100, 90,
			80, 70, 60, 50, 40, 30 };

	int screen;
	/** The level the next round plays, over all chapters (chapter * LEVELS + level, level 1 to 6, as GalleryFlow counts). */
	int roundLevel = 1;
	CaiDanView menuView;
	/** The round under way, if any. */
	GameEngine engine;
	final RotateHandler rotateHandler = new RotateHandler(this);
	private SoundPool soundPool;
	private final ScreenClicks screenClicks = new ScreenClicks();

	/** The menu: CaiDanView with its three buttons, to level select, seedling and system screen. */
	public void showMenu() {
		leaveScreen();
		BitmapLoader sprites = BitmapLoader.getInstance();
		sprites.background = sprite(R.drawable.caidan_bg);
		sprites.board = sprite(R.drawable.caidan_board);
		sprites.particle = sprite(R.drawable.caidan_particle);
		sprites.bird = sprite(R.drawable.caidan_bird);
		sprites.cloud = sprite(R.drawable.caidan_cloud);
		sprites.shadow = sprite(R.drawable.caidan_shadow);
		sprites.sign = sprite(R.drawable.caidan_sign);
		sprites.taskFrames = new BitmapSprite[] { sprite(R.drawable.caidan_task1), sprite(R.drawable.caidan_task2),
				sprite(R.drawable.caidan_task3) };
		sprites.taskText = sprite(R.drawable.caidan_tasktext);
		setContentView(R.layout.caidan);
		screen = SCREEN_MENU;
		menuView = (CaiDanView) findViewById(R.id.caidan_view);
		menuView.setGame(this);
		menuView.setHandler(uiHandler);
		Animation entry = null;
		int[] buttons = { R.id.btn_caidan_start, R.drawable.caidan_start_1, R.drawable.caidan_start_2,
				R.id.btn_caidan_renpin, R.drawable.caidan_renpin_1, R.drawable.caidan_renpin_2,
				R.id.btn_caidan_xitong, R.drawable.caidan_xitong_1, R.drawable.caidan_xitong_2 };
		for (int i = 0; i < buttons.length; i += 3) {
			View button = bindButton(buttons[i], buttons[i + 1], buttons[i + 2]);
			entry = AnimationUtils.loadAnimation(this, R.anim.interpolator_scale);
			button.startAnimation(entry);
		}
		placeMenuButtons();
		menuView.getViewTreeObserver().addOnPreDrawListener(menuPlacer);
		// The newbie gift ("xinshou", as the shop reads it) is offered until it is bought: its hint
		// shows once the buttons are in (message 207) and swings.
		hintViewId = R.id.img_caidan_hint;
		hintImageId = R.drawable.xinshou_libao;
		findViewById(hintViewId).setOnClickListener(screenClicks);
		if (prefs.getBoolean("xinshou", true)) {
			entry.setAnimationListener(new AnimEndNotifier(this));
		}
	}

	/** CaiDanView moves its menu positions on its first frame; the buttons follow them. */
	private final ViewTreeObserver.OnPreDrawListener menuPlacer = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			placeMenuButtons();
			return true;
		}
	};

	void placeMenuButtons() {
		if (menuView != null) {
			placeAt(R.id.btn_caidan_start, menuView.menu1X, menuView.menu1Y, 200, 70);
			placeAt(R.id.btn_caidan_renpin, menuView.menu2X, menuView.menu2Y, 200, 70);
			placeAt(R.id.btn_caidan_xitong, menuView.menu3X, menuView.menu3Y, 200, 70);
		}
	}

	/** Puts a view of the menu at a place of the 800x480 design space, scaled to the screen. */
	private void placeAt(int id, float x, float y, int width, int height) {
		View view = findViewById(id);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		int left = (int) (x * GameConfig.widthRatio);
		int top = (int) (y * GameConfig.heightRatio);
		if (params.leftMargin != left || params.topMargin != top || params.width != scaleWidth(width)) {
			params.leftMargin = left;
			params.topMargin = top;
			params.width = scaleWidth(width);
			params.height = scaleHeight(height);
			view.setLayoutParams(params);
		}
	}

	private View bindButton(int id, int normalId, int pressedId) {
		View button = findViewById(id);
		button.setBackgroundDrawable(createStateDrawable(normalId, pressedId));
		button.setOnClickListener(screenClicks);
		return button;
	}

	private BitmapSprite sprite(int resId) {
		return new BitmapSprite(ResourceLoader.loadBitmap(this, resId));
	}

	/** Level select: the current chapter's levels in GalleryFlow, named by seasonNames. */
	public void showLevelSelect() {
		leaveScreen();
		setContentView(R.layout.guanka);
		screen = SCREEN_LEVELS;
		heartImage2 = (ImageView) findViewById(R.id.img_guanka_heart);
		coinImage2 = (ImageView) findViewById(R.id.img_guanka_coin);
		animView = (ImageView) findViewById(R.id.img_guanka_anim);
		bottomLayout3 = findViewById(R.id.layout_guanka_bottom);
		backgroundDrawableB = loadDrawable(R.drawable.guanka_lock);
		String name = GameConfig.seasonNames[currentChapter * LEVELS];
		((TextView) findViewById(R.id.text_guanka_chapter)).setText(name.substring(0, name.indexOf('-')));
		bindButton(R.id.btn_guanka_back, R.drawable.guanka_back_1, R.drawable.guanka_back_2);
		bindButton(R.id.btn_guanka_prev, R.drawable.guanka_prev_1, R.drawable.guanka_prev_2);
		bindButton(R.id.btn_guanka_next, R.drawable.guanka_next_1, R.drawable.guanka_next_2);
		GalleryFlow gallery = (GalleryFlow) findViewById(R.id.gallery_guanka);
		LevelAdapter levels = new LevelAdapter();
		gallery.setAdapter(levels);
		gallery.setSelection(levelStars[currentChapter]);
		gallery.setOnItemClickListener(levels);
		gallery.setOnItemSelectedListener(levels);
	}

	/**
	 * Level n (over all chapters, from 1) is open when it is the first, when every level is paid for, or
	 * when the level before it is won: free once the level before is won, all at once when paid,
	 * as PayManager's "game_jh_legin" order says.
	 */
	boolean isLevelOpen(int n) {
		return n == 1 || allLevelsOpen || prefs.getBoolean(KEY_ALL_LEVELS, false) || isLevelWon(n - 1);
	}

	/** Whether level n has stars saved at any difficulty ("winstar<n>difficulty<d>", d 1 to 3). */
	boolean isLevelWon(int n) {
		for (int d = 1; d <= 3; d++) {
			if (prefs.getInt("winstar" + n + "difficulty" + d, 0) > 0) {
				return true;
			}
		}
		return false;
	}

	/** An open level (its gallery position) leads to the seedling screen; a locked one offers its unlock. */
	void pickLevel(int position) {
		int n = currentChapter * LEVELS + position + 1;
		if (isLevelOpen(n)) {
			roundLevel = n;
			showRenPin();
		} else {
			menuState = 0;
			offerReward("game_jh_legin");
		}
	}

	/**
	 * Steps to the chapter before or after. Stepping into a chapter whose first level is locked
	 * offers the unlock with menuState 1, so RewardDialog's close button steps back again.
	 */
	void changeChapter(int step) {
		if (currentChapter + step < 0 || currentChapter + step >= CHAPTERS) {
			return;
		}
		currentChapter += step;
		if (step > 0 && !isLevelOpen(currentChapter * LEVELS + 1)) {
			menuState = 1;
			offerReward("game_jh");
		} else {
			showLevelSelect();
		}
	}

	/** RewardDialog for a level unlock or a gift: confirming starts the purchase of key. */
	RewardDialog offerReward(final String key) {
		final RewardDialog dialog = new RewardDialog(this);
		dialog.setConfirmListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(buySound);
				dialogHolder.show(key);
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				menuState = 0;
				if (screen == SCREEN_LEVELS) {
					showLevelSelect();
				}
			}
		});
		dialog.open();
		return dialog;
	}

	/** The levels of the current chapter, and what a tap or a selection on them does. */
	final class LevelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener {
		public int getCount() {
			return LEVELS;
		}

		public Object getItem(int position) {
			return GameConfig.seasonNames[currentChapter * LEVELS + position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView level = new TextView(TNTnew.this);
			level.setLayoutParams(new Gallery.LayoutParams(scaleWidth(160), scaleHeight(200)));
			level.setGravity(Gravity.CENTER);
			level.setTextSize(scaleWidthZoomed(24));
			level.setTextColor(0xff402000);
			level.setText((String) getItem(position));
			boolean open = isLevelOpen(currentChapter * LEVELS + position + 1);
			level.setBackgroundDrawable(loadDrawable(open ? R.drawable.guanka_level : R.drawable.guanka_level_lock));
			return level;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			pickLevel(position);
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			bottomLayout3.setVisibility(View.VISIBLE);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The seedling screen before a round of roundLevel. */
	public void showRenPin() {
		leaveScreen();
		restoreRenpin();
		BitmapLoader sprites = BitmapLoader.getInstance();
		sprites.background = sprite(R.drawable.renpin_bg);
		sprites.board = sprite(R.drawable.renpin_board);
		sprites.asker = sprite(R.drawable.renpin_asker);
		sprites.answerer = sprite(R.drawable.renpin_answerer);
		sprites.header = sprite(R.drawable.renpin_header);
		sprites.seedPanel = sprite(R.drawable.renpin_seedpanel);
		sprites.bubble = sprite(R.drawable.renpin_bubble);
		sprites.luckButton = sprite(R.drawable.renpin_luck);
		sprites.topRightButton = sprite(R.drawable.renpin_topright);
		sprites.bottomLeftButton = sprite(R.drawable.renpin_bottomleft);
		sprites.tipIcon = sprite(R.drawable.renpin_tip);
		sprites.dropSprite = new BitmapSprite(ResourceLoader.loadBitmap(this, R.drawable.renpin_drop), DROP_SCALES);
		setContentView(R.layout.renpin);
		screen = SCREEN_RENPIN;
		RenPinView renPin = (RenPinView) findViewById(R.id.renpin_view);
		renPin.init(this);
		renPin.setHandler(uiHandler);
		renPin.setTouchListener(null, new OnRenPinActionListener() {
			public void onAction(int action) {
				onRenPinAction(action);
			}
		});
		uiHandler.postDelayed(renpinTick, 60000L);
	}

	/** 0 the drop ended, 1 back, 2 no seedling left, 3 the top-right button (recharge). */
	void onRenPinAction(int action) {
		switch (action) {
		case 0:
			spendRenpin();
			// The drop ends inside RenPinView's drawing, so the round starts from a post.
			uiHandler.post(new Runnable() {
				public void run() {
					currentChapter = (roundLevel - 1) / LEVELS;
					startGame((roundLevel - 1) % LEVELS + 1);
				}
			});
			break;
		case 1:
			showLevelSelect();
			break;
		case 2:
			playSound(cancelSoundId);
			sendText("幼苗不足，幼苗每1小时恢复1个");
			break;
		case 3:
			new ChargeDialog(this).open();
			break;
		}
	}

	/** Takes one seedling; from a full stock the hour to the next free one starts now. */
	void spendRenpin() {
		restoreRenpin();
		SharedPreferences.Editor editor = prefs.edit();
		if (minRenpinshu >= MAX_RENPIN) {
			editor.putLong(KEY_RENPIN_TIME, System.currentTimeMillis());
		}
		minRenpinshu--;
		editor.putInt(KEY_RENPIN, minRenpinshu);
		editor.commit();
	}

	/**
	 * Gives back one seedling for each full hour since the saved time, at most 5, and moves the
	 * saved time on by those hours, so RenPinView's countdown runs to the next one.
	 */
	void restoreRenpin() {
		minRenpinshu = prefs.getInt(KEY_RENPIN, MAX_RENPIN);
		if (minRenpinshu < MAX_RENPIN) {
			long start = prefs.getLong(KEY_RENPIN_TIME, 0L);
			long hours = (System.currentTimeMillis() - start) / RENPIN_HOUR;
			if (hours > 0) {
				minRenpinshu = (int) Math.min(MAX_RENPIN, minRenpinshu + hours);
				prefs.edit().putInt(KEY_RENPIN, minRenpinshu).putLong(KEY_RENPIN_TIME, start + hours * RENPIN_HOUR)
						.commit();
			}
		}
	}

	/** While the seedling screen shows, the stock is brought up to date each minute. */
	private final Runnable renpinTick = new Runnable() {
		public void run() {
			restoreRenpin();
			uiHandler.postDelayed(this, 60000L);
		}
	};

	/**
	 * The system screen: its tabs over layout_fragment. TestApplication.fragments holds the
	 * page of each of the first tabs: items (ItemShopFragment), strengthen (no page) and the
	 * medal recharge page. The ranking tab asks NetworkManager; the other tabs have no page.
	 */
	public void showSystem() {
		leaveScreen();
		setContentView(R.layout.xitong);
		screen = SCREEN_SYSTEM;
		TestApplication.fragments.clear();
		TestApplication.fragments.add(new ItemShopFragment());
		TestApplication.fragments.add(null);
		TestApplication.fragments.add(new RechargeFragment());
		int[] tabs = { R.id.btn_xitong_daoju, R.id.btn_xitong_chongzhi, R.id.btn_xitong_ranking, R.id.btn_xitong_back };
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setOnClickListener(screenClicks);
		}
		((RadioButton) findViewById(R.id.btn_xitong_daoju)).setChecked(true);
		showTrophyCount();
		showPage(0);
	}

	void showPage(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_fragment, (Fragment) TestApplication.fragments.get(index)).commit();
	}

	/** Opens ItemDetailDialog for an item; its buy button buys the item type through payment. */
	public ItemDetailDialog showItemDetail(final int type, int mode) {
		final ItemDetailDialog dialog = new ItemDetailDialog(this);
		dialog.bindItem(type, mode);
		dialog.setBuyClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemType = type;
				dialogHolder.show("rmb2daoju");
				dialog.closeWithAnimation();
			}
		});
		dialog.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				dialog.dismiss();
			}
		});
		dialog.showWithAnimation();
		return dialog;
	}

	/** Stops what the shown screen runs (menu drawing, hint swing, seedling check, tab page). */
	private void leaveScreen() {
		engine = null;
		if (menuView != null) {
			menuView.setDrawing(false);
			menuView.getViewTreeObserver().removeOnPreDrawListener(menuPlacer);
			menuView = null;
		}
		rotateHandler.removeMessages(0);
		rotateHandler.removeMessages(3);
		uiHandler.removeCallbacks(renpinTick);
		FragmentManager fragments = getSupportFragmentManager();
		Fragment page = fragments.findFragmentById(R.id.layout_fragment);
		if (page != null) {
			fragments.beginTransaction().remove(page).commit();
			fragments.executePendingTransactions();
		}
	}

	@Override
	public void onBackPressed() {
		if (screen == SCREEN_LEVELS || screen == SCREEN_SYSTEM) {
			showMenu();
		} else if (screen == SCREEN_RENPIN) {
			showLevelSelect();
		} else {
			super.onBackPressed();
		}
	}

	/** The buttons of the menu, level select and system screen. */
	final class ScreenClicks implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_caidan_start:
				showLevelSelect();
				break;
			case R.id.btn_caidan_renpin:
				showRenPin();
				break;
			case R.id.btn_caidan_xitong:
				showSystem();
				break;
			case R.id.img_caidan_hint:
				offerReward("rmb0.1");
				break;
			case R.id.btn_guanka_back:
			case R.id.btn_xitong_back:
				showMenu();
				break;
			case R.id.btn_guanka_prev:
				changeChapter(-1);
				break;
			case R.id.btn_guanka_next:
				changeChapter(1);
				break;
			case R.id.btn_xitong_daoju:
				showPage(0);
				break;
			case R.id.btn_xitong_chongzhi:
				showPage(2);
				break;
			case R.id.btn_xitong_ranking:
				NetworkManager.getInstance().showRanking(currentChapter);
				break;
			}
		}
	}

	/**
	 * uiHandler's messages carry a Bundle (key, text, viz). Key 207 (AnimEndNotifier, when the
	 * menu's buttons are in) shows the hint view with visibility viz and starts its swing; key 15
	 * (GameEngine.postMessage, a turret's attack with messageValue) is no word for the player; any
	 * other key shows its text, if it has one.
	 */
	final class UiMessages implements Handler.Callback {
		public boolean handleMessage(Message message) {
			Bundle data = message.getData();
			if (data.getInt("key") == 207) {
				View hint = findViewById(hintViewId);
				if (hint != null) {
					hint.setVisibility(data.getInt("viz"));
					rotateHandler.sendEmptyMessage(0);
				}
			} else if (data.getInt("key") != 15 && data.getString("text") != null && data.getString("text").length() > 0) {
				sendText(data.getString("text"));
			}
			return true;
		}
	}

	/** Starts a round of the given level (1 to 6) of currentChapter on a new GameEngine. */
	public void startGame(int level) {
		leaveScreen();
		screen = SCREEN_ROUND;
		gameStart = true;
		engine = new GameEngine(this);
		engine.startRound(currentChapter, level);
		setContentView(engine);
	}

	/** Called by the engine when a round ends; leads back to level select. */
	public void endGame(boolean won) {
		// The engine may end the round from its own drawing or update, so the switch is posted.
		uiHandler.post(new Runnable() {
			public void run() {
				showLevelSelect();
			}
		});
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
		return (int) (designWidth * GameConfig.widthRatio);
	}

	public int scaleHeight(int designHeight) {
		return (int) (designHeight * GameConfig.heightRatio);
	}

	public float scaleWidthZoomed(int size) {
		return size * GameConfig.widthRatio;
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

	/** Whether the seedling screen's sprites are loaded, so RenPinView places its luck button. */
	public boolean isReady() {
		return BitmapLoader.getInstance().luckButton != null;
	}

	/** Plays a loaded sound, if sound is on (LogActivity's setting). */
	public void playSound(int soundId) {
		if (GameConfig.soundEnabled && soundPool != null) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}

	public void sendText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Posts a message to uiHandler, with its data in the form AnimEndNotifier sends. */
	public void sendTextMessage(int what, String text) {
		Message message = uiHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putInt("key", what);
		bundle.putString("text", text);
		bundle.putInt("viz", 0);
		message.setData(bundle);
		uiHandler.sendMessage(message);
	}

	/** Shows the medal total ("trophyTotal") in the system screen's tab bar. */
	public void showTrophyCount() {
		TextView count = (TextView) findViewById(R.id.text_xitong_xunzhang);
		if (count != null) {
			count.setText("勋章 " + prefs.getInt("trophyTotal", 0));
		}
	}

	/** Marks an achievement reached (status 1) and saves it; a reached one stays as it is. */
	public void unlockAchievement(int index) {
		Achievement achievement = (Achievement) achievements.get(index);
		if (achievement.getStatus() == 0) {
			achievement.setStatus(1);
			prefs.edit().putInt("achievement" + index, 1).commit();
		}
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
			editor.putBoolean(KEY_ALL_LEVELS, true);
			allLevelsOpen = true;
			// Only the gateway's order text adds 50000 coins.
			if ("alipay".equals(com.jallatro.pay.gateway.PayGateway.payMethod)) {
				coins = 50000;
			}
		} else if (itemKey.startsWith("cash")) {
			coins = 1500000;
		} else if (itemKey.equals("rmb5wuqi")) {
			// 花生番茄 for good: the peanut and the tomato, GameEngine's weapon kinds 1 and 2.
			editor.putBoolean(GameEngine.WEAPON_OWNED + 1, true).putBoolean(GameEngine.WEAPON_OWNED + 2, true);
		}
		if (medals > 0) {
			editor.putInt("trophyTotal", prefs.getInt("trophyTotal", 0) + medals);
		}
		if (coins > 0) {
			editor.putInt("jinbi", prefs.getInt("jinbi", 0) + coins);
		}
		editor.commit();
		if (engine != null) {
			// A round under way takes the bought coins at once.
			engine.takeBoughtCoins();
		}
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
	static String itemCountKey(int type) {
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

	/** Starts the hint's swing: RotateHandler turns it a degree a step, -5 to 5 and back. */
	void startHintRotation() {
		rotateHandler.removeMessages(3);
		rotateHandler.sendEmptyMessage(3);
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
