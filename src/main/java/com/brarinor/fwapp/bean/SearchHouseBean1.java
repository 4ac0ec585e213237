/*
 * Holds a result code, a message and one page of house search results with timestamp, total, a
 * recommended flag and rows of house display fields.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class SearchHouseBean1 {


	public int result;
	public String msg;
    public Data data;
	
	public class Data {
		
		public long timestamp;
		public int total;
		public boolean recommended;
		public List<Rows> rows;
		
	public class Rows{
		public int id;
		public String houseId;
		public String bigPicUrl;
		public String district;
		public String picUrl;
		public String block;
		public String isshowaerial;
		public String houseName;
		public String salePoint;
		public String impressionTag;
		public String price;
		/**
		 * A separate field from the impressionTag String, and nothing here splits one into the
		 * other.
		 */
		public String[] impressionTagArray;
		}
	}
}
