/*
 * Holds one order as a plain bean: every field is a private String, and each getter and setter
 * only reads or assigns its field. No setter checks, parses or converts its argument. Every field
 * therefore starts as null and keeps whatever text a caller puts in, including values that look
 * numeric or dated, such as amount, point or paymentDate.
 */
package com.beldatro.tv.entity;

/**
 * 订单记录
 */
public class OrderEntity {

	private String id;
	private String orderNo;
	private String title;
	private String type;
	/**
	 * Kept as text like every field here, so a caller that needs arithmetic must parse it and
	 * handle null or non-numeric values itself.
	 */
	private String num;
	private String amount;
	/**
	 * Set separately from amount; changing one never updates the other, so the two can disagree
	 * unless the caller sets both.
	 */
	private String amountFmt;
	private String point;
	private String paymentTerms;
	/**
	 * Likewise independent of paymentTerms; nothing here derives this text from it.
	 */
	private String paymentTermsStr;
	/**
	 * The dates are unparsed strings, so ordering or comparing startDate and endDate is left to
	 * the caller.
	 */
	private String paymentDate;
	private String startDate;
	private String endDate;
	private String status;
	/**
	 * statusStr and statusColor are filled independently; nothing here derives the text or colour
	 * from status.
	 */
	private String statusStr;
	private String statusColor;
	private String remarks;
	/**
	 * The accessors keep the underscore (getTrade_no, setTrade_status), so the property names
	 * match these field names exactly.
	 */
	private String trade_no;
	private String trade_status;
	private String unionID;
	private String userID;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountFmt() {
		return amountFmt;
	}

	public void setAmountFmt(String amountFmt) {
		this.amountFmt = amountFmt;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(String paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public String getPaymentTermsStr() {
		return paymentTermsStr;
	}

	public void setPaymentTermsStr(String paymentTermsStr) {
		this.paymentTermsStr = paymentTermsStr;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(String statusColor) {
		this.statusColor = statusColor;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getTrade_status() {
		return trade_status;
	}

	public void setTrade_status(String trade_status) {
		this.trade_status = trade_status;
	}

	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
