/*
 * Holds one points record as a plain bean of String fields. Each getter and setter only reads or
 * assigns its field, every field starts as null, and no setter validates or converts its value.
 */
package com.beldatro.tv.entity;

/**
 * 积分记录
 */
public class PointEntity {

	private String id;
	private String userID;
	private String ruleID;
	private String otherID;
	private String title;
	/**
	 * Stored as text, so a caller that sums points must parse it and handle null or non-numeric
	 * values.
	 */
	private String point;
	private String type;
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

	public String getRuleID() {
		return ruleID;
	}

	public void setRuleID(String ruleID) {
		this.ruleID = ruleID;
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
