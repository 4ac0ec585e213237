/*
 * One 楼盘 from the search results, read only through getters; every value is a string, price
 * included, and picUrl and bigPicUrl give two picture addresses.
 */
package com.brarinor.fwapp.bean;

/**
 * 搜索结果中的一个楼盘
 */
public class SearchHouseBean {

	private String houseId;
	private String houseName;
	private String district;
	private String block;
	private String price;
	private String salePoint;
	private String picUrl;
	private String bigPicUrl;

	public String getHouseId() {
		return houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public String getDistrict() {
		return district;
	}

	public String getBlock() {
		return block;
	}

	public String getPrice() {
		return price;
	}

	public String getSalePoint() {
		return salePoint;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}
}
