/*
 * Holds a coupon response: a result code, a message, and Data with the coupon's content, status,
 * start and end text, and int id.
 */
package com.brarinor.fwapp.bean;

public class GetDiscountResultInfo {

	public int result;
	public String msg;
	public GetDiscountResultInfo.Data data;//数据来源

	public class Data{

		/**
		 * 优惠劵内容
		 */
		public String preferentialContent;
		/**
		 * 状态
		 */
		public String status;
		/**
		 * 开始时间
		 */
		public String beginTimeStr;
		/**
		 * 结束时间
		 */
		public String endTimeStr;

        /**
         * 优惠卷Id
         */
        public int appCouponsId;

		public String useLimit;
	}
}
