/*
 * Holds a result code, a message and a list of entries, each with a link id, a title, a url and a
 * time.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class Message_Info_news {

	public int result;
	public String msg;
	public List<Message_Infos_new> data;

	public class Message_Infos_new {
		public String userMessageLinkId;
		public String title;
		public String url;
		public String regTime;
	}
}
