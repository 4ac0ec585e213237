/*
 * Holds a result code, a message and one block of people, with a total count plus rows of
 * identity, contact, company, branch, photo and token fields.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class MyBrokerEntity{

	public int result;
	public String msg;
	public Data data;
	
	public class Data
	{
		/**
		 * totalCount is stored apart from rows, and nothing here keeps it equal to rows.size().
		 */
		public int totalCount;
		public List<Rows> rows;

		public class Rows
		{
			public int id;
			public String realName;
			public String loginName;
			public String phone;
			public String company;
			public String branch;
			public String proclaim;
			public String photo;
			public String userEncrypt;
			public String review;
			public String superiorty;
			public String pushToken;
		}
		
	  }
	}
