/*
 * Response bean for a developer brand page: display fields (background, logo, slogan, text colour,
 * intro) and a list of projects, each with a house id, picture, type and sale point. brandProject
 * starts as an empty list, so a Data built by its constructor has no null list to check.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌信息
 */

public class BrandDetailsInfo {

    public int result;
    public String msg;
    public Data data;

    public class Data{
        public String developerName;
        public String appBackground;
        public String intro;
        public String logoImage;
        public String slogan;
        public String txtColour;
        public List<BrandProject> brandProject = new ArrayList<>();

    }
    public class BrandProject{
        public String picUrl;
        public String houseId;
        public String type;
        public String salePoint;
        public String houseName;
    }
}
