/*
 * Holds one TV program record as eighteen String fields, each with a plain getter and setter and
 * no checks, defaults or derived values. Sizes, times, durations and flags such as mp4Bytes,
 * duration and isUpdate are kept as text, so a caller needing a number parses it and must handle
 * null, the value of any field never set. tvID and id are separate fields; setting one leaves the
 * other untouched, and the same holds for the several URL fields. Nothing here ties the fields
 * together, so a record can be half filled.
 */
package com.beldatro.tv.entity;

public class TvInfoEntity {

	private String tvID;
	
	private String id;
	
	private String tvNum;
	
	private String tvName;
	
	private String tvUrl;
	
	private String title;
	
	private String contents;
	
	private String picUrl;
	
	/**
	 * Kept as text with no format enforced; addTime and updateTime are never compared or checked
	 * here.
	 */
	private String addTime;
	
	private String updateTime;
	
	private String m3u8;
	
	private String mp4Url;
	
	/**
	 * Text, not a number; a caller needing a byte count parses it and handles null.
	 */
	private String mp4Bytes;
	
	/**
	 * Stored as any string; no values are checked or mapped here.
	 */
	private String isUpdate;
	
	private String totalbytes;
	
	private String duration;
	
	private String adSeconds;
	
	/**
	 * Independent of mp4Url, m3u8 and tvUrl; setting one URL never updates another.
	 */
	private String videoUrl;

	/**
	 * 点播地址
	 */
	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}
	
	/**
	 * 点播文件大小
	 */
	public String getMp4Bytes() {
		return mp4Bytes;
	}

	public void setMp4Bytes(String mp4Bytes) {
		this.mp4Bytes = mp4Bytes;
	}

	 /**
	 * 节目名称
	 */
	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	/**
	 * 节目图片
	 */
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 存储空间
	 */
	public String getTotalbytes() {
		return totalbytes;
	}

	public void setTotalbytes(String totalbytes) {
		this.totalbytes = totalbytes;
	}

	/**
	 * 视频时长
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * 广告时长
	 */
	public String getAdSeconds() {
		return adSeconds;
	}

	public void setAdSeconds(String adSeconds) {
		this.adSeconds = adSeconds;
	}

	/**
	 * 本地播放 地址
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTvID() {
		return tvID;
	}

	public void setTvID(String tvID) {
		this.tvID = tvID;
	}

	public String getTvNum() {
		return tvNum;
	}

	public void setTvNum(String tvNum) {
		this.tvNum = tvNum;
	}

	public String getTvUrl() {
		return tvUrl;
	}

	public void setTvUrl(String tvUrl) {
		this.tvUrl = tvUrl;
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

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

}
