/*
 * Holds the 电台栏目 reply: result and msg carry the status, and data holds the columns. Each column
 * is a DataBean with its host, cover, subscription flag, programme list and share fields. The
 * programmes reuse RadionDetailBean.DataBean, so one type serves both the column list and the
 * detail reply, and SingleRadioDataBean reuses this whole layout for a single column.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 电台栏目 {result, msg, data:[DataBean]}
 */
public class RadioColumnBean {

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
	 * 一个栏目: name, host (mc), cover (picurl), whether I subscribed (isBook) and its programmes.
	 */
	public static class DataBean {

		private int id;
		private String name;
		private String mc;
		private String picurl;
		private boolean isBook;
		/**
		 * radioListSize is a value of its own and is not worked out here from radioList, so the
		 * two can differ.
		 */
		private int radioListSize;
		private List<RadionDetailBean.DataBean> radioList;
		private String shareTitle;
		private String shareDesc;
		private String shareLink;
		private String shareLongLink;
		private String shareImgUrl;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getMc() {
			return mc;
		}

		public String getPicurl() {
			return picurl;
		}

		public boolean isIsBook() {
			return isBook;
		}

		/**
		 * This is the only setter, so isBook is the one field that can change after parsing.
		 */
		public void setIsBook(boolean isBook) {
			this.isBook = isBook;
		}

		public int getRadioListSize() {
			return radioListSize;
		}

		public List<RadionDetailBean.DataBean> getRadioList() {
			return radioList;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public String getShareLink() {
			return shareLink;
		}

		public String getShareLongLink() {
			return shareLongLink;
		}

		public String getShareImgUrl() {
			return shareImgUrl;
		}
	}
}
