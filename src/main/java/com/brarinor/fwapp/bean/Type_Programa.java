/*
 * One filter item read from the local code table. name is its label and value its code, min and
 * max bound a price item, and checked holds whether it is picked.
 */
package com.brarinor.fwapp.bean;

/**
 * 筛选项 (区域, 户型, 价格, 标签), read from the local code table; max and min are the bounds of a
 * price item.
 */
public class Type_Programa {

	private String name;
	private String value;
	/**
	 * max and min are floats and stay 0 unless set, as they are for items that are not prices.
	 */
	private float max;
	private float min;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
