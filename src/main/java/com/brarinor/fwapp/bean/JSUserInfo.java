package com.brarinor.fwapp.bean;

/**
 * cityId is an int, so a missing value reads as 0. appType is marked as a string type code.
 */
public class JSUserInfo {
	//用户id
	public String usersId;
	//用户加密id
	public String userEncrypt;
	//用户推送token
	public String userPushToken;
	//用户位置纬度
	public String usersLat;
	//用户位置经度
	public String usersLng;
	//用户登录城市
	public String cityName;
	//用户登录城市id
	public int cityId;
	//版本号
	public String verSion;
	//应用类型android①ios②
	public String appType;
}
