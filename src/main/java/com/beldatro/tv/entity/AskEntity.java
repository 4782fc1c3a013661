/*
 * Mutable record of one asked question with a getter and setter per field; setters store values as
 * given with no checks, and fields never set stay null.
 */
package com.beldatro.tv.entity;

/**
 * 问答（提问）记录
 */
public class AskEntity {

	private String id;
	private String title;
	private String contents;
	private String cover;
	/**
	 * Like answerCount below, held as text, so parse it before arithmetic and expect null or
	 * non-numeric values.
	 */
	private String coverNum;
	private String answerCount;
	private String nickname;
	private String picUrl;
	/**
	 * status is free text; no set of allowed values is checked here.
	 */
	private String status;
	private String userID;
	/**
	 * Both timestamps are kept as raw strings with no enforced format, so comparing them as
	 * strings orders them correctly only if they share one fixed-width layout.
	 */
	private String addTime;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCoverNum() {
		return coverNum;
	}

	public void setCoverNum(String coverNum) {
		this.coverNum = coverNum;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
