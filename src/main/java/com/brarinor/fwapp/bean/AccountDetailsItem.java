/*
 * Read-only reply for a bill's details: a title and an ordered list of name/value rows. All fields
 * are private with getters only, so nothing changes after parsing.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 账单详情 {data:{title, detail:[{name, value}]}}
 */
public class AccountDetailsItem {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String title;
		private List<Detail> detail;

		public String getTitle() {
			return title;
		}

		public List<Detail> getDetail() {
			return detail;
		}

		/**
		 * 一行: 名称和内容
		 */
		public static class Detail {

			private String name;
			private String value;

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}
		}
	}
}
