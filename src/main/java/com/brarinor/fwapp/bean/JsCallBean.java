package com.brarinor.fwapp.bean;

/**
 * 传值类
 */
public class JsCallBean {
	
	/**
	 * 用户id
	 */
	public String usersId;
	/**
	 * 用户加密id
	 */
	public String userEncrypt;
	
	/**
	 * 用户推送token
	 */
	public String userPushToken;
	/**
	 * 用户位置纬度
	 */
	public String usersLat;
	/**
	 * 用户返回经度
	 */
	public String usersLng;
	/**
	 * 区域名称
	 */
	public String cityName;
	/**
	 * 区域ID
	 */
	public int cityId;
	/**
	 * 版本号
	 */
	public String verSion;
	/***
	 *应用类型 Android0 IOS1
	 */
	public String appType;
	
	
}
