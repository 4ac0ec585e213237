/*
 * Holds the 新房详情 reply as public fields that the detail sections read directly; only
 * houseInfoDetailed, salesUsers and LayoutLsit add getters. data.houseInfoDetailed carries the
 * basic and share data, and the lists in Data feed the price, consultant, layout, comment, coupon
 * and advert sections. Several nested types are shared with other replies: the VR icon comes from
 * HuXingDetailsBean, videos extend HouseDetailsInfo.Data.HouseVideo, and comment replies use
 * AllComment_Info.AppDiscussVos.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新房详情 (getNewHouseDetails). The sections of the detail screen read the public fields of data.
 */
public class new_HouseDetailsInfo {

	public Data data;

	public static class Data {
		public houseInfoDetailed houseInfoDetailed;
		/** 1 已收藏, 0 未收藏 */
		public int isEnshrine;
		public HuXingDetailsBean.AppVRIcon vrIcon;
		public Aerial aerial;
		public List<HouseVideo> houseVideoList;
		public List<String> rollPicList;
		/**
		 * totalImage and totalVideo are counts sent with the reply; nothing here works them out
		 * from the lists.
		 */
		public int totalImage;
		public int totalVideo;
		public List<String> tag;
		public List<PriceInfo> appHousePriceList;
		public List<PriceTrends> priceTrends;
		public List<salesUsers> salesUsers;
		/**
		 * The field keeps the spelling layoutlsit, matching its type LayoutLsit.
		 */
		public List<LayoutLsit> layoutlsit;
		/** 楼栋图和楼栋数 */
		public String buildingImg;
		public int buildingCount;
		public List<AppComments> appComments;
		/**
		 * appCommentTotal is a string, unlike the int counts totalImage and buildingCount.
		 */
		public String appCommentTotal;
		public Discount discounts;
		public InteractionShow interactionShow;

		/** 航拍 */
		public static class Aerial {
			public String aerialimg;
			public String aerialurl;
		}

		/** 轮播的视频 (videoUrl) 或图片 */
		public static class HouseVideo extends HouseDetailsInfo.Data.HouseVideo {
		}

		/** 户型均价 */
		public static class PriceInfo {
			public String priceHouseType;
			public String priceAverage;
			public String priceAverageUnit;
		}

		/** 价格走势的一个点 */
		public static class PriceTrends {
			public String trendDate;
			/**
			 * The prices of a trend point are floats, while trendDate stays the string as sent.
			 */
			public float averagePrice;
			public float totalPrice;
		}

		/** 楼盘点评 */
		public static class AppComments implements Serializable {
			public String id;
			public String objId;
			public String userId;
			public String commentType;
			public String discuss;
			public String discussTotal;
			public String createDate;
			public String timeLag;
			public String photo;
			public String loginName;
			public String realName;
			public String checkStatus;
			/** 缩略图和原图 */
			public String[] appCommentPics;
			public String[] appCommentPicArtworks;
			/**
			 * Replies to a comment reuse the AllComment_Info.AppDiscussVos type.
			 */
			public List<AllComment_Info.AppDiscussVos> appDiscussVos;
		}

		/** 优惠 */
		public static class Discount {
			public String preferentialQuota;
			public List<DiscountDetail> appCouponsVos;
		}

		/** 一张优惠券. status USED | HAVE_RECEIVE | NOT_RECEIVE */
		public static class DiscountDetail {
			public int appCouponsId;
			public String status;
			public String preferentialContent;
			public String useLimit;
			public String beginTimeStr;
			public String endTimeStr;
		}

		public static class AppSeckillVos {

			/**
			 * 秒杀房源. startTime/endTime "yyyy-MM-dd HH:mm:ss"; the count-down fields are worked out
			 * by the app.
			 */
			public static class HouseSeckills {
				public int id;
				public int seckillId;
				/** DATE_OVER, IS_KILL, ... */
				public String status;
				public String startTime;
				public String endTime;
				public String picId;
				public String defaultPic;
				public String saveCount;
				public String huxing;
				public String area;
				public String danyuan;
				public String menshiTotal;
				public String menshiPrice;
				public String miaoshaTotal;
				public String miaoshaPrice;
				/**
				 * These six longs are public and writable, so the code that works out the
				 * count-down can store its results straight into each item.
				 */
				public long startCountDown;
				public long endCountDown;
				public long day;
				public long hour;
				public long minute;
				public long second;
			}
		}
	}

	/** 楼盘简介 */
	public static class houseInfoDetailed implements Serializable {
		public String houseId;
		public String houseName;
		public String salePoint;
		public String price;
		public String propertyType;
		public String district;
		/** 经纬度 "lng,lat" */
		public String ip;
		public String address;
		public String content;
		public String caiPanContents;
		/**
		 * caipanShareCfg reuses ShareInfo, so its share fields carry the same names, shareTile
		 * included.
		 */
		public ShareInfo caipanShareCfg;
		public String seeHousePicUrl;
		public String toUrl;
		public String onSaleContent;
		public String onSaleUrl;
		public float onSaleUrlWidth;
		public float onSaleUrlHeight;
		public String preferentialId;
		/** 申请人数 */
		public int registerCount;
		public String shareTile;
		public String shareDesc;
		public String shareLink;
		public String shareLongLink;
		public String shareImgUrl;
		/**
		 * isShowAssort is private behind the getter isShowAssort(), the one flag here that is not
		 * read as a public field.
		 */
		private boolean isShowAssort;

		public boolean isShowAssort() {
			return isShowAssort;
		}
	}

	/** 置业顾问 */
	public static class salesUsers {
		public String userId;
		public String realName;
		public String headUrl;
		/**
		 * getPhoneNumber is the only getter in salesUsers; the other fields are read directly.
		 */
		public String phoneNumber;
		public String pushToken;
		public String userEncrypt;
		public String company;
		public String branch;

		public String getPhoneNumber() {
			return phoneNumber;
		}
	}

	/** 户型. room, hall and toilet are counts as strings. */
	public static class LayoutLsit {
		private String picId;
		private String picUrl;
		private String room;
		private String hall;
		private String toilet;
		private String area;
		/**
		 * builArea is public, while the other layout fields are private behind getters.
		 */
		public String builArea;
		private String picComment;

		public String getPicId() {
			return picId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getRoom() {
			return room;
		}

		public String getHall() {
			return hall;
		}

		public String getToilet() {
			return toilet;
		}

		public String getArea() {
			return area;
		}

		public String getPicComment() {
			return picComment;
		}
	}

	/** 互动广告 */
	public static class InteractionShow {
		public String advertPicUrl;
		public String showToUrl;
	}
}
