/*
 * Response bean for a coupon list. Data holds a count, a list of Row entries (coupon code,
 * project, validity period, status text and contact) and an AppUrl with two URLs and an isShow
 * flag. The field names Total, Rows and AppUrlVo are capitalised.
 */
package com.brarinor.fwapp.bean;

import java.util.ArrayList;
import java.util.List;

public class CardBagInfo {

    public int result;
    public String msg;
    public Data data;

    public class Data{
        public int Total;
        /**
         * Starts as an empty list, so a Data built by its constructor has a non-null Rows.
         */
        public List<Row> Rows = new ArrayList<>();
        public AppUrl AppUrlVo;

    }

   public class AppUrl{
       public String exclusiveDiscountUrl;
       public String friendUrl;
       public boolean isShow;
   }
    public class Row{
        public int appDiscountManageId;
        public String houseName;
        public String preferentialContent;
        public String endTimeStr;
        public String status;
        public String typeStr;
        public String useLimit;
        public String beginTimeStr;
        public String statusStr;
        public String address;
        public String appProjectManagePhone;
        public String userId;
        public String appProjectManageRealName;
        public String couponsCode;
    }

}
