/*
 * Holds one cached chat user: id, display name, portrait and status, which map to the USER_INFOS
 * columns. The fields are plain strings with no checks, and the empty constructor leaves them all
 * null.
 */
package com.beldatro.tv.database;

/**
 * 本地缓存的聊天用户信息（融云昵称/头像），一行一个 userid
 */
public class UserInfos {

	private String userid;
	private String username;
	private String portrait;
	/** 好友为 "1" */
	private String status;

	public UserInfos() {
	}

	/**
	 * The arguments come in the same order as the cursor columns that UserInfosDao.load reads.
	 */
	public UserInfos(String userid, String username, String portrait, String status) {
		this.userid = userid;
		this.username = username;
		this.portrait = portrait;
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
