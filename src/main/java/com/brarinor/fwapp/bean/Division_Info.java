/*
 * Response bean for a special-topic page: DivisionData has a boxed timestamp, a list of Items
 * (house, link, title and picture fields) and one special header, Test1, with title, label, colour
 * and content. None of the lists or objects has a default, so each is null unless filled.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 专题实体类
 */

public class Division_Info {
    public int result;
    public String msg;
    public DivisionData data;
    public class DivisionData{
        public Long timestamp;
        public List<Items> items;
        public Test1 special;
    }
    public class Test1{
        public String picUrl;
        public String webpageType;
        public int id;
        public String title;
        public String rawTitle;
        public String zoneName;
        public String labelText;
        public String describeColor;
        public String content;
    }

    public class Items {
        public String houseId;
        public String homeType;
        public String district;
        public String houseName;
        public String appInfoId;
        public String url;
        public String salePoint;
        public String title;
        public String describe;
        public String toType;
        public String picUrl;
        public String housesIntrod;
        public String toUrl;
    }

}
