package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * @Title: KnowledgeQuestionInfo.java
 * @Description: 知识问题实体类
 */
public class KnowledgeQuestionInfo {

    public  int result;//状态码
    public Data data;
    public  String msg;
    
    /**
     * timestamp is a string here, not a long as in InformationBean1.
     */
    public class Data {
  	   public  String timestamp;/*时间*/
  	   public  int total;/*总数*/
       public List<QuesitonInfoItem> list;

       public class QuesitonInfoItem{
         public  boolean isValid;/*是否激活*/
         public  String timestamp;/*时间*/
         public  String orderBy;/*排序*/
         public  String page;/*页数*/
         public  String pageCount;/*总页数*/
         public  String pagesize;/*每页大小*/
         /**
          * houseKnowledgeId and id are long, while KnowledgeAnswerInfo uses int for
          * houseKnowledgeId. Narrowing one to the other can overflow.
          */
         public  long houseKnowledgeId;//知识id
         public  int seqNo;/*编号*/
         public  long id;/*id*/
         public  String question;/*问题*/
       }
    }
 }
