package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * House list response: result 0 means success and -1 failure.
 */
public class HouseEntity {
	public int result;//0 成功 -1 失败
	public String msg;
	public Data data;
	
	public class Data{
		public int totalCount;
		public List<HouseList> houseList;
		public class HouseList {
			public int id;
			public String ip;
			public String newDeveloperName;
			/**楼盘图片*/
			public String picURL;
			/** 推荐指数 */
			public int isRecommended;
			/** 楼盘id */
			public String houseId;
			/** 楼盘名称 */
			public String houseName;
			/** 0~城市 1~市中 2~二手房 3~新房-->HouseName 则是城市名*/
			public String houseType;
			/** 创建时间 格式[yyyy-MM-dd HH:mm:ss] */
			public String creationTimes;
			/** 楼盘 地址 */
			public String address;
			/** 楼盘 均价 */
			public long price;
			/**最大总价 */
			public long maxTotalPrice;
			/**最小总价 */
			public long minTotalPrice;
			/**最大首付 */
			public long maxFirstPayment;
			/**最小首付 */
			public long minFirstPayment;
			/** 楼盘 匹配分数 */
			public String matchScore;
			/**行列数*/
			public String orderById;
			/** 楼盘 推荐 */
			public String salePoint;
			/** 楼盘 地铁线 */
			public String metroStation;
			/**楼盘城市 */
			public String city;
			/**楼盘地区 */
			public String district;
			/** 楼盘区域 */
			public String block;
			/**地区 拼音*/
			public String districtPinyin;
			/**简称 拼音*/
			public String shortDistrictPinyin;
			/**楼盘名字 拼音*/
			public String houseNamePinyin;
			/**检索类型1关注2点赞 */
			public String searchType;
			/**楼盘原名字 */
			public String oldName;
			/**印象标签*/
			public String impressionTag;

			/**查询条件 数量*/
			public int resultTally;
		}
	}
}
