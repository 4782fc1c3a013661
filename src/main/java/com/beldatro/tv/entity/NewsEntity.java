/*
 * Mutable news item with seventeen String fields and plain accessors; setters apply no checks, so
 * an entry may hold any mix of null and filled fields.
 */
package com.beldatro.tv.entity;

/**
 * 资讯记录
 */
public class NewsEntity {

	private String id;
	private String title;
	/**
	 * abstract is a reserved word in Java, so it cannot be used as the field name.
	 */
	private String abstractStr;
	private String contents;
	/**
	 * cover, picUrl, videoUrl and linkUrl are independent; nothing here requires any of them to be
	 * set.
	 */
	private String cover;
	private String picUrl;
	private String videoUrl;
	private String linkUrl;
	private String type;
	private String status;
	/**
	 * sortID is text, so a string sort puts "10" before "9"; parse it when ordering.
	 */
	private String sortID;
	/**
	 * The four share fields are separate from title, picUrl and linkUrl and are not filled from
	 * them, so they stay null unless set.
	 */
	private String shareTitle;
	private String shareDesc;
	private String shareImage;
	private String shareLink;
	/**
	 * addTime and updateTime are raw strings with no check that one precedes the other.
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

	public String getAbstractStr() {
		return abstractStr;
	}

	public void setAbstractStr(String abstractStr) {
		this.abstractStr = abstractStr;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSortID() {
		return sortID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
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
