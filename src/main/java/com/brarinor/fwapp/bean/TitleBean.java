/*
 * Holds a result code, a message and a list of entries, each with a value, a name and a type.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class TitleBean {
	public int result;
	public String msg;
	public List<Data> data;

	public class Data {
		public String value;
		public String name;
		public String type;

	}
}
