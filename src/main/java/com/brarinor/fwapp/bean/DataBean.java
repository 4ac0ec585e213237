/*
 * Page envelope that keeps rows as an unparsed Gson JsonElement, so one class serves every list.
 * Each caller converts rows into its own element type, and the total and timestamp sit beside it.
 */
package com.brarinor.fwapp.bean;

import com.google.gson.JsonElement;

/**
 * 分页数据 {total, recommended, timestamp, rows:[...]}. rows stays as JSON: callers read it again
 * as the list type of their page (SearchHouseBean, InformationBean).
 */
public class DataBean {

	private int total;
	private boolean recommended;
	private long timestamp;
	private JsonElement rows;

	public int getTotal() {
		return total;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public JsonElement getRows() {
		return rows;
	}
}
