/*
 * Holds the user returned by login, registration and re-login. All fields are read through
 * getters, and none can change after parsing. Most values are strings, id and createDate included,
 * while the unread message count and the integral are ints.
 */
package com.brarinor.fwapp.bean;

/**
 * 登录用户信息 (data of the login, register and re-login replies)
 */
public class UserInfo {

	private String id;
	private String pushToken;
	private String userEncrypt;
	private String review;
	private String photo;
	private String loginName;
	private String realName;
	private String phone;
	/** 优势/专长 */
	private String superiority;
	private String usersType;
	private String sex;
	private String position;
	private String company;
	private String branch;
	/** 个性签名 */
	private String proclaim;
	private String createDate;
	private String passWord;
	private String loginType;
	/** 未读消息数 */
	private int notReadMessage;
	/** 积分 */
	private int integral;

	public String getId() {
		return id;
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getUserEncrypt() {
		return userEncrypt;
	}

	public String getReview() {
		return review;
	}

	public String getPhoto() {
		return photo;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getRealName() {
		return realName;
	}

	public String getPhone() {
		return phone;
	}

	public String getSuperiority() {
		return superiority;
	}

	public String getUsersType() {
		return usersType;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getBranch() {
		return branch;
	}

	public String getProclaim() {
		return proclaim;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getLoginType() {
		return loginType;
	}

	public int getNotReadMessage() {
		return notReadMessage;
	}

	public int getIntegral() {
		return integral;
	}
}
