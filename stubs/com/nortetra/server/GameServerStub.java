/*
 * Stand-in for the game's server, which is not rebuilt. It speaks what com.nortetra.GameClient
 * sends: a form-encoded POST at any path with the message id in the field "id", answered with the
 * reply bytes the message's readReply reads (big-endian numbers, strings as a 2-byte length and
 * UTF-8). Everything is kept in memory for as long as it runs.
 */
package com.nortetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers login (id 2), logout (3), info update (4), ranking (14) and score submit (15). A login
 * makes or finds the player for its device id (sent as phoneType) and MAC and opens a session,
 * set as the cookie "sid". Logout, info update and submit need a live session; without one they
 * are answered 401, the client's "dropped". Submitted points are kept per player and level, the
 * best one; the ranking of a game and scene lists each player's best point there, best first.
 */
public class GameServerStub {

	private static final int LOGIN_MAC = 2;
	private static final int LOGIN_OUT = 3;
	private static final int COMPLETE_INFO = 4;
	private static final int SHOW_RANKING = 14;
	private static final int SUBMIT_FARM_POINT = 15;
	/** Most entries a ranking reply lists; the caller's place counts all players. */
	private static final int RANKING_SIZE = 10;
	private static final String SESSION_COOKIE = "sid";

	private final int port;
	private HttpServer server;

	private final Map<String, Player> playersByDevice = new HashMap<String, Player>();
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, Player> sessions = new HashMap<String, Player>();
	/** The ids of the messages received, in order, for a test to see what reached the server. */
	private final List<Integer> received = new ArrayList<Integer>();

	/**
	 * @param port the loopback port to bind, 0 for any free one
	 */
	public GameServerStub(int port) {
		this.port = port;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				GameServerStub.this.handle(exchange);
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized List<Integer> getReceived() {
		return new ArrayList<Integer>(received);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Answer answer;
			if (!"POST".equals(exchange.getRequestMethod())) {
				answer = new Answer(405);
			} else {
				Map<String, String> form = parseForm(exchange.getRequestBody().readAllBytes());
				String session = sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
				synchronized (this) {
					answer = answer(form, session);
				}
			}
			if (answer.cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", answer.cookie);
			}
			byte[] body = answer.body != null ? answer.body : new byte[0];
			exchange.sendResponseHeaders(answer.status, body.length > 0 ? body.length : -1);
			if (body.length > 0) {
				exchange.getResponseBody().write(body);
			}
		} finally {
			exchange.close();
		}
	}

	private Answer answer(Map<String, String> form, String session) throws IOException {
		int id;
		try {
			id = Integer.parseInt(form.get("id"));
		} catch (NumberFormatException e) {
			return new Answer(400);
		}
		received.add(id);
		if (id == LOGIN_MAC) {
			return loginMac(form);
		}
		if (id == SHOW_RANKING) {
			return showRanking(form);
		}
		if (id != LOGIN_OUT && id != COMPLETE_INFO && id != SUBMIT_FARM_POINT) {
			return new Answer(400);
		}
		Player player = session != null ? sessions.get(session) : null;
		if (player == null) {
			return new Answer(401);
		}
		if (id == LOGIN_OUT) {
			sessions.remove(session);
			return new Answer(new Reply().writeByte(1));
		}
		if (id == COMPLETE_INFO) {
			String nickname = form.get("nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				return new Answer(new Reply().writeByte(0));
			}
			player.nickname = nickname;
			return new Answer(new Reply().writeByte(1));
		}
		return submitFarmPoint(player, form);
	}

	private Answer loginMac(Map<String, String> form) throws IOException {
		String deviceId = valueOf(form.get("phoneType"));
		String mac = valueOf(form.get("MAC"));
		if (deviceId.isEmpty() && mac.isEmpty()) {
			return new Answer(new Reply().writeByte(0));
		}
		int gameId;
		try {
			gameId = Integer.parseInt(form.get("gameid"));
		} catch (NumberFormatException e) {
			return new Answer(400);
		}
		String device = deviceId + "|" + mac;
		Player player = playersByDevice.get(device);
		if (player == null) {
			player = new Player(players.size() + 1);
			players.add(player);
			playersByDevice.put(device, player);
		}
		player.gameId = gameId;
		String session = UUID.randomUUID().toString();
		sessions.put(session, player);

		Reply reply = new Reply().writeByte(1);
		reply.writeInt(player.id).writeString(player.nickname).writeInt(player.gameId);
		reply.writeLong(System.currentTimeMillis());
		Answer answer = new Answer(reply);
		answer.cookie = SESSION_COOKIE + "=" + session + "; Path=/";
		return answer;
	}

