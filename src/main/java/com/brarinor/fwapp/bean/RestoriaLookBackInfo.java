/*
 * Holds a result code, a message and a data block whose timestamp and total are Strings and whose
 * mainStarList holds entries with house, picture, live map and link fields.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

public class RestoriaLookBackInfo {
		
	public int result;
	public String msg;
	public Data data;

	public class Data {
		public String timestamp;
		public String total;
		/**
		 * Starts as an empty ArrayList, so it is never null unless something assigns null over it.
		 */
		public List<MainStarList> mainStarList = new ArrayList<MainStarList>();
	}

	public class MainStarList {
		public String id;
		public String periods;
		public String title;
		public String picurl;
		public String houseId;
		public String houseName;
		public String isLiveMap;
		public String liveMapUrl;
		public String salePoint;
		public String toUrl;

	}
}
