package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * Home-page response: result 0 means success and -1 failure. An absent data stays null.
 */
public class Frist_Info {
    public int result;//0 成功 -1 失败
    public String msg;
    public Data data;

    public static class Data {
        public List<Rows> rows;
        /**
         * Kept as a long, so a millisecond value fits without overflow.
         */
        public long timestamp;
        public int total;
        public Icon icon;

        /**
         * Static nested class, so Rows can be built without a Data instance, unlike Icon below.
         */
        public static class Rows {
            //判断是否为广告图
            //返回true 显示广告图 返回false不显示
            public boolean isAdvert;//广告图下有动画 真的是广告图
            public List<Item> item;
            //	view滑动到哪一个
            public int curpager = 0;

            public static class Item {
                public String url;
                public String title;//标题
                public String toUrl;//点击后跳转地址
                public String describe;//资讯描述
                public String picUrl;//图片地址
                public int id;

                public int appInfoId;//ID
                public String homeType;//类型
                public String homePageIconUrl;//图标
                public int cityId;//城市Id
                public String colour;//颜色 暂时没用
                public boolean isDisplay;//是否展示暂无用
                public String condition;//显示名称
                public String toType;//当跳转到发起页面直接跳转不需要登陆，当跳转到非发起页面的时候需要登陆
                public String showType;
                public String houseId;//楼盘编号
                public String diaphaneity;//是否透传

                public String arrowsUrl;/* 安卓箭头url */
                /**
                 * Starts as an empty string rather than null, so it can be shown or measured
                 * without a null check.
                 */
                public String labelText = "";
            }
        }

        /**
         * Non-static inner class, unlike the others here, so an instance needs an enclosing Data.
         * Size values are strings, not numbers.
         */
        public class Icon {
            public String high;/*高度*/
            public String iconToUrl; /*icon url 实际地址*/
            public String iconUrl;/*icon url 小图*/
            public String toType;
            public String width;/*宽度*/
        }
    }
}
