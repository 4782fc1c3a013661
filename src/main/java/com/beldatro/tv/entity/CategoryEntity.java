/*
 * Mutable record for one category or ad slot, one getter and setter per field, all String; values
 * pass through the setters unchecked and unset fields read back as null.
 */
package com.beldatro.tv.entity;

/**
 * 分类 / 广告位记录
 */
public class CategoryEntity {

	private String id;
	private String categoryName;
	/**
	 * Refers to another record's id as text, so finding the parent means string equality with
	 * getId(), not numeric comparison.
	 */
	private String parentID;
	private String picUrl;
	/**
	 * linkUrl and outsideLink are separate fields; setting one leaves the other unchanged.
	 */
	private String linkUrl;
	/** JSON key "OutsideLink" */
	private String outsideLink;
	private String contents;
	private String productID;
	/**
	 * Stored as text, so a string sort puts "10" before "9"; parse it to a number when ordering.
	 */
	private String sortID;
	private String status;
	/**
	 * type and status carry no allowed-value checks here; whatever was passed to the setter is
	 * kept.
	 */
	private String type;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getOutsideLink() {
		return outsideLink;
	}

	public void setOutsideLink(String outsideLink) {
		this.outsideLink = outsideLink;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getSortID() {
		return sortID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
