/*
 * Holds a result code, a message and a list of message entries, each with ids, type, link,
 * content, creation date and read state.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class Message_Info {

	public int result;
	public String msg;
	public List<Message_Infos> data;

	public class Message_Infos{
		/**
		 * Starts false and can be read and written through isflag and setflag as well as directly,
		 * since the field is public.
		 */
		public boolean flag = false;

		public boolean isflag() {
			return flag;
		}

		public void setflag(boolean flag) {
			this.flag = flag;
		}

		public String id;
		public String appUsersMessageId;
		public String messageType;//消息类型
		public String url;
		public String createDate;
		public String content;
		public String toType;
		public int isRead;
	}

}
