/*
 * Carries the map and search filter between screens: the filter window fills it through the
 * setters, and the map and result screens read it back. Every value is held as a string, prices
 * included. An unset filter therefore stays null rather than zero, and readers must parse minPrice
 * and maxPrice themselves.
 */
package com.brarinor.fwapp.bean;

/**
 * 地图/搜索筛选条件, set by the filter window and read by the map and result screens.
 */
public class MapParams {

	private String cityName;
	private String areaName;
	private String houseType;
	private String minPrice;
	private String maxPrice;
	private String impressionTag;
	private String orderBy;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getImpressionTag() {
		return impressionTag;
	}

	public void setImpressionTag(String impressionTag) {
		this.impressionTag = impressionTag;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
