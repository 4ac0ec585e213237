/*
 * House detail reply whose nested types borrow from new_HouseDetailsInfo. salesUsers inherits the
 * adviser fields and only adds getters. LayoutLsit reuses the layout type unchanged, and
 * interactionShow uses that class's type directly. Data's fields are public and read directly,
 * while houseInfoDetailed mixes public fields with private ones behind getters.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 楼盘详情 (gethousedetails, the older detail reply). The parts it shares with new_HouseDetailsInfo
 * are taken from there.
 */
public class HouseDetailsInfo {

	public Data data;

	public static class Data {
		/** 1 已收藏, 0 未收藏 */
		public int isEnshrine;
		public houseInfoDetailed houseInfoDetailed;
		public List<LayoutLsit> layoutlsit;
		/**
		 * A single adviser object, not a list, unlike layoutlsit and houseVideoList.
		 */
		public salesUsers salesUsers;
		public List<HouseVideo> houseVideoList;
		/**
		 * Plain strings, unlike houseVideoList's items, which carry a picture, a video and a
		 * title.
		 */
		public List<String> rollPicList;
		public new_HouseDetailsInfo.InteractionShow interactionShow;

		/**
		 * 轮播的一项: a picture, or a video when videoUrl is set. Also built by the app to feed the
		 * carousel.
		 */
		public static class HouseVideo {
			public String picUrl;
			public String videoUrl;
			public String title;
		}
	}

	/** 楼盘简介. registerCount is the number of applicants as a string. */
	public static class houseInfoDetailed {
		/**
		 * houseName and the caiPan fields are public and read directly; of these, only houseName
		 * has a getter.
		 */
		public String houseName;
		/** 1 时显示踩盘 */
		public int caiPanIsUseful;
		public String caiPanContents;
		public String caiPanUrl;
		private String salePoint;
		private String price;
		private String content;
		private String propertyType;
		private String fitment;
		private String newDeveloperName;
		private String virescenceRate;
		private String registerCount;
		private String ip;
		private String address;
		private String preferentialId;
		private String shareTile;
		private String shareDesc;
		private String shareLink;
		private String shareLongLink;
		private String shareImgUrl;

		public String getHouseName() {
			return houseName;
		}

		public String getSalePoint() {
			return salePoint;
		}

		public String getPrice() {
			return price;
		}

		public String getContent() {
			return content;
		}

		public String getPropertyType() {
			return propertyType;
		}

		public String getFitment() {
			return fitment;
		}

		public String getNewDeveloperName() {
			return newDeveloperName;
		}

		public String getVirescenceRate() {
			return virescenceRate;
		}

		public String getRegisterCount() {
			return registerCount;
		}

		public String getIp() {
			return ip;
		}

		public String getAddress() {
			return address;
		}

		public String getPreferentialId() {
			return preferentialId;
		}

		public String getShareTile() {
			return shareTile;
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

	/** 置业顾问 (one adviser here) */
	public static class salesUsers extends new_HouseDetailsInfo.salesUsers {

		/**
		 * All these fields are inherited from the parent; this subclass adds no state of its own,
		 * only getters for it.
		 */
		public String getUserId() {
			return userId;
		}

		public String getRealName() {
			return realName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public String getPushToken() {
			return pushToken;
		}

		public String getUserEncrypt() {
			return userEncrypt;
		}

		public String getCompany() {
			return company;
		}

		public String getBranch() {
			return branch;
		}
	}

	/** 户型 */
	public static class LayoutLsit extends new_HouseDetailsInfo.LayoutLsit {
	}
}
