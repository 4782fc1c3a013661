/*
 * Mutable post record in which every field is a String with a plain getter and setter, so counts,
 * flags, sizes and dates arrive as text or null and the caller parses them. Nothing here links
 * related fields, so a caller changing one value must keep any dependent values in step itself.
 */
package com.beldatro.tv.entity;

/**
 * 动态（帖子）记录
 */
public class NoticeEntity {

	private String id;
	private String userID;
	private String nickname;
	private String headPortrait;
	/**
	 * contents is free text with no length or emptiness check.
	 */
	private String contents;
	/** "3" = video */
	private String type;
	private String picUrl;
	/**
	 * videoUrl is kept apart from type; setting type to the video value does not require or fill a
	 * videoUrl.
	 */
	private String videoUrl;
	private String cover;
	/**
	 * Sizes are text: with coverWidth "720" and coverHeight "1280", parsing gives a
	 * width-to-height ratio of 720/1280 = 0.5625; null, empty or zero height must be caught before
	 * dividing.
	 */
	private String coverWidth;
	private String coverHeight;
	private String status;
	/**
	 * isEssence, isLike and isCollect are flags held as Strings, so tests on them compare text and
	 * must allow null.
	 */
	private String isEssence;
	/**
	 * sortID is text, so "10" sorts before "9" unless parsed first.
	 */
	private String sortID;
	/**
	 * month and day are separate text parts, not derived from addTime here.
	 */
	private String month;
	private String day;
	/**
	 * likeCount, collectCount and commentCount are counts as text; toggling isLike does not change
	 * likeCount, so a caller doing both must update each.
	 */
	private String likeCount;
	private String collectCount;
	private String commentCount;
	private String isLike;
	private String isCollect;
	/**
	 * The forward fields are set one by one; nothing here builds forwardHistory from forwardID or
	 * forwardTxt.
	 */
	private String forwardID;
	private String forwardTxt;
	private String forwardHistory;
	private String forwardNickname;
	/**
	 * The share fields are separate from contents and cover and are not filled from them.
	 */
	private String shareTitle;
	private String shareCover;
	private String shareDesc;
	private String shareUrl;
	/**
	 * upNum is another count held as text, parsed by whoever needs its value.
	 */
	private String upNum;
	/**
	 * url stands beside videoUrl and picUrl with no rule here on which one is set.
	 */
	private String url;
	/**
	 * addTime is raw text with no enforced format.
	 */
	private String addTime;
	/** raw JSON array text of the latest comments; null and "" mean different things to the readers */
	private String commentList;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCoverWidth() {
		return coverWidth;
	}

	public void setCoverWidth(String coverWidth) {
		this.coverWidth = coverWidth;
	}

	public String getCoverHeight() {
		return coverHeight;
	}

	public void setCoverHeight(String coverHeight) {
		this.coverHeight = coverHeight;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(String isEssence) {
		this.isEssence = isEssence;
	}

	public String getSortID() {
		return sortID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getForwardID() {
		return forwardID;
	}

	public void setForwardID(String forwardID) {
		this.forwardID = forwardID;
	}

	public String getForwardTxt() {
		return forwardTxt;
	}

	public void setForwardTxt(String forwardTxt) {
		this.forwardTxt = forwardTxt;
	}

	public String getForwardHistory() {
		return forwardHistory;
	}

	public void setForwardHistory(String forwardHistory) {
		this.forwardHistory = forwardHistory;
	}

	public String getForwardNickname() {
		return forwardNickname;
	}

	public void setForwardNickname(String forwardNickname) {
		this.forwardNickname = forwardNickname;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareCover() {
		return shareCover;
	}

	public void setShareCover(String shareCover) {
		this.shareCover = shareCover;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getUpNum() {
		return upNum;
	}

	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}
}
