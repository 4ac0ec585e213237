/*
 * Flat holder for a profile reply with a ret code and msg, nickname, gender, location, level and
 * vip markers, and several avatar urls.
 */
package com.brarinor.fwapp.bean;

public class QQInfo {

	/**
	 * ret is a plain int kept beside msg, and nothing in this class checks it.
	 */
	public  int ret;
	public  String msg;
	public  String figureurl;
	public  int is_yellow_year_vip;
	public  int is_lost;
	public  String nickname;
	public  String yellow_vip_level;
	public  String figureurl_1;
	public  int level;
	public  String vip;
	public  String gender;
	public  String figureurl_qq_2;
	public  String province;
	public  String city;
	public  String figureurl_qq_1;
	public  String is_yellow_vip;
	public  String figureurl_2;
	
}
