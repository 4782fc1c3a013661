/*
 * One member of a group: user id, nickname, avatar and userType, all String and stored as given by
 * the setters, with null for anything never set.
 */
package com.beldatro.tv.entity;

/**
 * 群成员记录
 */
public class GroupUserEntity {

	private String userID;
	private String nickname;
	private String headPortrait;
	private String userType;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
