package com.nortetra.message.point;

import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;

import java.util.Map;

/**
 * Score submit, message id 15. The point counts for the ranking of gameId and sceneId, on level
 * subId; the session sent along names the user. The reply is one text from the server.
 */
public class SubmitFarmPointMessage extends AbstractMessage {

	private int gameId;
	private int point;
	private int sceneId;
	private int subId;
	private String message;

	public SubmitFarmPointMessage() {
		super(15);
	}

	@Override
	public void putFields(Map<String, String> map) {
		map.put("gameId", gameId+"");
		map.put("point", point+"");
		map.put("sceneId", sceneId+"");
		map.put("subId", subId+"");
	}

	@Override
	public void readReply(IoBuffer in) {
		message = in.getString();
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public String getMessage() {
		return message;
	}
}
