package com.jallatro.xitong.util;

/**
 * One achievement: its index and whether it is unlocked (status 1) or not (0).
 */
public class Achievement {
	private final int id;
	private int status;

	public Achievement(int id, int status) {
		this.id = id;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
