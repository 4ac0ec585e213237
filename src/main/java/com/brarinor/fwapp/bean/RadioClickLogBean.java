/*
 * One row of the local radioclicklog table: which radio was clicked and when, both held as strings
 * and filled through the setters.
 */
package com.brarinor.fwapp.bean;

/**
 * 电台点击记录 (local table radioclicklog)
 */
public class RadioClickLogBean {

	private String radioId;
	private String clickDate;

	public String getRadioId() {
		return radioId;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public String getClickDate() {
		return clickDate;
	}

	public void setClickDate(String clickDate) {
		this.clickDate = clickDate;
	}
}
