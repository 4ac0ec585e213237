/*
 * Holds a house-detail response: Data groups several name/value lists, a map from string keys to
 * picture lists, type names and free-text details. The nested classes are non-static, so each
 * instance is tied to an enclosing object.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseDataBean {
    public int result;//0 成功 -1 失败
    public String msg;
    public Data data;//数据来源
    
    
    public class Data {
        public List<HouseDataList> houseDataList;
        public List<AddressDataList> addressDataList;
        public List<SalesDataList> salesDataList;
        /**
         * Each key maps to its own list of pictures, and a key that is not in the map gives null
         * from get, not an empty list.
         */
        public Map<String, List<Allpic>> allpic;
        public ArrayList<String> typename;
        public String ip;//用户ip
        
        public String trafficSupporting;//交通配套
        public String peripheralsupporting;//周边配套
        public boolean isBaiDu;
        
        
        public class Allpic implements Serializable {
            
            /**
             * A fixed serialVersionUID keeps serialized Allpic objects readable after fields
             * change, as long as this value stays the same.
             */
            private static final long serialVersionUID = 1L;
            public String houseId;
            /**
             * 图片地址
             */
            public String picUrl;
            /**
             * 图片类型
             */
            public String picType;
            public int isMainUnitPic;
            public String picId;
            public String area;
            /**
             * 图片标题
             */
            public String picTitle;
            /**
             * 描述
             */
            public String picComment;
            public String room;
            public String hall;
            public String toilet;
            public String units;
            public String videoUrl;
            public int id;
            
        }
        
        
        /**
         * Has the same two-string shape as AddressDataList and HouseDataList, but it is a distinct
         * type, so a list of one cannot be assigned to a field of another.
         */
        public class SalesDataList implements Serializable {
            
            private static final long serialVersionUID = 1L;
            public String name;
            public String value;
            
        }
        
        public class AddressDataList implements Serializable {
            
            private static final long serialVersionUID = 1L;
            public String name;
            public String value;
        }
        
        
        public class HouseDataList implements Serializable {
            
            private static final long serialVersionUID = 1L;
            public String name;
            public String value;
        }
    }

}
