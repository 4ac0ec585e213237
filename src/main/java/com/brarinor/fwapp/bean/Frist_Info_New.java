package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Frist_Info_New.java
 * @Description:首页接口
 * 
 */
public class Frist_Info_New {
	
	public int result;//0 成功 -1 失败
	public String msg;
	public Data data;
	
	/**
	 * Every list and object field starts non-null, so code that reads them can skip null checks
	 * unless a null is assigned later. elevenActivit and marketQuotation have no initial value and
	 * may be null.
	 */
	public static class Data {
		
		/**
		 * Defaults to false, so the star-house block stays hidden unless this is set to true.
		 */
		public boolean isShowStars;//0~=是否展示明星楼盘
		public List<Advert> advert=new ArrayList<Advert>();//1~=首页下方广告
		public List<Buttons> buttons=new ArrayList<Buttons>();//2~=首页icon
		public String adImage;//3~=首页头部广告图片
		public String adUrl;//3~=首页头部广告链接
		public Headline headline=new Headline();//4~=首页中部头条
		/**
		 * A list form of headline. Both fields exist at once, and nothing here keeps them in step.
		 */
		public List<Headline> headlineList=new ArrayList<Headline>();//4.1=首页中部头条轮播栏
		public List<SplendidSpecial> splendidSpecial=new ArrayList<SplendidSpecial>();//5~=楼盘热搜推荐
		/**
		 * Same element type as splendidSpecial, so one row layout serves both lists.
		 */
		public List<SplendidSpecial> hotHouse=new ArrayList<SplendidSpecial>();//5~=房源推荐
		public Seckill seckill=new Seckill();//6~=整点秒杀推荐
		public AppButtonBackground appButtonBackground=new AppButtonBackground();//7~=首页导航栏
		public Star star=new Star();//8~=明星楼盘
		/**
		 * The field is named the same as its type, AppUrlVo. Inside Data, that name can refer to
		 * either the field or the class.
		 */
		public AppUrlVo AppUrlVo =new AppUrlVo();//10~=专享优惠跳转url
		public Icon icon=new Icon();//	分享红包的入口icon
		public List<Ads> ads=new ArrayList<Ads>();//弹框广告
		public List<FriendHouse> friendHouse=new ArrayList<FriendHouse>();//好友助力
		public ElevenActivit elevenActivit;
		public MarketQuotation marketQuotation;
		
		/**
		 * Non-static inner class. Prices and counts are kept as strings, so they must be parsed
		 * before any sum or comparison.
		 */
		public class MarketQuotation{
			public String id;
			public String month;
			public String dataSourceType;
			public String dealNum;
			public String latestDealAvgPrice;
			/**
			 * False is both the default and a real value, so an absent flag reads the same as
			 * "down".
			 */
			public boolean dealUpOrDown;
			public boolean priUpOrDown;
			
		}
		
		/**
		 * @Description: 双11活动
		 */
		public class ElevenActivit {
			public String content;
			public String imageUrl;
			public String toType;
			public String toUrl;
		}
		
		/**
		 * @Description: 弹框广告
		 */
		public class Ads {
			/**advertType==both  两边都有,上面一张是advertImage,下面是有关闭图片的，
			 * advertType==out   外面有关闭图片,
			 * advertType==in    不显示，即不会弹框*/
			public String content;
			public String title;
			public String toType;
			public String picUrl;
			public String toUrl;
			public String advertImage;
			public String advertType;
			public String objId;
		}
		
		/**
		 * 大家优先看的楼盘
		 */
		public class FriendHouse {
			public String houseId;
			/**
			 * 楼盘图片
			 */
			public String picUrl;
			/**
			 * 优惠图片
			 */
			public String preferentialImage;
		}
		
		/**
		 * Static nested class, so local button entries can be created without an enclosing Data.
		 */
		public static class Buttons {
			/**
			 * Starts as true, so a button counts as coming from the network unless this is
			 * cleared.
			 */
			public boolean OnNet=true;
			public String imageUrl;/*url*/
			public String name;/*名字*/
			public String buttonType;/*按钮类型 首页用index  一键找房用onClick*/
			public String seqNo;/*第几行*/
			public String appInformationId;/*所属APP*/	
			public String id;/*编号*/	
			public String toType;/*跳转类型*/	
			public String toUrl;/*跳转连接*/	
			public String alertContent;
			/**
			 * An Integer, not an int, so it is null until a local image is given. Unboxing it
			 * while null throws.
			 */
			public Integer local_Image;//本地图片id
			
		}
		
		public class Headline {
			
			public String describe;/*描述describe*/
			public String title;	/*标题title*/
			public String toUrl;/*跳转链接*/
			
			
		}
		public class SplendidSpecial {
			    public String describe;/*资讯描述describe*/
			    public String picUrl;/*图片PicUrl*/
			    public String toUrl;/*点击后跳转地址ToUrl*/
			    public String title;/*标题title*/
			    public String url;
			    
