/*
 * Holds a result code, a message and a list of picture entries, each a pic and a url.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class Roll_pic {

	public int result;
	public String msg;
	public List<Data> data;

	public static class Data {

		public String pic;
		public String url;

	}

}
