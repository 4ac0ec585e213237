/*
 * Holds a weekly market response: a code, a data count and a list of entries whose fact value,
 * display value, month and serial number are all text.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

public class MarketWeekInfo {

    public int Code;
    public int DataCount;
    public List<WeekDetail> Data = new ArrayList<WeekDetail>();

    public class WeekDetail{
        public String factValue;
        public String displayValue;
        public String month;
        public String serialNumber;
    }
}
