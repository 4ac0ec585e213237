package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * @ClassName: MapSearchInfo.java
 * @Description:地图搜索bean
 * 
 */
public class MapSearchInfo {
	/**
	 * 返回状态之:0为成功，1为失败
	 */
	public String result;
	/**
	 * 返回消息
	 */
	public String msg;
	
	
	/**
	 * A list directly under data, with no wrapper object.
	 */
	public List<Data> data;

	public static class Data{
		/**
		 * 楼盘 id 
		 */
		public String fzjEstateId;
		/**
		 * 楼盘名称
		 */
		public String estateName;
		
	}
	
	
}
