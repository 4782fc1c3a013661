/*
 * Mutable group record of thirteen String fields, each with a plain getter and setter that stores
 * the value unchanged; fields not set read as null.
 */
package com.beldatro.tv.entity;

/**
 * 群组记录
 */
public class GroupEntity {

	private String id;
	private String groupName;
	/**
	 * categoryID and categoryName are kept side by side; setting one does not look up or change
	 * the other.
	 */
	private String categoryID;
	private String categoryName;
	private String contents;
	private String picUrl;
	private String level;
	/**
	 * A count held as text; parse it before adding or comparing, since "100" sorts before "99" as
	 * a string.
	 */
	private String joinNum;
	/**
	 * joinStatus and joinStatusStr are set separately, so code that changes one must also set the
	 * other to keep them matching.
	 */
	private String joinStatus;
	private String joinStatusStr;
	private String userID;
	/**
	 * userType is free text with no allowed values enforced here.
	 */
	private String userType;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

	public String getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}

	public String getJoinStatusStr() {
		return joinStatusStr;
	}

	public void setJoinStatusStr(String joinStatusStr) {
		this.joinStatusStr = joinStatusStr;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
