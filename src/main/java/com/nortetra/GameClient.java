package com.nortetra;

import com.nortetra.doAction.activity.IActivitySwitchDo;
import com.nortetra.doAction.ranking.IShowRankingDo;
import com.nortetra.doAction.ranking.ISubmitFJPointDo;
import com.nortetra.doAction.system.INetworkErrorDo;
import com.nortetra.doAction.user.ICompleteInfoDo;
import com.nortetra.doAction.user.IDroppedDo;
import com.nortetra.doAction.user.ILoginMacDo;
import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;
import com.nortetra.message.point.SubmitFarmPointMessage;
import com.nortetra.message.ranking.ShowRankingMessage;
import com.nortetra.message.user.CompleteInfoMessage;
import com.nortetra.message.user.LoginMACMessage;
import com.nortetra.message.user.LoginOutMessage;
import com.nortetra.pojo.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared client of the game server. Each call queues one message on the worker that run()
 * starts, so calls return at once; the worker POSTs the message's fields and its id to the URL,
 * reads the reply into the message, and hands the result to the callback registered for it.
 * <p>
 * A request that gets no answer reaches the network error callback with -1, one answered with an
 * HTTP error with that status. An answer of 401 (the session is gone) or a reply that breaks off
 * clears the user and reaches the dropped callback. The session is the cookie the server set.
 */
public class GameClient {

	/** The form field that carries the message id. */
	private static final String ID_FIELD = "id";
	/** The network error code when no answer came. */
	private static final int NO_ANSWER = -1;
	private static final int TIMEOUT = 15000;

	private static GameClient instance;

	private ExecutorService worker;
	private volatile String url;
	private volatile String session;
	private volatile User user;

	private volatile ILoginMacDo loginMacDo;
	private volatile ISubmitFJPointDo submitFJPointDo;
	private volatile IShowRankingDo showRankingDo;
	private volatile ICompleteInfoDo completeInfoDo;
	// Kept for the caller; none of this client's messages asks the server about activities.
	private volatile IActivitySwitchDo activitySwitchDo;
	private volatile INetworkErrorDo networkErrorDo;
	private volatile IDroppedDo droppedDo;

	private GameClient() {
	}

