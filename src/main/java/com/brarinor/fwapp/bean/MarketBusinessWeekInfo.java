package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *商圈单周 板块成交/户数/单价
 * 单周 只有板块和成交/户数/单价这三个条目
 * 所以不需要List<list>格式
 * 避免id和serialNumber到达顺序不一致
 */

public class MarketBusinessWeekInfo {
    /**
     * 返回状态之:0为成功，1为失败
     */
    public int result;
    /**
     * 返回消息
     */
    public String msg;

    /**
     * Starts empty rather than null. Each WeekDetail keeps its own serialNumber, so its order does
     * not rely on arrival order.
     */
    public List<WeekDetail> data = new ArrayList<WeekDetail>();

    public class WeekDetail{
        /**
         * Region and circle names, for example {"东山区域","翠屏山商圈"}. Starts empty.
         */
        public List<String> typeList = new ArrayList<String>(); // 类型{"东山区域","翠屏山商圈"}
        public String factValue; // 实际值
        public String displayValue; // 展示值
        public String month; // 月份
        public String serialNumber; //序号
    }
}
