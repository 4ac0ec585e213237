/*
 * Read-only gift detail reply. flag, giftType and status are plain strings that callers compare as
 * text. collectInfo is a primitive boolean, so a reply that leaves it out reads as false.
 */
package com.brarinor.fwapp.bean;

/**
 * 礼品详情. flag: WITHOUTGIFT | GIFTUNVALID | LOGINEXCHANGE | LESSINTEGRAL | ...; status is the
 * button text; collectInfo says whether an OTHERTYPE gift needs the user's details.
 */
public class GiftExchangeBean {

	private String giftType;
	private boolean collectInfo;
	private String flag;
	private String status;
	private String toUrl;
	private String integralExplainUrl;

	public String getGiftType() {
		return giftType;
	}

	public boolean isCollectInfo() {
		return collectInfo;
	}

	public String getFlag() {
		return flag;
	}

	public String getStatus() {
		return status;
	}

	public String getToUrl() {
		return toUrl;
	}

	public String getIntegralExplainUrl() {
		return integralExplainUrl;
	}
}
