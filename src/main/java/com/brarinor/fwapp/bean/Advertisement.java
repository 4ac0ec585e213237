/*
 * Response bean for one advertisement: result and msg status strings plus a Data object with
 * house, picture, link and name fields.
 */
package com.brarinor.fwapp.bean;

/**
 * 广告实体Bean
 * 
 */

public class Advertisement {

	public String result;

	public String msg;

	public Data data;

	public class Data {
		public String houseId;
		public String toType;
		public String picUrl;
		public String skipUrl;
		public String name;
		public String houseName;
	}

}
