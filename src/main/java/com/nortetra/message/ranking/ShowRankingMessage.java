/*
 * Builds a ranking request with message id 14 and parses its reply. Callers set the user, game and
 * scene ids and optionally a version. putFields writes these as decimal strings and leaves out
 * version while it is null. readReply reads a count, then that many UserGamePoint entries, then
 * the player's place string, which getRankingList and getMyPlace then return.
 */
package com.nortetra.message.ranking;

import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;
import com.nortetra.pojo.UserGamePoint;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Ranking request, message id 14.
 */
public class ShowRankingMessage extends AbstractMessage {

	private int userId;
	private int gameId;
	private int sceneId;
	private String version;
	private List<UserGamePoint> rankingList;
	private String myPlace;

	public ShowRankingMessage() {
		super(14);
		rankingList = new LinkedList<UserGamePoint>();
	}

	@Override
	public void putFields(Map<String, String> map) {
		map.put("userId", userId+"");
		map.put("gameId", gameId+"");
		map.put("sceneId", sceneId+"");
		if (version != null) map.put("version", version+"");
	}

	@Override
	public void readReply(IoBuffer in) {
		// The count comes from one byte; a count of 0 adds nothing, but the place string is still
		// read after it.
		int count = in.getByte();
		for (int i = 0; i < count; i++) {
			UserGamePoint point = new UserGamePoint();
			point.read(in);
			// Entries are added to the list made in the constructor, so a second readReply on the
			// same instance keeps the earlier entries.
			rankingList.add(point);
		}
		myPlace = in.getString();
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public List<UserGamePoint> getRankingList() {
		return rankingList;
	}

	public String getMyPlace() {
		return myPlace;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
