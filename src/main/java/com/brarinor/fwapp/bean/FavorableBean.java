/*
 * Holds a paged list response: a result code and message wrap Data, which carries a total count
 * and a list of Rows, each with string details for one listing and an int id.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class FavorableBean {
    public Data data;
    public String msg;
    public int result;

    public class Data {
        public List<Rows> rows;
        public int totalCount;

        public class Rows {
            //0~=点赞或者评论日期
            public String count;
            //1~=图片连接
            public String picUrl;
            //2~=标题
            public String title;
            //3~=资讯地址
            public String salePoint;
            public String district;
            public String houseName;
            public String newsId;
            public String currentTime;
            public String startDate;
            public String endDate;
            /**
             * An int, so a row whose id was never set reads 0.
             */
            public int id;
        }
    }
}
