package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * Response bean for the city list; the sample JSON above shows its shape, with result 0 and a data
 * array of cities.
 */
public class CityInfo {
	//{"result":0,"msg":"ok","data":[{"id":1,"version":0,"cityName":"北京","lng":"116.40","lat":"39.54","isValid":true,"regDate":"2015-12-31 21:52:20","regUsersId":1,"modDate":"2015-12-31 21:52:20","seqNo":0,"pinYinName":"beijing","Selecte":false},{"id":2,"version":0,"cityName":"上海","lng":"121.28","lat":"31.15","isValid":true,"regDate":"2015-12-31 21:52:20","regUsersId":1,"modDate":"2015-12-31 21:52:20","seqNo":1,"pinYinName":"shanghai","Selecte":false},{"id":3,"version":0,"cityName":"无锡","lng":"120.18","lat":"31.35","isValid":true,"regDate":"2015-12-31 21:52:20","regUsersId":1,"modDate":"2015-12-31 21:52:20","seqNo":2,"pinYinName":"wuxi","Selecte":false},{"id":4,"version":0,"cityName":"佛山","lng":"113.06","lat":"23.01","isValid":true,"regDate":"2015-12-31 21:52:20","regUsersId":1,"modDate":"2015-12-31 21:52:20","seqNo":3,"pinYinName":"foshan","Selecte":false},{"id":5,"version":0,"cityName":"厦门","lng":"118.06","lat":"24.27","isValid":true,"regDate":"2016-03-21 17:44:00","regUsersId":1,"modDate":"2016-03-21 17:44:01","seqNo":4,"pinYinName":"xiamen","Selecte":false}]}
    // {"result":0,"msg":"ok","data":[{"id":1,"version":0,"cityName":"北京","lng":"116.40","lat":"39.54","isValid":true,"regDate":"2015-12-31 21:52:20","regUsersId":1,"modDate":"2015-12-31 21:52:20","seqNo":0,"pinYinName":"beijing"}]}
    public int result; // 返回的标识:int 0-成功
    public String msg; // 返回的标识说明文描
    public List<Data> data; // 城市列表
    /**
     * Static nested class, so entries can be built without an outer CityInfo.
     */
    public static class Data{
        public int id;      // 唯一id
        public int version; // 版本

        public String cityName;     // 城市中文名
        public String lng;          // 经度
        public String lat;          // 纬度

        private boolean isValid;    // 是否有效:bit
        /**
         * Reports the private boolean as an int: 1 when true, 0 otherwise; for example, a city
         * marked valid returns 1.
         */
        public int isValid() {
            return isValid == true ? 1 : 0;
        }
        public void setValid(boolean valid) {
            isValid = valid;
        }

        public String regDate;      // 发布日期
        public String regUsersId;   // 创建者的ID
        public String modDate;      // 更新日期
        /**
         * In the sample data, seqNo counts up from 0 in the same order as the list.
         */
        public int seqNo;
        public String pinYinName;   //城市的拼音
        /**
         * Starts false; the sample JSON carries a "Selecte" key with the same spelling.
         */
        private boolean Selecte=false;

        public boolean isSelecte() {
            return Selecte;
        }

        public void setSelecte(boolean selecte) {
            Selecte = selecte;
        }
    }
}
