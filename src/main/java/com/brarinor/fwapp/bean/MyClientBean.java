/*
 * Holds a result code, a message and a block of client rows, each with id, names, phone, photo,
 * content and push token.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class MyClientBean{

	public int result;
	public String msg;
	public Data data;
	
	public class Data
	{
		/**
		 * totalCount is independent of rows, and nothing here ties it to the list size.
		 */
		public int totalCount;
		
		public  List<Rows> rows;
		
		public class Rows{
			public String pushToken;
			public int id;
			public String realName;
			public String loginName;
			public String phone;
			public String photo;
			public String content;
			
		}
	 }
	}
