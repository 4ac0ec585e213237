/*
 * Holds the 直播频道 menu reply: result and msg carry the status, and each DataBean in data is one
 * channel tab with its key, label and default-checked flag.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 直播频道菜单 {result, msg, data:[{menuKey, menuName, isCheck}]}
 */
public class LiveTabMenu {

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

	public static class DataBean {

		/** video | text | photo */
		private String menuKey;
		private String menuName;
		/** 默认选中 */
		private boolean isCheck;

		public String getMenuKey() {
			return menuKey;
		}

		public String getMenuName() {
			return menuName;
		}

		/**
		 * The getter is named isIsCheck for the field isCheck and returns the flag of the tab to
		 * select first.
		 */
		public boolean isIsCheck() {
			return isCheck;
		}
	}
}