	public static synchronized GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}
		return instance;
	}

	/**
	 * Starts the worker that sends the messages and calls the callbacks. Further calls keep it.
	 */
	public synchronized GameClient run() {
		if (worker == null) {
			worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable task) {
					Thread thread = new Thread(task, "GameClient");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return this;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @param deviceId the device id; LoginMACMessage has no field of that name and sends it as
	 *                 its phoneType
	 */
	public void loginMac(final String deviceId, final int gameId, final String mac) {
		post(new Runnable() {
			public void run() {
				LoginMACMessage message = new LoginMACMessage();
				message.setPhoneType(deviceId);
				message.setGameId(gameId);
				message.setMAC(mac);
				ILoginMacDo callback = loginMacDo;
				if (send(message) && callback != null) {
					callback.doLoginMac(message.getState() == 1 ? message.getPeriod() : -1L);
				}
			}
		});
	}

	public void loginOut() {
		post(new Runnable() {
			public void run() {
				send(new LoginOutMessage());
			}
		});
	}

	public void completeInfo(final String nickname, final int sex, final int age, final String phone, final String email) {
		post(new Runnable() {
			public void run() {
				CompleteInfoMessage message = new CompleteInfoMessage();
				message.setNickname(nickname);
				message.setSex(sex);
				message.setAge(age);
				message.setPhone(phone);
				message.setEmail(email);
				ICompleteInfoDo callback = completeInfoDo;
				if (send(message) && callback != null) {
					callback.doCompleteInfo(message.getResult());
				}
			}
		});
	}

	/**
	 * Asks the ranking of gameId and sceneId. The user id is taken when the request is sent, so a
	 * login queued before it counts; without a user it is 0 and the reply has no place for us.
	 */
	public void showRanking(final int gameId, final int sceneId) {
		post(new Runnable() {
			public void run() {
				ShowRankingMessage message = new ShowRankingMessage();
				User current = user;
				message.setUserId(current != null ? current.getId() : 0);
				message.setGameId(gameId);
				message.setSceneId(sceneId);
				IShowRankingDo callback = showRankingDo;
				if (send(message) && callback != null) {
					callback.doShowRanking(message.getMyPlace(), message.getRankingList());
				}
			}
		});
	}

	/**
	 * Submits point for the ranking of gameId and sceneId, made on level subId.
	 */
	public void submitFarmPoint(final int gameId, final int point, final int sceneId, final int subId) {
		post(new Runnable() {
			public void run() {
				SubmitFarmPointMessage message = new SubmitFarmPointMessage();
				message.setGameId(gameId);
				message.setPoint(point);
				message.setSceneId(sceneId);
				message.setSubId(subId);
				ISubmitFJPointDo callback = submitFJPointDo;
				if (send(message) && callback != null) {
					callback.doFJPoint(message.getMessage());
				}
			}
		});
	}

	public void doLoginMac(ILoginMacDo loginMacDo) {
		this.loginMacDo = loginMacDo;
	}

	public void doSubmitFJPoint(ISubmitFJPointDo submitFJPointDo) {
		this.submitFJPointDo = submitFJPointDo;
	}

	public void doShowRanking(IShowRankingDo showRankingDo) {
		this.showRankingDo = showRankingDo;
	}

	public void doCompleteInfo(ICompleteInfoDo completeInfoDo) {
		this.completeInfoDo = completeInfoDo;
	}

	public void doCheckActivitySwitch(IActivitySwitchDo activitySwitchDo) {
		this.activitySwitchDo = activitySwitchDo;
	}

	public void doNetWorkError(INetworkErrorDo networkErrorDo) {
		this.networkErrorDo = networkErrorDo;
	}

	public void doDropped(IDroppedDo droppedDo) {
		this.droppedDo = droppedDo;
	}

	private synchronized void post(Runnable task) {
		if (worker == null) {
			throw new IllegalStateException("GameClient.run() has not been called");
		}
		worker.execute(task);
	}

	/**
	 * Sends message and reads the reply into it. Returns false when the network error or dropped
	 * callback got the request instead.
	 */
	private boolean send(AbstractMessage message) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		message.putFields(fields);
		fields.put(ID_FIELD, message.getId()+"");

		HttpURLConnection connection = null;
		int code;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			if (session != null) {
				connection.setRequestProperty("Cookie", session);
			}
			byte[] body = formEncode(fields).getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			code = connection.getResponseCode();
		} catch (IOException e) {
			if (connection != null) {
				connection.disconnect();
			}
			networkError(NO_ANSWER);
			return false;
		}

		try {
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				dropped();
				return false;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				networkError(code);
				return false;
			}
			byte[] reply = readAll(connection.getInputStream());
			message.readReply(IoBuffer.wrap(reply));
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				session = cookie.split(";", 2)[0];
			}
			return true;
		} catch (IOException e) {
			dropped();
			return false;
		} catch (BufferUnderflowException e) {
			dropped();
			return false;
		} finally {
			connection.disconnect();
		}
	}

	private void networkError(int code) {
		INetworkErrorDo callback = networkErrorDo;
		if (callback != null) {
			callback.doNetworkError(code);
		}
	}

	private void dropped() {
		user = null;
		IDroppedDo callback = droppedDo;
		if (callback != null) {
			callback.doDropped();
		}
	}

	/**
	 * Fields whose value is null are left out.
	 */
	private static String formEncode(Map<String, String> fields) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(encode(field.getKey())).append('=').append(encode(field.getValue()));
		}
		return form.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			bytes.write(chunk, 0, count);
		}
		return bytes.toByteArray();
	}
}
