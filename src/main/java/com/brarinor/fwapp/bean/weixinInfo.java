/*
 * Holds a user profile with nickname, sex code, openid, unionid, avatar url, privilege list,
 * language and location.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class weixinInfo {
	
	public String nickname;
	public int sex;
	public String openid;
	public String unionid;
	public String headimgurl;
	/**
	 * A raw List, so elements come back as Object and need a cast.
	 */
	public List privilege;
	public String language;
	public String city;
	public String country;
	public String province;
}
