package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 户型列表 {data:[LayoutLsit]}
 */
public class HouseTypeGather {

	/**
	 * Wraps the layout list in a data field, reusing new_HouseDetailsInfo's layout type.
	 */
	private List<new_HouseDetailsInfo.LayoutLsit> data;

	public List<new_HouseDetailsInfo.LayoutLsit> getData() {
		return data;
	}
}
