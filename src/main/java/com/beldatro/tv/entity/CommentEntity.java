/*
 * Mutable record of one comment, every field a String with a plain getter and setter; setters
 * store what they get without checks, and fields never set read as null.
 */
package com.beldatro.tv.entity;

/**
 * 评论记录
 */
public class CommentEntity {

	private String id;
	private String userID;
	private String nickname;
	private String headPortrait;
	private String contents;
	private String addTime;
	/**
	 * The three reply fields are set separately from each other and from the commenter's own
	 * fields, so one can be filled while the others stay null.
	 */
	private String replyUserContents;
	private String replyUserID;
	private String replyUserNickname;
	private String picUrl;
	/**
	 * Held as text like every other field here, so a numeric score must be parsed and may be null
	 * or non-numeric.
	 */
	private String score;
	private String status;
	/**
	 * Accessor names keep each field's own casing, getCType but getcID and getrID, so callers and
	 * any name-based mapping must use these exact spellings.
	 */
	private String cType;
	private String cID;
	private String rID;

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

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getReplyUserContents() {
		return replyUserContents;
	}

	public void setReplyUserContents(String replyUserContents) {
		this.replyUserContents = replyUserContents;
	}

	public String getReplyUserID() {
		return replyUserID;
	}

	public void setReplyUserID(String replyUserID) {
		this.replyUserID = replyUserID;
	}

	public String getReplyUserNickname() {
		return replyUserNickname;
	}

	public void setReplyUserNickname(String replyUserNickname) {
		this.replyUserNickname = replyUserNickname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCType() {
		return cType;
	}

	public void setCType(String cType) {
		this.cType = cType;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getrID() {
		return rID;
	}

	public void setrID(String rID) {
		this.rID = rID;
	}
}
