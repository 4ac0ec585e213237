/*
 * Holds a result code, a message and a data block with three parts: a panorama detail record, a
 * bottom list of related house rows, and a block of share fields.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

public class VRDetailBean{ 
	public int result;
	public String msg;
	public Data data;
	 
	public class Data {
		public PanoramaManageDetail panoramaManageDetail;
		public Bottom bottom;
		public Share share;

		/**
		 * Every nested class here is a non-static inner class. A Rows instance can therefore only
		 * be created from a Bottom, which in turn needs a Data, which needs a VRDetailBean.
		 */
		public class PanoramaManageDetail {
			public String id;
			public String houseId;
			public String houseName;
			public String focusPicUrl;
			public String panoramaUrl;
			public String cityId;
			public String describe;
			/**
			 * recommended and total belong to the panorama detail record itself, not to the bottom
			 * list.
			 */
			public boolean recommended;
			public int total;
		}

		public class Bottom {
			public List<Rows> rows;

			public class Rows {
				public String id;
				public String houseId;
				public String houseName;
				public String focusPicUrl;
				public String district;
				public String salePoint;
				public String city;
			}
		}

		public class Share {
			public String shareTile;
			public String shareImgUrl;
			public String shareLongLink;
			public String shareLink;
			public String shareDesc;

		}
	}
}