	private Answer submitFarmPoint(Player player, Map<String, String> form) throws IOException {
		Level level;
		int point;
		try {
			level = new Level(Integer.parseInt(form.get("gameId")), Integer.parseInt(form.get("sceneId")),
					Integer.parseInt(form.get("subId")));
			point = Integer.parseInt(form.get("point"));
		} catch (NumberFormatException e) {
			return new Answer(400);
		}
		Integer best = player.best.get(level);
		String text;
		if (best == null || point > best) {
			player.best.put(level, point);
			text = "new best " + point + " on level " + level.subId;
		} else {
			text = "best on level " + level.subId + " stays " + best;
		}
		return new Answer(new Reply().writeString(text));
	}

	private Answer showRanking(Map<String, String> form) throws IOException {
		int userId;
		int gameId;
		int sceneId;
		try {
			userId = Integer.parseInt(form.get("userId"));
			gameId = Integer.parseInt(form.get("gameId"));
			sceneId = Integer.parseInt(form.get("sceneId"));
		} catch (NumberFormatException e) {
			return new Answer(400);
		}
		List<Entry> ranking = new ArrayList<Entry>();
		for (Player player : players) {
			Entry entry = null;
			for (Map.Entry<Level, Integer> score : player.best.entrySet()) {
				Level level = score.getKey();
				if (level.gameId != gameId || level.sceneId != sceneId) {
					continue;
				}
				if (entry == null || score.getValue() > entry.point
						|| (score.getValue() == entry.point && level.subId < entry.subId)) {
					entry = new Entry(player, score.getValue(), level.subId);
				}
			}
			if (entry != null) {
				ranking.add(entry);
			}
		}
		Collections.sort(ranking, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				return a.point != b.point ? Integer.compare(b.point, a.point) : Integer.compare(a.player.id, b.player.id);
			}
		});

		String place = "not ranked";
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i).player.id == userId) {
				place = "your place: " + (i + 1) + " of " + ranking.size();
				break;
			}
		}
		int count = Math.min(ranking.size(), RANKING_SIZE);
		Reply reply = new Reply().writeByte(count);
		for (int i = 0; i < count; i++) {
			Entry entry = ranking.get(i);
			reply.writeInt(entry.player.id).writeString(entry.player.nickname);
			reply.writeInt(entry.point).writeInt(entry.subId);
		}
		reply.writeString(place);
		return new Answer(reply);
	}

	private static String sessionOf(String cookieHeader) {
		if (cookieHeader == null) {
			return null;
		}
		for (String cookie : cookieHeader.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
				return pair[1];
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		if (text.isEmpty()) {
			return form;
		}
		for (String field : text.split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String valueOf(String value) {
		return value != null ? value : "";
	}

	private static final class Player {
		final int id;
		String nickname;
		int gameId;
		final Map<Level, Integer> best = new HashMap<Level, Integer>();

		Player(int id) {
			this.id = id;
			this.nickname = "player" + id;
		}
	}

	private static final class Level {
		final int gameId;
		final int sceneId;
		final int subId;

		Level(int gameId, int sceneId, int subId) {
			this.gameId = gameId;
			this.sceneId = sceneId;
			this.subId = subId;
		}

		public boolean equals(Object o) {
			return o instanceof Level && ((Level) o).gameId == gameId && ((Level) o).sceneId == sceneId
					&& ((Level) o).subId == subId;
		}

		public int hashCode() {
			return (gameId * 31 + sceneId) * 31 + subId;
		}
	}

	private static final class Entry {
		final Player player;
		final int point;
		final int subId;

		Entry(Player player, int point, int subId) {
			this.player = player;
			this.point = point;
			this.subId = subId;
		}
	}

	private static final class Answer {
		final int status;
		final byte[] body;
		String cookie;

		Answer(int status) {
			this.status = status;
			this.body = null;
		}

		Answer(Reply reply) {
			this.status = 200;
			this.body = reply.toByteArray();
		}
	}

	/**
	 * Reply bytes in the order the client's readReply reads them.
	 */
	private static final class Reply {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Reply writeByte(int value) throws IOException {
			out.writeByte(value);
			return this;
		}

		Reply writeInt(int value) throws IOException {
			out.writeInt(value);
			return this;
		}

		Reply writeLong(long value) throws IOException {
			out.writeLong(value);
			return this;
		}

		Reply writeString(String value) throws IOException {
			byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
			out.writeShort(utf8.length);
			out.write(utf8);
			return this;
		}

		byte[] toByteArray() {
			return bytes.toByteArray();
		}
	}
}
