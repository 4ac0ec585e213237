package com.brarinor.fwapp.bean;

/**
 * @Title: KnowledgeAnswerInfo.java
 * @Description: 知识详情页面数据实体类
 * 
 */
public class KnowledgeAnswerInfo {
    /**
     * An answer response. data is null when absent.
     */
    public  int result;
    public KnowledgeAnswerInfoDetail data;
    public  String msg;
    
    
    public class KnowledgeAnswerInfoDetail{
       public  String answer;/*答案*/
       public  String question;/*问题*/
       public  int seqNo;/*排序*/
       public  String id;/*id*/

       public  String cityName;/*城市*/
      /**
       * Defaults to false, so a missing value reads as invalid.
       */
      public boolean isValid; /*是否有效 true false*/
       public  String createDateStr;/*日期*/
       public  String createUserName;/*用户名*/
      public  String houseKnowledgeButtonName;/*楼盘名字*/
      public int houseKnowledgeId;/*楼盘id*/
    }
}
