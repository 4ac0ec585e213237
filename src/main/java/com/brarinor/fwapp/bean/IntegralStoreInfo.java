/*
 * Holds a points-store response: Data carries banners, a user mark, gift groups and an explanation
 * link.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: IntegralStoreInfo.java
 * @Description: 积分商城返回实体类
 */
public class IntegralStoreInfo {

   public Data data;
    
    public String msg;
    
    /**
     * Held as a String here rather than an int, so compare it with equals.
     */
    public String result;

    public class Data{
       public List<pictureInfo> bannerList = new ArrayList<>();
       public String userMark;
       /**
        * A list of lists, so each inner list is one group of gifts; the outer list starts empty.
        */
       public List<List<GiftInfo>> giftList= new ArrayList<List<GiftInfo>>();
       /**
			 * 积分说明跳转链接
			 */
			public String integralExplainUrl;
    }

    public class GiftInfo{

        public boolean show;
         /*
          图片url*/
        public String picUrl;

        public String giftType;

        public String giftName;

        public String giftItemName;

        public int integral;

        public int id;//赠品ID


    }


    public class pictureInfo{
        /*
        图片url*/
        public String picUrl;

        /*	前往链接
         */
        public String toUrl;
       public int id;
    }
}
