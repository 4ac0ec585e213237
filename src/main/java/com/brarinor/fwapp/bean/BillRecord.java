/*
 * Read-only entry in which every value, money, date and balance included, arrives as a string,
 * left for the caller to parse or format.
 */
package com.brarinor.fwapp.bean;

/**
 * 账单记录. money is a numeric string, dealDate the time in milliseconds as a string, billingType
 * "收入" or "支出".
 */
public class BillRecord {

	private String id;
	private String dealType;
	private String billingType;
	private String money;
	private String dealDate;
	private String balance;

	public String getId() {
		return id;
	}

	public String getDealType() {
		return dealType;
	}

	public String getBillingType() {
		return billingType;
	}

	public String getMoney() {
		return money;
	}

	public String getDealDate() {
		return dealDate;
	}

	public String getBalance() {
		return balance;
	}
}
