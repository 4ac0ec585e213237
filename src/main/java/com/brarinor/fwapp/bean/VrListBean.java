/*
 * Holds a result code, a message and a list page with timestamp, total, a recommended flag, an
 * advertisement url and rows of house entries.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class VrListBean {
public int result;
public String msg;
public Data data; 

public class Data {
	public long timestamp;
	public int total;
	public boolean recommended;
	public String advUrl;
	public List<Rows>rows;
		/**
		 * Inner class of Data, so a Rows can only be created through a Data instance. housePrice
		 * is kept as a String.
		 */
		public class Rows{
			public String id;
			public String city;
			public String houseId;
			public String houseName;
			public String focusPicUrl;
			public String salePoint;
			public String district;
			public String housePrice;
		}
	}
   
}
