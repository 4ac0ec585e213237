/*
 * Region tree with three levels, province to city to district, where each level has an id, name,
 * area, father and grade. Every child list starts empty, so walking a tree built by constructors
 * needs no null checks on the lists.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区全称
 */
public class ChinaDataInfo {
    public int result;
    public String msg;
    public Data data;
    public class Data{
        public List<ProvinceInfo> provinceAreaList = new ArrayList<>();// 省
    }

    public class ProvinceInfo{
        public int id;
        public String name;
        public String area;
        public String father;
        public int grade;
        public List<CityInfo> cityAreaList = new ArrayList<>();// 市
    }

    public class CityInfo{
        public int id;
        public String name;
        public String area;
        public String father;
        public int grade;
        public List<DistinctInfo> distinctAreaList = new ArrayList<>();//区
    }
    public class DistinctInfo{
        public int id;
        public String name;
        public String area;
        public String father;
        public int grade;
    }
}
