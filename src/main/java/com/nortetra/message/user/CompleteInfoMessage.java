/*
 * Carries a player info update. The setters fill the fields before GameClient sends them, and the
 * reply's single byte becomes the result; a result of 1 also renames the shared client's current
 * user.
 */
package com.nortetra.message.user;

import com.nortetra.GameClient;
import com.nortetra.io.IoBuffer;
import com.nortetra.message.AbstractMessage;
import com.nortetra.pojo.User;

import java.util.Map;

/**
 * Player info update, message id 4. A result of 1 also sets the sent nickname on the shared
 * GameClient's user.
 */
public class CompleteInfoMessage extends AbstractMessage {

	private String nickname;
	private int sex;
	private int age;
	private String phone;
	private String email;
	private byte result;

	public CompleteInfoMessage() {
		super(4);
	}

	@Override
	public void putFields(Map<String, String> map) {
		// A null nickname, phone or email stays in the map, but GameClient's form encoding leaves
		// it out of the request.
		map.put("nickname", nickname);
		map.put("sex", sex+"");
		map.put("age", age+"");
		map.put("phone", phone);
		map.put("email", email);
	}

	@Override
	public void readReply(IoBuffer in) {
		// An empty reply throws BufferUnderflowException, which GameClient treats as dropped.
		result = in.getByte();
		User user = GameClient.getInstance().getUser();
		// Without a user, the result is still kept, but no user is renamed.
		if (result == 1 && user != null) {
			user.setNickname(nickname);
		}
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public byte getResult() {
		return result;
	}
}
