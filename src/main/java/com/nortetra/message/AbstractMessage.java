package com.nortetra.message;

import com.nortetra.io.IoBuffer;

import java.util.Map;

/**
 * One request to the game server and its reply. putFields puts the request fields into the map;
 * readReply reads the reply from the buffer. GameClient sends the fields together with getId().
 */
public abstract class AbstractMessage {

	private final int id;

	public AbstractMessage(int id) {
		this.id = id;
	}

	public abstract void putFields(Map<String, String> map);

	public abstract void readReply(IoBuffer in);

	public int getId() {
		return id;
	}
}
