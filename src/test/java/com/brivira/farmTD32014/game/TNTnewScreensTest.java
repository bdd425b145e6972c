package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivira.farmTD32014.widget.ChargeDialog;
import com.brivira.farmTD32014.widget.RewardDialog;
import com.jallatro.pay.gateway.PayGateway;
import com.jallatro.xitong.fragments.ItemShopFragment;
import com.jallatro.xitong.fragments.RechargeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TNTnewScreensTest {

	/** The screen scale LogActivity sets on an 800x480 display. */
	@Before
	public void screen() {
		GameConfig.artScale = 1f;
		GameConfig.offsetY = 1f;
		GameConfig.widthRatio = 1f;
		GameConfig.heightRatio = 1f;
		GameConfig.widthScale = 240f;
		GameConfig.paddingX = 160f;
		GameConfig.screenWidth = 800;
		GameConfig.screenHeight = 480;
		TNTnew.currentChapter = 0;
	}

	private static TNTnew start() {
		return Robolectric.buildActivity(TNTnew.class).setup().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger down and up at a point of the screen. */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void click(TNTnew game, int id) {
		game.findViewById(id).performClick();
		idle(100);
	}

	private static Object page(TNTnew game) {
		return game.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
	}

	/** A tap on a level of the level select. */
	private static void tapLevel(TNTnew game, int level) {
		GalleryFlow gallery = (GalleryFlow) game.findViewById(R.id.gallery_guanka);
		// The level is brought to the middle first: a tap on another one scrolls the gallery.
		gallery.setSelection(level);
		idle(100);
		View card = gallery.getSelectedView();
		tap(gallery, card.getLeft() + card.getWidth() / 2f, card.getTop() + card.getHeight() / 2f);
		idle(100);
	}

	/** Frames of the screen: Robolectric draws no views by itself. */
	private static void frames(TNTnew game, int count) {
		View root = game.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			root.draw(new Canvas(frame));
		}
		idle(100);
	}

	/** The luck button, after a first frame has set the seedling screen up. */
	private static void tapLuck(TNTnew game) {
		frames(game, 1);
		tap(game.findViewById(R.id.renpin_view), 250, 358);
		frames(game, 25);
	}

	/** The shop takes a buy tap only 500 ms (wall clock) after the last one it took. */
	private static void buy(TNTnew game) throws InterruptedException {
		Thread.sleep(510);
		click(game, R.id.layout_buy);
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void menuShowsAndLeadsToLevelSelectSystemAndSeedlingScreens() {
		TNTnew game = start();
		CaiDanView menu = (CaiDanView) game.findViewById(R.id.caidan_view);
		assertNotNull(BitmapLoader.getInstance().taskFrames[2]);
		idle(1000);
		View start = game.findViewById(R.id.btn_caidan_start);
		assertEquals((int) menu.menu1X, ((FrameLayout.LayoutParams) start.getLayoutParams()).leftMargin);
		// The buttons' entry animation ends in message 207, which shows the gift hint and swings it.
		View hint = game.findViewById(R.id.img_caidan_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertNotNull(hint.getBackground());

		click(game, R.id.btn_caidan_start);
		assertNotNull(game.findViewById(R.id.gallery_guanka));
		click(game, R.id.btn_guanka_back);
		click(game, R.id.btn_caidan_xitong);
		assertTrue(page(game) instanceof ItemShopFragment);
		click(game, R.id.btn_xitong_back);
		click(game, R.id.btn_caidan_renpin);
		assertNotNull(game.findViewById(R.id.renpin_view));
	}

	@Test
	public void levelSelectShowsTheChapterAndAnOpenLevelLeadsToTheSeedlingScreen() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_start);
		GalleryFlow gallery = (GalleryFlow) game.findViewById(R.id.gallery_guanka);
		assertEquals(6, gallery.getCount());
		assertEquals("春-1", gallery.getAdapter().getItem(0));
		assertEquals("春", ((TextView) game.findViewById(R.id.text_guanka_chapter)).getText().toString());
		// GalleryFlow marks the levels with the lock drawable from the saved results.
		assertSame(game.backgroundDrawableB, game.coinImage2.getBackground());
		// A flawless win of the selected first level at difficulty 1 clears its coin mark.
		TNTnew.prefs.edit().putInt("winstar1difficulty1", GameConfig.START_LIVES).commit();
		click(game, R.id.btn_guanka_back);
		click(game, R.id.btn_caidan_start);
		assertNull(game.coinImage2.getBackground());

		tapLevel(game, 0);
		assertNotNull(game.findViewById(R.id.renpin_view));
	}

	@Test
	public void shopShowsAnItemAndItsBuyButtonBuysIt() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_xitong);
		click(game, R.id.layout_lajiao);
		assertEquals("辣椒炸弹", ((TextView) game.findViewById(R.id.text_PropertyContent_name)).getText().toString());

		click(game, R.id.btn_buy);
		// The pepper's item type is set for the purchase dialogHolder starts.
		assertEquals(5, game.itemType);

		click(game, R.id.btn_xitong_chongzhi);
		assertTrue(page(game) instanceof RechargeFragment);
		assertTrue(latestDialog() instanceof ChargeDialog);
	}

	@Test
	public void rewardDialogOffersALockedChapterAndItsCloseButtonStepsBack() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_start);
		click(game, R.id.btn_guanka_next);
		assertEquals(1, TNTnew.currentChapter);
		assertEquals(1, game.menuState);
		RewardDialog dialog = (RewardDialog) latestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.closeid).performClick();
		idle(100);
		assertFalse(dialog.isShowing());
		assertEquals(0, TNTnew.currentChapter);
		assertEquals(0, game.menuState);
	}

	@Test
	public void seedlingScreenSpendsASeedlingAndTheDropStartsTheRound() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_renpin);
		tapLuck(game);
		assertEquals(4, game.minRenpinshu);
		assertEquals(4, TNTnew.prefs.getInt("renpinshu", 5));
		assertTrue(game.gameStart);
		assertEquals(TNTnew.SCREEN_ROUND, game.screen);
	}

	@Test
	public void lockedLevelStaysLockedUnpaid() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_start);
		tapLevel(game, 1);
		RewardDialog dialog = (RewardDialog) latestDialog();
		dialog.findViewById(R.id.queding).performClick();
		idle(100);
		// The billing stand-in answers unpaid: the level is still locked.
		assertFalse(dialog.isShowing());
		tapLevel(game, 1);
		assertTrue(latestDialog() != dialog && latestDialog().isShowing());
		assertEquals(null, game.findViewById(R.id.renpin_view));

		// Won free once the level before is won.
		TNTnew.prefs.edit().putInt("winstar1difficulty2", 1).commit();
		latestDialog().findViewById(R.id.closeid).performClick();
		idle(100);
		tapLevel(game, 1);
		assertNotNull(game.findViewById(R.id.renpin_view));
	}

	@Test
	public void shovelIsBoughtOnceAndOnlyWithEnoughMedals() throws InterruptedException {
		TNTnew game = start();
		TNTnew.prefs.edit().putInt("trophyTotal", 59).commit();
		click(game, R.id.btn_caidan_xitong);
		click(game, R.id.layout_chanzi);
		buy(game);
		assertFalse(TNTnew.prefs.getBoolean("jinchan", false));
		assertEquals(59, TNTnew.prefs.getInt("trophyTotal", 0));
		assertTrue(page(game) instanceof RechargeFragment);

		latestDialog().dismiss();
		TNTnew.prefs.edit().putInt("trophyTotal", 130).commit();
		click(game, R.id.btn_xitong_daoju);
		click(game, R.id.layout_chanzi);
		buy(game);
		assertTrue(TNTnew.prefs.getBoolean("jinchan", false));
		assertEquals(70, TNTnew.prefs.getInt("trophyTotal", 0));
		assertEquals("勋章 70", ((TextView) game.findViewById(R.id.text_xitong_xunzhang)).getText().toString());

		buy(game);
		assertEquals(70, TNTnew.prefs.getInt("trophyTotal", 0));
		assertEquals("你已经购买过金铲,无需重复购买...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoSeedlingLeftTheLuckButtonSaysSo() {
		TNTnew game = start();
		// With none left the luck button plays nothing and the player is told.
		TNTnew.prefs.edit().putInt("renpinshu", 0).putLong("renpinmianfeishijian", System.currentTimeMillis()).commit();
		click(game, R.id.btn_caidan_renpin);
		tapLuck(game);
		assertEquals("幼苗不足，幼苗每1小时恢复1个", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TNTnew.prefs.getInt("renpinshu", 5));
		assertEquals(TNTnew.SCREEN_RENPIN, game.screen);
	}

	/** The menu's gift hint offers its order; confirming asks billing, which answers unpaid. */
	@Test
	public void giftHintOpensRewardDialogAndConfirmingAsksItsOrder() {
		TNTnew game = start();
		click(game, R.id.img_caidan_hint);
		RewardDialog dialog = (RewardDialog) latestDialog();
		// PayManager takes no pay within 3 s (wall clock) of the last one another test made.
		PayManager.lastPayTime = 0;
		dialog.findViewById(R.id.queding).performClick();
		idle(100);
		assertFalse(dialog.isShowing());
		assertEquals("rmb0.1", PayGateway.itemKey);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	/** The seedling screen's recharge button (top right) opens ChargeDialog. */
	@Test
	public void seedlingScreensRechargeButtonOpensChargeDialog() {
		TNTnew game = start();
		click(game, R.id.btn_caidan_renpin);
		tap(game.findViewById(R.id.renpin_view), 740, 40);
		idle(100);
		assertTrue(latestDialog() instanceof ChargeDialog);
		assertTrue(latestDialog().isShowing());
	}

	/** A telecom SIM gets the panel without the 30 tier, sized by the screen's own scales. */
	@Test
	@Config(qualifiers = "w800dp-h600dp-land-mdpi")
	public void chargeDialogWithoutTheThirtyTierFollowsTheScreensScales() {
		// What LogActivity sets on an 800x600 display.
		GameConfig.heightRatio = 1.25f;
		GameConfig.screenHeight = 600;
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimOperator("46003");
		TNTnew game = start();
		click(game, R.id.btn_caidan_xitong);
		click(game, R.id.btn_xitong_chongzhi);
		ViewGroup.LayoutParams panel = latestDialog().findViewById(R.id.parentlayout).getLayoutParams();
		assertEquals(715, panel.width);
		assertEquals(460, panel.height);
	}
}
