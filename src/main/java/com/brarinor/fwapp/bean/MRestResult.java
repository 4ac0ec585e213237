/*
 * Holds a profile response behind private fields with plain get/set pairs: a result code and
 * message, plus Data with profile text, an attention flag, an expert user id and two lists, one of
 * InformationList articles and one of HousesList houses. All three nested classes are non-static
 * and Serializable, so serializing any of them also writes its enclosing MRestResult.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 默认返回数据类型
 *
 * */
public class MRestResult implements Serializable{
    /**
     * Starts at 0 until setResult is called. No serialVersionUID is declared, so the runtime
     * derives one from the class shape, and adding or renaming a field changes it and stops
     * earlier serialized copies from being read.
     */
    private int result;//*<code>200</code>代表成功,<code>201</code>代表失败,<code>250</code>代表用户未登陆 
    /**
     * Stays null until setData is called, so getData can return null.
     */
    private Data data;
    private String msg;//消息内容;
    
    /**
     * Every setter here just overwrites its field with no check, so null or any int is accepted.
     */
    public void setResult(int result){
        this.result = result;
    }
    public int getResult(){
        return this.result;
    }
    public void setData(Data data){
        this.data = data;
    }
    /**
     * Returns the stored Data object itself, so changes made through it are seen by every holder
     * of this MRestResult.
     */
    public Data getData(){
        return this.data;
    }
    public void setMsg(String msg){
        this.msg = msg;
    }
    /**
     * Null until setMsg is called.
     */
    public String getMsg(){
        return this.msg;
    }
    /**
     * Non-static, so an InformationList can only be built through an existing MRestResult, as
     * outer.new InformationList(), and serializing it also writes that outer object.
     */
    public class InformationList implements Serializable {

        /**
         * The like count is kept as text, not a number, so any arithmetic needs parsing first.
         */
        private String likeNumber;
        private String recordCreateDate;
        private String title;
        /**
         * An int, so an article whose id was never set reads 0.
         */
        private int id;
        private String picUrl;
        private String toUrl;

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
        /**
         * @Description: 标题
         */
        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }
        /**
         * @Description: 点赞数
         */
        public void setLikeNumber(String likeNumber) {
            this.likeNumber = likeNumber;
        }
        public String getLikeNumber() {
            return likeNumber;
        }
        /**
         * @Description: 时间
         */
        public void setRecordCreateDate(String recordCreateDate) {
            this.recordCreateDate = recordCreateDate;
        }
        public String getRecordCreateDate() {
            return recordCreateDate;
        }
        /**
         * @Description: 图片
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
        public String getPicUrl() {
            return picUrl;
        }
        /**
         * @Description: 连接
         */
        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }
        public String getToUrl() {
            return toUrl;
        }
    }
    /**
     * @Title: MRestResult.java
     * @Description: 楼盘列表
     *
     */
    public class HousesList implements Serializable {
        
        private String houseName;
        private String district;
        private String block;
        private String salePoint;
        /**
         * Price is kept as text, so a string comparison orders "900" after "1200".
         */
        private String price;
        private String picUrl;
        private String houseId;

        /**
         * @Description: 楼盘名
         */
        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }
        public String getHouseName() {
            return houseName;
        }
        /**
         * @Description: 城市
         */
        public void setDistrict(String District) {
            // The parameter is spelled District with a capital D, but the value goes to the
            // lower-case field district.
            this.district = District;
        }
        public String getDistrict() {
            return district;
        }
        /**
         * @Description: 地区
         */
        public void setBlock(String Block) {
            this.block = Block;
        }
        public String getBlock() {
            return block;
        }
        /**
         * @Description: 楼盘标签
         */
        public void setSalePoint(String salePoint) {
            this.salePoint = salePoint;
        }
        public String getSalePoint() {
            return salePoint;
        }
        /**
         * @Description: 价格
         */
        public void setPrice(String price) {
            this.price = price;
        }
        public String getPrice() {
            return price;
        }
        /**
         * @Description: 图片
         */
        public void setPicUrl(String PicUrl) {
            this.picUrl = PicUrl;
        }
        public String getPicUrl() {
            return picUrl;
        }
        /**
         * @Description: 楼盘id
         */
        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }
        public String getHouseId() {
            return houseId;
        }
    }
    public class Data implements Serializable {

        private String backgroundPicUrl;
        private String stationaryPointArea;
        private String name;
        private String introduce;
        private String experience;
        private String pic;
        /**
         * Defaults to false, which is what getAttention returns when setAttention was never
         * called.
         */
        private boolean attention;
        /**
         * Null until setInformationList is called; the setter stores the caller's list reference,
         * so later edits to that list show up here.
         */
        private List<InformationList> informationList;
        /**
         * Same rule as informationList: null until set, and the caller's list is stored, not
         * copied.
         */
        private List<HousesList> housesList;
        private String experts;
        private String teamUserType;
        /**
         * Defaults to 0 until setExpertAppUserId is called.
         */
        private int expertAppUserId;/*专家userId*/

        public void setExperts(String experts) {
            this.experts = experts;
        }
        public String getExperts() {
            return experts;
        }

        /**
         * @Description: 房产列表
         */
        public void setHousesList(List<HousesList> housesList) {
            this.housesList = housesList;
        }
        /**
         * As with getInformationList, the stored list is returned as is.
         */
        public List<HousesList> getHousesList() {
            return housesList;
        }
        /**
         *@Description:页面类型
         */
        public void setTeamUserType(String teamUserType){
            this.teamUserType = teamUserType;
        }
        /**
         * Held as free text; nothing here limits it to a fixed set of page types.
         */
        public String getTeamUserType() {
            return teamUserType;
        }

        /**
         * @Description: 专家userId
         */
        public void setExpertAppUserId(int expertAppUserId) {
            this.expertAppUserId = expertAppUserId;
            
        }
        public int getExpertAppUserId() {
            return expertAppUserId;
        }

        public void setStationaryPointArea(String stationaryPointArea) {
            this.stationaryPointArea = stationaryPointArea;
        }
        public String getStationaryPointArea() {
            return stationaryPointArea;
        }
        /**
         * @Description: 背景图
         */
        public void setBackgroundPicUrl(String backgroundPicUrl) {
            this.backgroundPicUrl = backgroundPicUrl;
        }
        public String getBackgroundPicUrl() {
            return backgroundPicUrl;
        }
        
        /**
         * @Description: 名字
         */
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
        /**
         * @Description: 介绍
         */
        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
        public String getIntroduce() {
            return introduce;
        }
        /**
         * @Description: 经验
         */
        public void setExperience(String experience) {
            this.experience = experience;
        }
        public String getExperience() {
            return experience;
        }
        /**
         * @Description: 图片
         */
        public void setPic(String pic) {
            this.pic = pic;
        }
        public String getPic() {
            return pic;
        }
        /**
         * @Description: 是否关注
         */
        public void setAttention(boolean attention) {
            this.attention = attention;
        }
        public boolean getAttention() {
            return attention;
        }
        /**
         * @Description: 文章列表
         */
        public void setInformationList(List<InformationList> informationList) {
            this.informationList = informationList;
        }
        /**
         * Returns the stored list itself, so adding or removing items through it changes this
         * Data.
         */
        public List<InformationList> getInformationList() {
            return informationList;
        }
    }
}
