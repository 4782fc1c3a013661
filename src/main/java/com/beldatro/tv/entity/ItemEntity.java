/*
 * Small reusable item of id, name, imgUrl and type, all String; the one-argument constructor sets
 * only name and leaves the other three null until their setters run.
 */
package com.beldatro.tv.entity;

/**
 * 通用条目（id / 名称 / 图片）
 */
public class ItemEntity {

	private String id;
	private String name;
	private String imgUrl;
	private String type;

	public ItemEntity() {
	}

	public ItemEntity(String name) {
		this.name = name;
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
