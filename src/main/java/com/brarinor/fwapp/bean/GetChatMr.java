package com.brarinor.fwapp.bean;

/**
 * 获取专属置业顾问对象
 * @param <T>
 */
public class GetChatMr<T> {
	public int result;//0 成功 -1 失败
	public String msg;
	public T data;//数据来源
	

	public class Datas {
		//阿里推送token
		public String pushToken;
		public String photo;
		public String position;
		public String realName;
		public String company;
		public String branch;
		public String phone;
		public String agentTeamName;//队伍名称
        /**
         * An int receiver id. A missing value reads as 0.
         */
        public int id;	//接待人Id

		public String userEncrypt;
		public String proclaim;		/**宣言*/
		public String review;		/**点评*/
		public String superiority;		/**优势*/
		public String customerRemind;		/**客户提醒*/

	}
}
