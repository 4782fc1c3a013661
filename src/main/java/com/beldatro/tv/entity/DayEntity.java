/*
 * One day in the schedule date bar: date, day and week are text, month is an int that reads 0
 * until set, and select is a flag that starts false and changes only through setSelect.
 */
package com.beldatro.tv.entity;

/**
 * 节目单日期导航中的一天
 */
public class DayEntity {

	private String date;
	private String day;
	private String week;
	private int month;
	private boolean select;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
