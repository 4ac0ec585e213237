/*
 * One record type covers every gift kind, so all fields sit side by side with no subclass per
 * kind. A reader takes the common fields, then the group that matches giftType. All fields are
 * private with getters only.
 */
package com.brarinor.fwapp.bean;

/**
 * 兑换记录 (一条). giftType PHYSICAL | CARD | RECHARGE | OTHERTYPE decides which detail view shows it;
 * status, integral and the other texts are shown as sent.
 */
public class ExchangeMessageBaseBean {

	/**
	 * The two ids are ints, but every other value, integral included, is a string; numeric checks
	 * on integral need parsing first.
	 */
	private int appIntegralChangeId;
	private int appGiftId;
	private String giftType;
	private String giftName;
	private String picUrl;
	private String integral;
	private String status;
	private String exchangeTime;
	/**
	 * customerPhone belongs to the common fields and is separate from phone in the delivery group
	 * below.
	 */
	private String customerPhone;
	/** 实物: 配送方式, 快递单号, 收货人 */
	private String distributionMode;
	private String courierNumber;
	private String name;
	private String phone;
	private String address;
	/** 卡券: 兑换码, 有效期 */
	private String giftCode;
	private String validDate;
	/** 其他: show | hide, 联系电话, 说明页 */
	private String showExchangeInfo;
	private String contractWay;
	/**
	 * toUrl is a plain string; nothing here checks it before a caller opens it.
	 */
	private String toUrl;

	public int getAppIntegralChangeId() {
		return appIntegralChangeId;
	}

	public int getAppGiftId() {
		return appGiftId;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getIntegral() {
		return integral;
	}

	public String getStatus() {
		return status;
	}

	public String getExchangeTime() {
		return exchangeTime;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public String getDistributionMode() {
		return distributionMode;
	}

	public String getCourierNumber() {
		return courierNumber;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getGiftCode() {
		return giftCode;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getShowExchangeInfo() {
		return showExchangeInfo;
	}

	public String getContractWay() {
		return contractWay;
	}

	public String getToUrl() {
		return toUrl;
	}
}
