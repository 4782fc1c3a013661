/*
 * Holds one ranking entry as a plain bean of String fields. Each getter and setter only reads or
 * assigns its field, and every field starts as null.
 */
package com.beldatro.tv.entity;

/**
 * 排行榜记录
 */
public class RankingEntity {

	private String id;
	private String title;
	private String subTitle;
	private String cover;
	/**
	 * kpi and num are text like the rest, so sorting by them needs parsing first. Comparing the
	 * strings directly would put "10" before "9".
	 */
	private String kpi;
	private String num;
	private String type;
	private String addTime;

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

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getKpi() {
		return kpi;
	}

	public void setKpi(String kpi) {
		this.kpi = kpi;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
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
