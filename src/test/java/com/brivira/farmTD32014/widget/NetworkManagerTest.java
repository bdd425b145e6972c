package com.brivira.farmTD32014.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.brivira.farmTD32014.game.LogActivity;
import com.brivira.farmTD32014.game.TNTnew;
import com.nortetra.GameClient;
import com.nortetra.pojo.User;
import com.nortetra.server.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The online jobs against the game server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private static final String MAC = "02:00:00:00:00:01";

	private GameServerStub server;
	private String serverUrl;

	@Before
	public void startServer() throws IOException {
		server = new GameServerStub(0);
		server.start();
		serverUrl = System.getProperty(NetworkManager.SERVER_URL);
		System.setProperty(NetworkManager.SERVER_URL,
				"http://127.0.0.1:" + server.getPort() + "/client/index.jsp");
		GameClient.getInstance().setUser(null);
		NetworkManager.game = null;
	}

	@After
	public void stopServer() {
		server.stop();
		if (serverUrl != null) {
			System.setProperty(NetworkManager.SERVER_URL, serverUrl);
		} else {
			System.clearProperty(NetworkManager.SERVER_URL);
		}
	}

	/** Job 16: the ranking tab's call shows the scores submitted before, best first. */
	@Test
	public void rankingReachesHandlerBestFirst() throws Exception {
		Robolectric.buildActivity(TNTnew.class).setup();
		NetworkManager manager = NetworkManager.getInstance();
		submitAs(manager, "device-a", 300);
		submitAs(manager, "device-b", 500);
		manager.submitFarmPoint(450, 1, 4);
		submitAs(manager, "device-c", 100);

		manager.showRanking(1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView text = dialog.findViewById(android.R.id.message);
		assertEquals("1. player2    500\n2. player1    300\n3. player3    100", text.getText().toString());
	}

	/** Job 17: the splash screen logs in, which sets the user and its game id. */
	@Test
	public void loginSetsUserAndGameId() throws Exception {
		Robolectric.buildActivity(LogActivity.class).setup();
		await(() -> GameClient.getInstance().getUser() != null);

		assertEquals("User[id=1, nickname=player1, gameId=200]", GameClient.getInstance().getUser().toString());
		assertEquals(Arrays.asList(2), server.getReceived());
	}

	@Test
	public void rankingBeforeLoginLogsInFirst() throws Exception {
		Robolectric.buildActivity(TNTnew.class).setup();
		NetworkManager.getInstance().showRanking(1);
		await(() -> server.getReceived().size() == 2);

		assertEquals(Arrays.asList(2, 14), server.getReceived());
		assertNotNull(GameClient.getInstance().getUser());
	}

	@Test
	public void completeInfoIsSkippedWithoutUser() throws Exception {
		NetworkManager manager = NetworkManager.getInstance();
		manager.submitInfo("Bob");
		manager.login("device-a", MAC);
		await(() -> GameClient.getInstance().getUser() != null);
		manager.submitInfo("Carl");
		await(() -> "Carl".equals(GameClient.getInstance().getUser().getNickname()));

		assertEquals(Arrays.asList(2, 4), server.getReceived());
	}

	@Test
	public void unreachableServerReachesNetworkError() throws Exception {
		server.stop();
		List<Integer> errors = Collections.synchronizedList(new ArrayList<Integer>());
		NetworkManager manager = NetworkManager.getInstance();
		try {
			NetworkManager.client.doNetWorkError(errors::add);
			manager.login("device-a", MAC);
			await(() -> !errors.isEmpty());
		} finally {
			manager.registerCallbacks();
		}

		assertEquals(Arrays.asList(-1), errors);
		assertNull(GameClient.getInstance().getUser());
	}

	@Test
	public void leavingTheGameLogsOut() throws Exception {
		ActivityController<TNTnew> controller = Robolectric.buildActivity(TNTnew.class).setup();
		NetworkManager.getInstance().login(TNTnew.getDeviceId2(controller.get()), TNTnew.getMacAddress());
		await(() -> GameClient.getInstance().getUser() != null);

		controller.pause().stop().destroy();
		await(() -> GameClient.getInstance().getUser() == null);

		assertEquals(Arrays.asList(2, 3), server.getReceived());
	}

	/** Logs in as a new player on deviceId and submits point on level 1 of ranking type 1. */
	private static void submitAs(NetworkManager manager, String deviceId, int point) throws Exception {
		GameClient.getInstance().setUser(null);
		manager.login(deviceId, MAC);
		await(() -> GameClient.getInstance().getUser() != null);
		manager.submitFarmPoint(point, 1, 1);
	}

	/**
	 * Runs the main looper until done holds. The client answers on its own thread, after any
	 * request still queued there, whose timeout is 15 s.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
