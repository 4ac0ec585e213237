/*
 * Holds a result code, a message and an integral summary with a timestamp, a total, the user's
 * integral, an explanation url and a list of change records.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class MyIntegralBean{

	public int result;
	public String msg;
	public Data data;
	
	public class Data
	{
		public long timestamp;
		public int total;
		public List<DetailChangeList> detailChangeList;
		/**
		 * This is a String, as is each record's integral, so parse it before doing any arithmetic.
		 */
		public String userIntegral;
		public String integralExplainUrl;
		
		public class DetailChangeList{
			public int id;
			public String exchangeTime;
			public String integral;
			public String ruleType;
			
		}
	 }
	}
