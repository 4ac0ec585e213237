package com.brarinor.fwapp.bean;

import java.util.List;

/**
 *
 * 导航菜单
 */

public class MenuList {

    /**
     * code : 200
     * data : [{"key":"broker-favorites-label","value":"经纪人收藏标签"}]
     */

    public int code;
    /**
     * Null when absent. Each entry pairs a menu key with its display value.
     */
    public List<Data> data;

    public static class Data {
        /**
         * key : broker-favorites-label
         * value : 经纪人收藏标签
         */

        public String key;
        public String value;
    }
}
