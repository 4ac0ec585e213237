/*
 * Holds a result code, a message and a weekly listing with timestamp, focus url, a total and a
 * list of issues, each with periods, title, link, picture and creation date.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class WeeklyBean{
	public int result;
	public String msg;
	public Data data;
	
	public class Data
	{
	   	public long timestamp;
    	public String channelFocusUrl;
    	public int Total;
		
    	public  List<WeeklyItem> Rows;
		public class WeeklyItem{
			public int periods;
			public String periodsStr;
			public String title;
			public String toUrl;
			public String picUrl;
			/**
			 * The long recordCreateDate and recordCreateDateStr are stored separately, and nothing
			 * here derives one from the other.
			 */
			public long recordCreateDate;
			public String recordCreateDateStr;
			
		}
	 }
	}
