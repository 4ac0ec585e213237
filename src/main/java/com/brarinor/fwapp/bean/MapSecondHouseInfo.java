/*
 * Holds a map response for second-hand housing: Data carries a time string, estate rows and area
 * counts, each with coordinates.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * @ClassName: MapSecondHouseInfo.java
 * @Description:地图二手房数据信息
 * 
 */
public class MapSecondHouseInfo {
	
	public int result;
	public String msg;
	public Data data;
	
	
	public class Data {
		public String time;
		public List<rows> rows;
		public List<AreaData> areaData;
		
	}
	/**
	 * Static, unlike Data and rows, so an AreaData can be created without any MapSecondHouseInfo.
	 */
	public static class AreaData {
	
	    public long id;
	    /**
	     * A float keeps about seven significant digits, so a longitude near 113 is held to roughly
	     * five decimal places.
	     */
	    public float lat;
	    public float lng;
	    public int isValid;
	    public String areaName;
	    
	    public int count;
	}
	
	public class rows {
	    public long id;
	    public String estateName;
	    public String fzjEstateId;
	    public float lat;
	    public float lng;
	    public int isValid;
	    public String areaName;
	    public String bigPicUrl;
	    public String estateAddress;
	    public int propertyCount;
	}
	
}
