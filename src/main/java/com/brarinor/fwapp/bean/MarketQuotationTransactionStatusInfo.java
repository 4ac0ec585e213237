/*
 * Holds a single-month deal status response: a code, a data count and a list of StatusInfo entries
 * with district, sold count, average price, their up flags, monthly change text and a year-month.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MarketQuotationTransactionStatusInfo.java
 * @Description: 成交状态(单月)
 */

public class MarketQuotationTransactionStatusInfo {

    /**
     * 	*code
     *
     */
    public int Code;
    /*
        *dataCount
         */
    public int DataCount;
    /*
        *data
         */
    public List<StatusInfo> Data = new ArrayList<StatusInfo>();

    /**
     * Non-static, so a StatusInfo can only be created through an existing
     * MarketQuotationTransactionStatusInfo, and its up flags are ints, not booleans.
     */
    public class StatusInfo {
        /**
         * 是否上涨
         */
        public int CountIsUp;
        /**
         * 环比
         */
        public String CountMonthly;
        /**
         * 区域
         */
        public String District;
        /**
         * 上涨数
         */
        public int PriceIsUp;
        /**
         * 均价环比变化
         */
        public String PriceMonthly;
        /**
         * 成交均价
         */
        public int SoldAvgPrice;
        /**
         * 成交量
         */
        public int Soldcount;
        /**
         *日期
         */
        public String YearMouth;
    }
}
