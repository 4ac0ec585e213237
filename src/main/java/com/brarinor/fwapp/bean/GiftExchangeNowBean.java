/*
 * Read-only result of an exchange request. normal is a primitive boolean, so a reply that leaves
 * it out reads as not normal.
 */
package com.brarinor.fwapp.bean;

/**
 * 立即兑换的结果. normal is true when the exchange went through; otherwise flag says why and
 * status is the new button text.
 */
public class GiftExchangeNowBean {

	private int appIntegralChangeId;
	private boolean normal;
	private String flag;
	private String status;

	public int getAppIntegralChangeId() {
		return appIntegralChangeId;
	}

	public boolean isNormal() {
		return normal;
	}

	public String getFlag() {
		return flag;
	}

	public String getStatus() {
		return status;
	}
}
