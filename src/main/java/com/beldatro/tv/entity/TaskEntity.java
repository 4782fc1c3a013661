/*
 * Holds one group task as a plain bean of String fields, with getters and setters that only read
 * or assign them. Every field starts as null. No setter checks a value against another field, so a
 * task's type, options and answer stay consistent only if the caller sets them so.
 */
package com.beldatro.tv.entity;

/**
 * 群任务记录
 */
public class TaskEntity {

	private String id;
	private String groupID;
	private String userID;
	private String nickname;
	private String title;
	private String contents;
	/** "1", "2" or "3" */
	private String taskType;
	/**
	 * Set separately from taskType; changing taskType leaves this text as it was.
	 */
	private String taskTypeStr;
	/**
	 * questionA to questionD are four independent option fields. Nothing here checks that any of
	 * them is set, or that answer matches one of them.
	 */
	private String questionA;
	private String questionB;
	private String questionC;
	private String questionD;
	private String answer;
	/**
	 * A String like every other field, so callers compare it as text rather than test it as a
	 * boolean.
	 */
	private String isOK;
	private String status;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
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

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskTypeStr() {
		return taskTypeStr;
	}

	public void setTaskTypeStr(String taskTypeStr) {
		this.taskTypeStr = taskTypeStr;
	}

	public String getQuestionA() {
		return questionA;
	}

	public void setQuestionA(String questionA) {
		this.questionA = questionA;
	}

	public String getQuestionB() {
		return questionB;
	}

	public void setQuestionB(String questionB) {
		this.questionB = questionB;
	}

	public String getQuestionC() {
		return questionC;
	}

	public void setQuestionC(String questionC) {
		this.questionC = questionC;
	}

	public String getQuestionD() {
		return questionD;
	}

	public void setQuestionD(String questionD) {
		this.questionD = questionD;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIsOK() {
		return isOK;
	}

	public void setIsOK(String isOK) {
		this.isOK = isOK;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
