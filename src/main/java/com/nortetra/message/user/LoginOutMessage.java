package com.nortetra.message.user;

import com.nortetra.GameClient;
import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;

import java.util.Map;

/**
 * Logout, message id 3. The session sent along names the user, so there are no fields. A reply
 * state of 1 also clears the user on the shared GameClient.
 */
public class LoginOutMessage extends AbstractMessage {

	private byte state;

	public LoginOutMessage() {
		super(3);
	}

	@Override
	public void putFields(Map<String, String> map) {
	}

	@Override
	public void readReply(IoBuffer in) {
		state = in.getByte();
		if (state == 1) {
			GameClient.getInstance().setUser(null);
		}
	}

	public byte getState() {
		return state;
	}
}
