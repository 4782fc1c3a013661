/*
 * Plain holder for one row of the pinyin-sorted list: id, name, logo URL, type and sortLetters,
 * the key PinyinComparator compares, so sortLetters must be set before sorting.
 */
package com.beldatro.tv.view.sortlistview;

/**
 * 按拼音首字母排序的好友条目
 */
public class SortModel {

	private String id;
	private String name;
	private String logoUrl;
	/** 拼音首字母 "A"–"Z"，其他为 "#" */
	private String sortLetters;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
