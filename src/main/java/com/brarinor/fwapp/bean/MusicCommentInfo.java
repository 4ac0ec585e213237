/*
 * Holds the 电台评论 reply: result and msg carry the status, and data holds the comments, each one a
 * DataBean read only through its getters.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 电台评论列表 {result, msg, data:[DataBean]}
 */
public class MusicCommentInfo {

	private int result;
	private String msg;
	private List<DataBean> data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * 一条评论. thumbs is the like count, isThumbs whether I liked it, isMe whether it is my own;
	 * status is PENDING_AUDIT, NO_AUDIT or YES_AUDIT.
	 */
	public static class DataBean {

		private int id;
		private String commentName;
		private String commentDateStr;
		private String content;
		private String photo;
		private String status;
		/**
		 * The like count is text, so any arithmetic on it needs a parse first.
		 */
		private String thumbs;
		private boolean isThumbs;
		private boolean isMe;

		public int getId() {
			return id;
		}

		public String getCommentName() {
			return commentName;
		}

		public String getCommentDateStr() {
			return commentDateStr;
		}

		public String getContent() {
			return content;
		}

		public String getPhoto() {
			return photo;
		}

		public String getStatus() {
			return status;
		}

		public String getThumbs() {
			return thumbs;
		}

		public boolean isThumbs() {
			return isThumbs;
		}

		public boolean isMe() {
			return isMe;
		}
	}
}
