/*
 * One recharge tier as five String fields with plain accessors; amount and point are text, so any
 * price or point arithmetic needs parsing first and must cope with null.
 */
package com.beldatro.tv.entity;

/**
 * 充值档位（getPaymentInfo）
 */
public class CoinPayEntity {

	private String num;
	private String amount;
	private String point;
	private String pointDesc;
	private String icon;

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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPointDesc() {
		return pointDesc;
	}

	public void setPointDesc(String pointDesc) {
		this.pointDesc = pointDesc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
