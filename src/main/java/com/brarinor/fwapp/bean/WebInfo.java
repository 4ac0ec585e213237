/*
 * Serializable holder describing a page or item to open, with location, house, contact, link and
 * title style fields. It has a generic content payload of type T and a list of button Detail
 * entries, each pointing to its own target. The class fixes no type for T, so the caller decides
 * what content holds.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization succeeds only if the runtime object in content is itself Serializable. Otherwise
 * writing throws NotSerializableException.
 */
public class WebInfo<T> implements  Serializable{
	public String cityId;
	public String type;
	public T content;
	public String name;
	public String title;
	public String pic;
	public String houseId;
	public String lng;
	public String lat;
	public int isFullScreen;
	public String titleStyle;//标题样式
	public String status;
	public String phone;
	public String address;//楼盘地址
	public String company;//楼盘所属公司
    public String url;
    public String web;
    public String longUrl;
    public String housename;
    public String scparam;
    public String departmentName;
    public String id;
    public String saleId;
    public String developersId;
    public String tel;

    /**
     * Starts as an empty ArrayList, so code reading buttons gets an empty list rather than null
     * unless it is overwritten.
     */
    public  List<Detail> buttons = new ArrayList<Detail>();
    
	/**
	 * A non-static inner class holds a hidden reference to its WebInfo. Serializing a Detail
	 * therefore writes the enclosing WebInfo as well.
	 */
	public class Detail implements Serializable{
		/**
		 * A single button
		 */
		private static final long serialVersionUID = 1L;
		public String title;
		public String toType;
		public String toUrl;
		public String houseId;
		public String houseName;
		public String mainStarId;
		
	}
}
