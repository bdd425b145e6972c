package com.nortetra.io;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a server reply in order: big-endian numbers, and strings as a 2-byte unsigned length
 * followed by that many bytes of UTF-8. Reading past the end throws
 * java.nio.BufferUnderflowException.
 */
public class IoBuffer {

	private final ByteBuffer buffer;

	private IoBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public static IoBuffer wrap(byte[] bytes) {
		return new IoBuffer(ByteBuffer.wrap(bytes));
	}

	public byte getByte() {
		return buffer.get();
	}

	public int getInt() {
		return buffer.getInt();
	}

	public long getLong() {
		return buffer.getLong();
	}

	public String getString() {
		int length = buffer.getShort() & 0xFFFF;
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
