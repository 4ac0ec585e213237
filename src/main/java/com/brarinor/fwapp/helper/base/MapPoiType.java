package com.brarinor.fwapp.helper.base;

/**
 * POI categories used to pick the nearby search type.
 */
public enum  MapPoiType {
    /*物業*/
    HOUSE,

    /*地鐵*/
    SUB,

    /*公車*/
    BUS,

    /*餐飲*/
    RESTAURANTE,

    /*學校*/
    SCHOOL,

    /*醫院*/
    HOSPITAL,

    /*商場*/
    SHOP
}
