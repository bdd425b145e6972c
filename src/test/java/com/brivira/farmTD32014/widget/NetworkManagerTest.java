/*
 * Tests NetworkManager's traffic with the game server by running GameServerStub on a free loopback
 * port and pointing NetworkManager's server URL property at it. Each test builds an activity or
 * calls NetworkManager and then waits in await() until the client's state or the server's log
 * shows the exchange. It then checks the exact sequence of message ids the server received. The
 * client's user and NetworkManager.game are static, so they are cleared before each test, and the
 * URL property is restored afterwards.
 */
package com.brivira.farmTD32014.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.farmTD32014.game.LogActivity;
import com.brivira.farmTD32014.game.TNTnew;
import com.nortetra.GameClient;
import com.nortetra.server.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** NetworkManager's calls to the game server, answered by its stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private GameServerStub server;
	private String serverUrl;

	@Before
	public void startServer() throws IOException {
		// Port 0 binds any free port; getPort() then reports the actual port, and it can only be
		// read after start().
		server = new GameServerStub(0);
		server.start();
		// Keeps the previous value so stopServer can put it back, or clear the property if there
		// was none.
		serverUrl = System.getProperty(NetworkManager.SERVER_URL);
		System.setProperty(NetworkManager.SERVER_URL,
				"http://127.0.0.1:" + server.getPort() + "/client/index.jsp");
		// Clears the static login state so that a user left over from an earlier test cannot let
		// this test skip the login.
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

	/** The splash screen logs in, which sets the user. */
	@Test
	public void splashScreenLogsIn() throws Exception {
		Robolectric.buildActivity(LogActivity.class).setup();
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return GameClient.getInstance().getUser() != null;
			}
		});

		// The splash sends only the login (id 2).
		assertEquals(Arrays.asList(2), server.getReceived());
	}

	@Test
	public void rankingBeforeLoginLogsInFirst() throws Exception {
		Robolectric.buildActivity(TNTnew.class).setup();
		// No user is set yet, so the server must see a login (2) before the ranking (14).
		NetworkManager.getInstance().showRanking(1);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Waits for both messages rather than for the user, because the ranking request
				// comes after the login.
				return server.getReceived().size() == 2;
			}
		});

		assertEquals(Arrays.asList(2, 14), server.getReceived());
		assertNotNull(GameClient.getInstance().getUser());
	}

	@Test
	public void leavingTheGameLogsOut() throws Exception {
		ActivityController<TNTnew> controller = Robolectric.buildActivity(TNTnew.class).setup();
		// Logs in directly, so the only traffic is this login and the logout the activity's
		// teardown causes.
		NetworkManager.getInstance().login(TNTnew.getDeviceId2(controller.get()), TNTnew.getMacAddress());
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return GameClient.getInstance().getUser() != null;
			}
		});

		// Destroying the game activity is expected to send a logout (3) and clear the user.
		controller.pause().stop().destroy();
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return GameClient.getInstance().getUser() == null;
			}
		});

		assertEquals(Arrays.asList(2, 3), server.getReceived());
	}

	/**
	 * Runs the main looper until done holds. The client answers on its own thread, after any
	 * request still queued there, whose timeout is 15 s.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The 30 s limit is twice the 15 s request timeout: a queued request that times out at 15
		// s still leaves 15 s for the answer being awaited.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Runs whatever the client has posted to the main looper before done is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
