/*
 * Mutable system message record, eleven String fields with plain accessors that store values
 * without checks.
 */
package com.beldatro.tv.entity;

/**
 * 系统消息记录
 */
public class MessageEntity {

	/**
	 * id and mid are two separate identifiers; nothing here requires them to match.
	 */
	private String id;
	private String mid;
	/**
	 * userID, postUserID and otherID are each set on their own and are not cross-checked.
	 */
	private String userID;
	private String postUserID;
	private String otherID;
	private String title;
	private String contents;
	private String type;
	private String url;
	/**
	 * The read flag is a String, not a boolean, so tests compare text and must allow null;
	 * setIsRead changes only this object.
	 */
	private String isRead;
	/**
	 * addTime is kept as raw text.
	 */
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPostUserID() {
		return postUserID;
	}

	public void setPostUserID(String postUserID) {
		this.postUserID = postUserID;
	}

	public String getOtherID() {
		return otherID;
	}

	public void setOtherID(String otherID) {
		this.otherID = otherID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
