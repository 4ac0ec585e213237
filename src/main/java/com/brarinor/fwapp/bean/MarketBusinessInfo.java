/*
 * Holds a business-area deals response: a result, a message, and a list of per-house rows with
 * sold area, average price and count as text, plus an int serial number.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈3月成交套数，成交面积，成交均价实体类
 *
 */

public class MarketBusinessInfo {
    /**
     * 返回状态之:0为成功，1为失败
     */
    public int result;
    /**
     * 返回消息
     */
    public String msg;
    /**
     * Starts as an empty list rather than null.
     */
    public List<BusinessDetail> data = new ArrayList<BusinessDetail>();

    public class BusinessDetail{
        public String HouseName; // 楼盘名称
        public String SoldArea;     // 成交面积
        public String SoldAvgPrice; // 成交均价
        public String SoldCount;    // 成交套数
        public int serialNumber; //去除标题得到 序号
    }
}
