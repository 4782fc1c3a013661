/*
 * Holds one sign-in day as three String fields with plain getters and setters; isSign is text, not
 * a boolean.
 */
package com.beldatro.tv.entity;

/**
 * 签到记录
 */
public class SigninEntity {

	private String day;
	private String desc;
	private String isSign;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
}
