/*
 * Mutable headline record with twenty-five String fields and a plain getter and setter for each;
 * nothing is parsed, validated or derived here, so every number, flag, date and coordinate reaches
 * callers as raw text or null.
 */
package com.beldatro.tv.entity;

/**
 * 头条记录
 */
public class HeadLineEntity {

	private String id;
	private String userID;
	private String nickname;
	private String headPortrait;
	private String title;
	private String contents;
	private String cover;
	private String picUrl;
	private String url;
	/**
	 * The colour is kept as text; turning it into a colour value, and handling null or a malformed
	 * string, is left to the caller.
	 */
	private String bgColor;
	/**
	 * showMode has no allowed-value check; any text passed to setShowMode is kept.
	 */
	private String showMode;
	private String location;
	/**
	 * Coordinates are strings: Double.parseDouble("31.23") gives 31.23, but null or empty text
	 * throws, so check before parsing.
	 */
	private String lat;
	private String lng;
	/**
	 * startDate and endDate are stored as given; no check here keeps endDate after startDate.
	 */
	private String startDate;
	private String endDate;
	/**
	 * joinNum and upNum are counts as text; as strings "100" sorts before "99", so parse them to
	 * compare.
	 */
	private String joinNum;
	private String joinStatus;
	private String level;
	/**
	 * numID and numStr are separate fields; setting one leaves the other unchanged.
	 */
	private String numID;
	private String numStr;
	private String upNum;
	/**
	 * status and statusStr are likewise independent, so updating one needs a matching update of
	 * the other.
	 */
	private String status;
	private String statusStr;
	/**
	 * addTime is raw text with no enforced format.
	 */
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getShowMode() {
		return showMode;
	}

	public void setShowMode(String showMode) {
		this.showMode = showMode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNumID() {
		return numID;
	}

	public void setNumID(String numID) {
		this.numID = numID;
	}

	public String getNumStr() {
		return numStr;
	}

	public void setNumStr(String numStr) {
		this.numStr = numStr;
	}

	public String getUpNum() {
		return upNum;
	}

	public void setUpNum(String upNum) {
		this.upNum = upNum;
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
