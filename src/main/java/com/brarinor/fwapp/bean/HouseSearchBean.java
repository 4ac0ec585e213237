/*
 * Holds a search response: a result code, a message, and Data with a total count and rows of name,
 * url and property count.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class HouseSearchBean {
	public int result;//0 成功 -1 失败
	public String msg;
	public Data data;

	public class Data{
		public int totalCount;
		public List<Rows> rows;

		public class Rows{
			/**属性数量**/
			public int propertyCount;
			/**属性名**/
			public String name;
			/**链接**/
			public String url;
		}

	}
}
