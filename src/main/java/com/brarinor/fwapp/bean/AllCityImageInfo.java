/*
 * Response bean for home-page advertising data: an int result, a msg, and a Data object with a
 * button count and seven lists of items. Six of the item classes share the same five fields (url,
 * seqNo, advertType, name, picUrl); HOME_MODULE instead describes a module with its image, URL and
 * type.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 全国广告数据实体
 */

public class AllCityImageInfo {

    public int result;
    public String msg;
    public Data data;

    /**
     * Data is a static nested class, so it can be created without an AllCityImageInfo instance.
     */
    public static class  Data{
        public int BUTTON_COUNT;
        public List<HOME_SECOND_PROPERTY> HOME_SECOND_PROPERTY;
        public List<HOME_HOTSALE_PROPERTY> HOME_HOTSALE_PROPERTY;
        public List<HOME_MODULE> HOME_MODULE;   //模块
        public List<HOME_ZUN_GUI_PROPERTY> HOME_ZUN_GUI_PROPERTY;
        public List<HOME_DISCOUNT_NEW_PROPERTY> HOME_DISCOUNT_NEW_PROPERTY;
        public List<HOME_HOUSEDETAIL_PROPERTY> HOME_HOUSEDETAIL_PROPERTY;
        public List<HOME_PUBLICITY> HOME_PUBLICITY;   //公示

        /**
         * loactionUrl is an int while moduleUrl is a String; unlike the next three classes, this
         * one doesn't implement Serializable.
         */
        public static class HOME_MODULE {

            public String moduleType;
            public int loactionUrl;
            public String moduleUrl;
            public int seqNo;
            public String modelName;
            public String description;
            public String moduleImg;

        }
        /**
         * This class and the next two are static and Serializable, so an item can be created and
         * passed on without its enclosing Data.
         */
        public static class HOME_SECOND_PROPERTY implements Serializable{
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }

        public static class HOME_HOUSEDETAIL_PROPERTY implements Serializable{
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }
        public static class HOME_HOTSALE_PROPERTY implements Serializable{
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }

        /**
         * This class and the next two are inner, non-static classes, so creating one needs a Data
         * instance, as in data.new HOME_ZUN_GUI_PROPERTY().
         */
        public class HOME_ZUN_GUI_PROPERTY implements Serializable{
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }

        public class HOME_DISCOUNT_NEW_PROPERTY implements Serializable{
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }

        /**
         * Inner class that, unlike most of the other item classes, doesn't implement Serializable.
         */
        public class HOME_PUBLICITY {
            public String url;
            public int seqNo;
            public String advertType;
            public String name;
            public String picUrl;
        }


    }
}
