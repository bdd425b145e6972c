package com.nortetra.pojo;

import com.nortetra.io.IoBuffer;

/**
 * The logged-in player, as the login reply describes it.
 */
public class User {

	private int id;
	private String nickname;
	private int gameId;

	/**
	 * Reads the user id, nickname and game id, in that order.
	 */
	public void initialize(IoBuffer in) {
		id = in.getInt();
		nickname = in.getString();
		gameId = in.getInt();
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	@Override
	public String toString() {
		return "User[id=" + id + ", nickname=" + nickname + ", gameId=" + gameId + "]";
	}
}
