package com.nortetra.pojo;

import com.nortetra.io.IoBuffer;

/**
 * One ranking entry: a player's best point and the level (subId) it was made on.
 */
public class UserGamePoint {

	private int userId;
	private String nickName;
	private int point;
	private int subId;

	/**
	 * Reads the user id, nickname, point and subId, in that order.
	 */
	public void read(IoBuffer in) {
		userId = in.getInt();
		nickName = in.getString();
		point = in.getInt();
		subId = in.getInt();
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPoint() {
		return point;
	}

	public int getSubId() {
		return subId;
	}

	@Override
	public String toString() {
		return "UserGamePoint[userId=" + userId + ", nickName=" + nickName + ", point=" + point
				+ ", subId=" + subId + "]";
	}
}
