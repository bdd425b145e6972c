/*
 * Builds a login request with message id 2 from a MAC string, a game id and a phone type, and
 * parses its reply. readReply reads a state byte, and only state 1 goes on to read a user and a
 * period and register that user with the GameClient singleton. For any other state, user and
 * period keep the values they had before.
 */
package com.nortetra.message.user;

import com.nortetra.GameClient;
import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;
import com.nortetra.pojo.User;

import java.util.Map;

public class LoginMACMessage extends AbstractMessage {

	private int gameId;
	private byte state;
	private User user;
	private String MAC;
	private String phoneType;
	private long period;

	public LoginMACMessage() {
		super(2);
	}

	@Override
	public void putFields(Map<String, String> map) {
		map.put("MAC", MAC);
		// The key for the game id is the lowercase "gameid".
		map.put("gameid", gameId+"");
		map.put("phoneType", phoneType);
	}

	@Override
	public void readReply(IoBuffer in) {
		state = in.getByte();
		// The user must be read before the period to match the order of the reply's bytes.
		if (state == 1) {
			user = new User();
			user.initialize(in);
			period = in.getLong();
			
			GameClient.getInstance().setUser(user);
		}
	}

	public void setMAC(String mac) {
		MAC = mac;
	}

	public byte getState() {
		return state;
	}

	public User getUser() {
		return user;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public long getPeriod() {
		return period;
	}
}
