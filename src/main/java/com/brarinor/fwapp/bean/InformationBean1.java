package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * @Title: InformationBean1.java
 * @Description: 新版资讯实体类
 */
public class InformationBean1 {

	public int result;//0 成功 -1 失败
	public String msg;
	public Data data;//数据来源



	/**
	 * total is the server's count, while rows may hold only one page of it.
	 */
	public class Data {
		public long timestamp;
		public List<AdvertInformationList> advertInformationList;
		public List<Rows> rows;
		public int total;

		public class AdvertInformationList {
			public  int appInfoId;/*ID*/
			public  String homeType;/*类型*/
			public  String condition;/*显示名称*/
			public  String picUrl;/*图片url*/
			public  String title;/*标题*/
			public  String toType;/*当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆*/
			public  String toUrl;/*跳转地址*/
			public  String houseId;/*楼盘Id*/
			public  String labelText;/*标签 最多支持两个字*/
			public  int id;/*资讯id*/
		}

		public class Rows {
			public String houseId;/*楼盘ID*/
			public String id;/*资讯id*/
			public String recordDate;/*发表日期*/
			public String informationType;
			public String url;
			public String condition;/*显示名称*/



			public  String cityName;/*城市Name*/
			public  String colour; /*颜色 暂时没用*/
			public  boolean isDisplay;/*是否展示暂无用*/
			public  String describe;/*资讯	describe*/
			public  String picUrl;
			public  String toUrl;/*跳转连接	ToUrl*/
			public  String title;/*标题*/
			public  String homeType;/*类型*/
			public  String homePageIconUrl;/*图标*/
			public  String toType;/*当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆*/
			public  String diaphaneity;/*是否透传*/

			public String labelText;/*标签 最多支持两个字*/
			public String recordCreateDateStr;
			/**
			 * An int, so a missing count shows as 0.
			 */
			public int likeNumber;//点赞数

		}

	}

}
