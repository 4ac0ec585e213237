/*
 * Response bean for a city's module list: result is a String here, and each static Data entry has
 * module ids, image, URL, type, order number and isMain/isApp flags. loactionUrl is an int while
 * moduleUrl is a String.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 城市模板实体
 */
public class CityModule_Info {
    public String result;
    public String msg;
    public List<Data> data;

    public static class Data{
        public int id;
        public int moduleId;
        public String moduleImg;
        public String description;
        public String cityId;
        public int seqNo ;
        public String moduleType;
        public int loactionUrl;
        public String moduleUrl;
        public boolean isMain;
        public boolean isApp;
        public String modelName;

    }
}
