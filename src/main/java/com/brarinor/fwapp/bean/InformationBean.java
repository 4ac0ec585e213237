/*
 * Read-only news item, except for isDisplay, which callers can set. colour, diaphaneity and
 * labelText are kept as strings for the caller to parse or fit.
 */
package com.brarinor.fwapp.bean;

/**
 * 资讯列表中的一条. toType, toUrl, homeType, condition and houseId say where a tap leads.
 */
public class InformationBean {

	private String title;
	private String describe;
	private String picUrl;
	private String recordCreateDateStr;
	/**
	 * likeNumber is an int, and isDisplay a boolean; every other value here is a string.
	 */
	private int likeNumber;
	private String toType;
	private String toUrl;
	private String homeType;
	private String condition;
	private String houseId;
	/**
	 * The only mutable field; its accessors drop the prefix, as isDisplay() and
	 * setDisplay(boolean), and it starts false.
	 */
	private boolean isDisplay;
	private String homePageIconUrl;
	/** 标题栏背景色 */
	private String colour;
	/** 标题栏透明度 0-100 */
	private String diaphaneity;
	/** 标签 最多两个字 */
	private String labelText;

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getRecordCreateDateStr() {
		return recordCreateDateStr;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public String getToType() {
		return toType;
	}

	public String getToUrl() {
		return toUrl;
	}

	public String getHomeType() {
		return homeType;
	}

	public String getCondition() {
		return condition;
	}

	public String getHouseId() {
		return houseId;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean display) {
		isDisplay = display;
	}

	public String getHomePageIconUrl() {
		return homePageIconUrl;
	}

	public String getColour() {
		return colour;
	}

	public String getDiaphaneity() {
		return diaphaneity;
	}

	public String getLabelText() {
		return labelText;
	}
}
