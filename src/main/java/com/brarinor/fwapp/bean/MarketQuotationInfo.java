package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * @ClassName: MarketQuotationInfo.java
 * @Description: 行情主动信息
 */

public class MarketQuotationInfo {
    /**
     * Fields are capitalised, which differs from the other beans. Data may be null when absent.
     */
    public int Code;//状态码
    public List<MonthMarketQuotationInfo> Data;
    public int DataCount;

    /**
     * @ClassName: MonthMarketQuotationInfo
     * @Description: 月行情部分信息
     */
    public class MonthMarketQuotationInfo {
        public String YearMouth;//年月
        public String District;//区域
        /**
         * Prices and counts are int, so a missing value reads as 0. PriceIsUp and CountIsUp are
         * int flags.
         */
        public int SoldAvgPrice;//成交均价
        public int Soldcount;//成交套数
        public int PriceIsUp;//是否上涨
        public int CountIsUp;//是否上涨
        public String PriceMonthly;//较上月 均价波动
        public String CountMonthly;//较上月 成交量波动
    }
}
