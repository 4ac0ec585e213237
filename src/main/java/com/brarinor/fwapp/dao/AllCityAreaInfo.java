/*
 * Serializable holder for a single public area name string.
 */
package com.brarinor.fwapp.dao;

import java.io.Serializable;

/**
 * 全国城市数据获取类
 */
public class AllCityAreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String areaName;

}
