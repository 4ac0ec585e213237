/*
 * Holds a result code, a message and one wallet record with user identity, balance figures,
 * withdrawal limits, payment account details and a push token.
 */
package com.brarinor.fwapp.bean;

public class MyWalletBean{

	public int result;
	public String msg;
	public Data data;
	
	public class Data
	{
		 public String loginName;
		 public String realName;
		 public String userEncrypt;
		 public String phone;
		 /**
		  * balance, dayWithdrawalsMoney, totalAssets and awardMoney are doubles, while the
		  * withdrawal limits are Strings, so the limits must be parsed before they can be compared
		  * with the amounts.
		  */
		 public double balance;
		 public String maxWithdrawals;
		 public String minWithdrawals;
		 public String alipayPwd;
		 public String alipayAccount;
		 public String alipayUserName;
		 public String pushToken;
		 public String dayWithdrawals;
		 public double dayWithdrawalsMoney;
		 public String usersType;
		 public double totalAssets;
		 public double awardMoney;
	}
}
