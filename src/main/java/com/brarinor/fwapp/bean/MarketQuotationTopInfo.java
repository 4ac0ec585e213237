/*
 * Holds a top-ten deals response: a code, a data count and a list of TopInfo entries, each with
 * district, house name, sold figures as ints and a year-month string.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MarketQuotationTopInfo.java
 * @Description: 成交套数top10
 *
 */

public class MarketQuotationTopInfo {

    public int Code;
    /*
        *data
         */
    public List<TopInfo> Data = new ArrayList<TopInfo>();
    /*
        *dataCount
         */
    public int DataCount;

    /**
     * Non-static, so each TopInfo needs an enclosing MarketQuotationTopInfo to be created.
     */
    public class TopInfo {
        /*
		* 区域
        */
        public String District;
        /*
		* 楼盘名
        */
        public String HouseName;
        /*
		* 是否上涨
        */
        public int PriceIsUp;
        /*
		* 价格波动
        */
        public String PriceMonthly;
        /*
		* 成交面积
        */
        public int SoldArea;
        /*
		* 平均价格
        */
        public int SoldAvgPrice;
        /*
		* 成交套数
        */
        public int SoldCount;
        /*
		* 数量
        */
        public int TopNum;
        /*
		* 年月
        */
        public String YearMouth;
    }
}