			    public int appInfoId;/*ID  appInfoId*/
				public String homeType;/*类型*/
				public String homePageIconUrl;/*图标*/
				public String cityId;/*城市Id*/
				public String cityName;/*城市Name*/
				public String colour; /*颜色 暂时没用*/
				public boolean isDisplay;/*是否展示暂无用*/
				public String condition;/*显示名称*/
				public String toType;/*当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆*/
				public String showType;
				public String houseId;/*楼盘编号*/
				public String diaphaneity;/*是否透传*/

				public String advertBigImage;/*	广告大图 (当为广告的时候需要展示大图)*/
				public String arrowsUrl;/*安卓箭头url*/
				public String webpageType;/*自定义页面类型*/
				public String price;
				public String unit;
				public String district;
				public String block;
				public String id;
				public String groupId;
				public String seqNo;
				 /**
				  * A boolean here, but in Advert the same name is a String holding "true" or
				  * "false".
				  */
				 public boolean isAdvert;
				 public String labelText;/*标签 最多支持两个字*/
			    
		}
		
		public class Advert {
			
			    public String describe;/*资讯	describe*/
			    public String picUrl;
			    public String toUrl;/*跳转连接	ToUrl*/
			    public String title;/*标题*/
			    public String url;
			    
			    
			    public int appInfoId;/*ID*/
				public String homeType;/*类型*/
				public String homePageIconUrl;/*图标*/
				public String cityId;/*城市Id*/
				public String cityName;/*城市Name*/
				public String colour; /*颜色 暂时没用*/
				public boolean isDisplay;/*是否展示暂无用*/
				public String condition;/*显示名称*/
				public String toType;/*当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆*/
				public String showType;
				public String houseId;/*楼盘编号*/
				public String diaphaneity;/*是否透传*/

				public String arrowsUrl;/*安卓箭头url*/
				public String webpageType;/*自定义页面类型*/
				public String groupId;	/*分表组*/
				public String seqNo;/*第几行*/
				public String id;/*资讯id*/
				/**
				 * A string, not a boolean, so it must be compared as text, for example
				 * "true".equals(isAdvert).
				 */
				public String isAdvert;/*是否为广告 false返回 否true返回是*/
				public String labelText;/*标签 最多支持两个字*/
			    
		}
		public class Seckill {
			    public String describe;/*资讯	describe*/
			    public String picUrl;
			    public String toUrl;/*跳转连接	ToUrl*/
			    public String title;/*标题title*/
			    public String url;
			    
			    
			    
			    public int appInfoId;/*ID*/
				public String homeType;/*类型*/
				public String homePageIconUrl;/*图标*/
				public String cityId;/*城市Id*/
				public String cityName;/*城市Name*/
				public String colour; /*颜色 暂时没用*/
				public boolean isDisplay;/*是否展示暂无用*/
				public String condition;/*显示名称*/
				public String toType;/*当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆*/
				public String showType;
				public String houseId;/*楼盘编号*/
				public String diaphaneity;/*是否透传*/

				public String arrowsUrl;/*安卓箭头url*/
				public String webpageType;/*自定义页面类型*/
				public String groupId;	/*分表组*/
				public String seqNo;/*第几行*/
				public String id;/*资讯id*/
				
				public String labelText;/*标签 最多支持两个字*/
				/**
				 * A boolean, as in SplendidSpecial, unlike Advert's string form.
				 */
				public boolean isAdvert;	 /*是否是广告*/
			    
		}
		public class AppButtonBackground {
			public String id;
			public String imageUrl;
			public String imageType;
			
			
		}
		public class Star {
			public String describe;//描述
			public String picUrl;
			public String title;	/*标题*/
			public String toUrl;/*跳转链接*/
			public String id;
			public String houseIds;/*楼盘ID*/
			public String houseNames;/*楼盘名称*/
			public boolean isLiveMap;//是否取景地图查询
			public String cityId;//城市id
      /**
       * Indentation differs from the other fields, but it is still a field of Star.
       */
      public String mainStarId;//明星楼盘顶部—导语专享
		public String liveMapUrl;//取景地图url
		}
       /**
        * Nested in Data despite its indentation, so it is Data.Icon and differs from
        * Frist_Info.Data.Icon.
        */
       public class Icon {
		public String cityId;
		public String high;/*高度*/
		public String iconToUrl; /*icon url 实际地址*/
		public String iconUrl;/*icon url 小图*/
		public String toType;
		public String width;/*宽度*/
	}
	  public class AppUrlVo {
		public String exclusiveDiscountUrl;
		public String friendUrl; //好友助力url
		public boolean isShow;//按钮是否展示  true 展示
		
	}
		
		
	}
}
