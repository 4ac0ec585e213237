/*
 * Result of a Baidu map POI search: a list of BaiduPoiInfo entries plus the SDK's ERRORNO code.
 * Each entry pairs an SDK PoiInfo with a selection flag and house id, price and property-type
 * strings. The list and the error code stay null until they are set.
 */
package com.brarinor.fwapp.bean;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BaiduPoiResult {
	public List<BaiduPoiInfo> getBaiduPoiInfos() {
		return mBaiduPoiInfos;
	}

	public void setBaiduPoiInfos(List<BaiduPoiInfo> baiduPoiInfos) {
		this.mBaiduPoiInfos = baiduPoiInfos;
	}

	/**
	 * Has no default value, so getBaiduPoiInfos returns null until setBaiduPoiInfos is called.
	 */
	private List<BaiduPoiInfo> mBaiduPoiInfos;

	public SearchResult.ERRORNO mERRORNO;

	/**
	 * 百度poi数据格式用户筛选房源
	 * 
	 * 
	 */
	public  class BaiduPoiInfo {
		private String houseId;

		public String getHouseId() {
			return houseId;
		}

		public void setHouseId(String houseId) {
			this.houseId = houseId;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPropertyTye() {
			return propertyTye;
		}

		public void setPropertyTye(String propertyTye) {
			this.propertyTye = propertyTye;
		}

		private String price;

		private String propertyTye;

		/**
		 * poi实体
		 */
		PoiInfo mInfo;
		/**
		 * 是否选中
		 */
		boolean cheak;


		/**
		 * Leaves mInfo null and cheak false.
		 */
		public BaiduPoiInfo() {

		}

		/**
		 * BaiduPoiInfo is an inner class, so building one needs an outer instance, as in
		 * result.new BaiduPoiInfo(info, false).
		 */
		public BaiduPoiInfo(PoiInfo mInfo, boolean cheak) {
			this.mInfo = mInfo;
			this.cheak = cheak;
		}

		public PoiInfo getInfo() {
			return mInfo;
		}

		public void setInfo(PoiInfo mInfo) {
			this.mInfo = mInfo;
		}

		public boolean isCheak() {
			return cheak;
		}

		public void setCheak(boolean cheak) {
			this.cheak = cheak;
		}

	}
}
