/*
 * Mutable friend record of thirteen String fields with one getter and setter each; setters apply
 * no checks and unset fields stay null.
 */
package com.beldatro.tv.entity;

/**
 * 好友记录
 */
public class FriendEntity {

	/**
	 * id is separate from userID and friendUserID; nothing here ties them together or checks that
	 * they differ.
	 */
	private String id;
	private String userID;
	private String friendUserID;
	/**
	 * Two sets of name and avatar are kept, nickname/headPortrait and
	 * userNickname/userHeadPortrait, and each is set on its own.
	 */
	private String nickname;
	private String headPortrait;
	private String userNickname;
	private String userHeadPortrait;
	private String groupID;
	private String info;
	/**
	 * A flag held as a String rather than a boolean, so tests on it are string comparisons and
	 * must allow null.
	 */
	private String isSpecific;
	/**
	 * status and statusStr are stored independently; changing one through its setter does not
	 * update the other.
	 */
	private String status;
	private String statusStr;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getFriendUserID() {
		return friendUserID;
	}

	public void setFriendUserID(String friendUserID) {
		this.friendUserID = friendUserID;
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

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserHeadPortrait() {
		return userHeadPortrait;
	}

	public void setUserHeadPortrait(String userHeadPortrait) {
		this.userHeadPortrait = userHeadPortrait;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getIsSpecific() {
		return isSpecific;
	}

	public void setIsSpecific(String isSpecific) {
		this.isSpecific = isSpecific;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
