/*
 * Checks PayManager's purchase flow through TNTnew. ChargeDialog tiers, doRecharge and
 * dialogHolder.show record the item key and pay method in PayGateway, and PaySdk.paid decides
 * whether the grant reaches TNTnew.prefs and which toast shows. setUp clears those statics and the
 * last payment time, then builds a new TNTnew with a ready SIM of operator 46000.
 */
package com.brivira.farmTD32014.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivira.farmTD32014.widget.ChargeDialog;
import com.jallatro.pay.PaySdk;
import com.jallatro.pay.gateway.PayGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private TNTnew game;

	@Before
	public void setUp() {
		// PayManager is a process-wide singleton; each test builds it anew with its own TNTnew.
		PayManager.instance = null;
		PayManager.lastPayTime = 0;
		PaySdk.paid = false;
		PayGateway.itemKey = null;
		PayGateway.payMethod = null;
		game = Robolectric.buildActivity(TNTnew.class).setup().get();
		setSim(TelephonyManager.SIM_STATE_READY, "46000");
	}

	@After
	public void tearDown() {
		PaySdk.paid = false;
	}

	private void setSim(int state, String operator) {
		// The SIM state and operator are what choose the pay method, as payRoutesByCarrier shows.
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(state);
		shadowOf(tm).setSimOperator(operator);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ChargeDialog openChargeDialog() {
		ChargeDialog dialog = new ChargeDialog(game);
		dialog.open();
		// Idling lets the dialog show before its views are clicked.
		idle();
		return dialog;
	}

	/** A recharge tier reaches the billing stand-in with its filled order; unpaid, nothing is granted. */
	@Test
	public void rechargeTierReachesBillingAndUnpaidGrantsNothing() {
		ChargeDialog dialog = openChargeDialog();
		dialog.findViewById(R.id.img_two).performClick();
		idle();

		// The tier's order: item key rmb2, with name and price 2 held by PayManager.
		assertEquals("rmb2", PayGateway.itemKey);
		assertEquals("sms", PayGateway.payMethod);
		assertEquals("20勋章", PayManager.instance.itemName);
		assertEquals(2, PayManager.instance.price);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Unpaid, the medal total stays at its default of 0.
		assertEquals(0, TNTnew.prefs.getInt("trophyTotal", 0));

		dialog.findViewById(R.id.guanbi).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void paidRechargeAddsPromisedMedals() {
		TNTnew.prefs.edit().putInt("trophyTotal", 7).commit();
		PaySdk.paid = true;
		ChargeDialog dialog = openChargeDialog();
		dialog.findViewById(R.id.img_five).performClick();
		idle();

		// The five tier adds 55 medals: 7 + 55 = 62.
		assertEquals(62, TNTnew.prefs.getInt("trophyTotal", 0));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payRoutesByCarrierAndFallsBackWithoutReadySim() {
		// Operator to pay method; each assertion's message is the operator.
		String[][] routes = { { "46000", "sms" }, { "46001", "unicom" }, { "46003", "egame" } };
		for (String[] route : routes) {
			setSim(TelephonyManager.SIM_STATE_READY, route[0]);
			// Each payment in the loop comes right after the last one, so the 3 s refusal is
			// cleared by resetting the time.
			PayManager.lastPayTime = 0;
			game.doRecharge(10);
			assertEquals(route[0], route[1], PayGateway.payMethod);
			assertEquals("rmb10", PayGateway.itemKey);
		}

		setSim(TelephonyManager.SIM_STATE_ABSENT, "46000");
		PayManager.lastPayTime = 0;
		game.dialogHolder.show("game_jh");
		// Without a ready SIM the payment falls back to this method, even with operator 46000.
		assertEquals("alipay", PayGateway.payMethod);
		assertEquals("game_jh", PayGateway.itemKey);
		assertEquals("游戏激活", PayManager.instance.itemName);
	}

	@Test
	public void secondPayWithinThreeSecondsIsRefused() {
		game.doRecharge(2);
		assertEquals("rmb2", PayGateway.itemKey);

		PayGateway.itemKey = null;
		game.doRecharge(5);
		// The refused payment never reaches PayGateway, so the item key stays null.
		assertNull(PayGateway.itemKey);
		assertEquals("您好，您的支付过于频繁，请3秒后再试。", ShadowToast.getTextOfLatestToast());

		// PayManager reads the wall clock: move the last payment three seconds back.
		PayManager.lastPayTime -= 3000;
		game.doRecharge(5);
		assertEquals("rmb5", PayGateway.itemKey);
	}

	/** The shop's buy area pays for its item through dialogHolder; paid, the item count grows. */
	@Test
	public void paidShopItemAddsItsCount() {
		TNTnew.prefs.edit().putInt("daoju_number4", 1).commit();
		PaySdk.paid = true;
		game.itemType = 3;
		game.dialogHolder.show("rmb2daoju");
		idle();

		assertEquals("rmb2daoju", PayGateway.itemKey);
		// A paid purchase adds enemyCounts[3] items to the one already owned, and no medals.
		assertEquals(1 + GameConfig.enemyCounts[3], TNTnew.prefs.getInt("daoju_number4", 0));
		assertEquals(0, TNTnew.prefs.getInt("trophyTotal", 0));
	}

	@Test
	public void paidUnlockOpensEveryChapter() {
		PaySdk.paid = true;
		game.dialogHolder.show("game_jh");

		assertTrue(TNTnew.prefs.getBoolean("maplock", false));
		assertTrue(TNTnew.prefs.getBoolean("maplock3", false));
		// A paid unlock sets both saved flags and opens every level for the running game.
		assertTrue(game.allLevelsOpen);
	}
}
