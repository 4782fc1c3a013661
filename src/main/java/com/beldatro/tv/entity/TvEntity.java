/*
 * Holds one programme as a plain bean of String fields, with getters and setters that only read or
 * assign them. No setter validates, parses or converts its value, and every field starts as null.
 * Related values, such as an id and its name or a count and its display text, are stored side by
 * side and never derived from each other here.
 */
package com.beldatro.tv.entity;

/**
 * 节目记录
 */
public class TvEntity {

	private String id;
	private String title;
	/**
	 * The accessors keep the underscore, getTitle_En and setTitle_En, so the property name matches
	 * the field exactly.
	 */
	private String title_En;
	private String name;
	private String picUrl;
	private String contents;
	/**
	 * categoryID and categoryName are set independently; changing one neither looks up nor updates
	 * the other.
	 */
	private String categoryID;
	private String categoryName;
	private String director;
	private String starring;
	private String series;
	private String yearID;
	/**
	 * score, plays and commentnum are text, so arithmetic or numeric sorting needs parsing first;
	 * plain string order puts "100" before "20".
	 */
	private String score;
	private String plays;
	private String commentnum;
	/**
	 * isUpdate, updateNumStr and maxNum are separate strings; nothing here computes one from
	 * another.
	 */
	private String isUpdate;
	private String updateNumStr;
	private String maxNum;
	private String status;
	/**
	 * addTime and updateTime are unparsed strings, and no setter here touches updateTime when
	 * another field changes.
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

	public String getTitle_En() {
		return title_En;
	}

	public void setTitle_En(String title_En) {
		this.title_En = title_En;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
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

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getYearID() {
		return yearID;
	}

	public void setYearID(String yearID) {
		this.yearID = yearID;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPlays() {
		return plays;
	}

	public void setPlays(String plays) {
		this.plays = plays;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUpdateNumStr() {
		return updateNumStr;
	}

	public void setUpdateNumStr(String updateNumStr) {
		this.updateNumStr = updateNumStr;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
