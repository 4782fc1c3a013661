/*
 * One row of a message list, nine String fields with a getter and setter each and no validation.
 */
package com.beldatro.tv.entity;

/**
 * 消息列表记录
 */
public class MessageListEntity {

	private String id;
	private String type;
	private String title;
	private String contents;
	/**
	 * icon and headPortrait are separate image fields; setting one does not fill the other.
	 */
	private String icon;
	private String nickname;
	private String headPortrait;
	/**
	 * The count is text: parse it before arithmetic, since "10" orders before "9" as a string, and
	 * allow for null.
	 */
	private String count;
	/**
	 * addTime is kept unparsed.
	 */
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
