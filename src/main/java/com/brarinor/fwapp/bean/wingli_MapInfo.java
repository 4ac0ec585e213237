/*
 * Holds a reply with a message, a result and a list of house map entries. Each Data entry also
 * serves as a database row: @Table names its table, each @Column field maps to a column, and id is
 * the key. Both classes are Serializable, so the whole reply can be written out with its list.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class wingli_MapInfo implements Serializable {

	public String msg;
	/**
	 * result is a String here, unlike the int result in the other holders of this package.
	 */
	public String result;
	public List<Data> data;

	/**
	 * Static, so it has a no-argument constructor that needs no enclosing wingli_MapInfo.
	 * Instances can therefore be built on their own for each row.
	 */
	@Table(name = "DB_houseInfo")
	public static class Data implements Serializable {

		/**
		 * isId = true marks id as the table's identifying column.
		 */
		@Column(name = "id", isId = true)
		public int id;

		@Column(name = "address")
		public String address;

		/**
		 * areaLat and areaLng are boxed Float and can be null, whereas the int columns default to
		 * 0.
		 */
		@Column(name = "areaLat")
		public Float areaLat;

		@Column(name = "areaLng")
		public Float areaLng;

		@Column(name = "areaName")
		public String areaName;

		@Column(name = "bigPicUrl")
		public String bigPicUrl;

		@Column(name = "city")
		public String city;

		@Column(name = "houseId")
		public String houseId;

		@Column(name = "houseName")
		public String houseName;

		@Column(name = "housePreferentialId")
		public int housePreferentialId;

		@Column(name = "houseType")
		public String houseType;

		@Column(name = "housingType")
		public String housingType;

		@Column(name = "ip")
		public String ip;

		/**
		 * lat and lng are Strings, stored apart from the Float areaLat and areaLng.
		 */
		@Column(name = "lat")
		public String lat;

		@Column(name = "lng")
		public String lng;

		@Column(name = "plateName")
		public String plateName;

		@Column(name = "price")
		public String price;

		@Column(name = "showIcon")
		public int showIcon;

		/**
		 * checked is an int column, while the in-memory selected below is a separate boolean.
		 */
		@Column(name = "checked")
		public int checked;

		@Column(name = "type")
		public String type;

		@Column(name = "count")
		public String count;

		@Column(name = "propertyType")
		public String propertyType;

		@Column(name = "impressionTag")
		public String impressionTag;

		public boolean selected;
		
		/**
		 * Prints all 23 column fields, with areaLat and areaLng at the end, and leaves out
		 * selected.
		 */
		@Override
		public String toString() {
			return "Data [id=" + id + ", address=" + address + ", areaName=" + areaName + ", bigPicUrl=" + bigPicUrl + ", city=" + city + ", houseId=" + houseId + ", houseName=" + houseName + ", housePreferentialId=" + housePreferentialId + ", houseType=" + houseType + ", housingType=" + housingType + ", ip=" + ip + ", lat=" + lat + ", lng=" + lng + ", plateName=" + plateName + ", price=" + price + ", showIcon=" + showIcon + ", checked=" + checked + ", type=" + type + 
					", count=" + count + ", propertyType=" + propertyType + ", impressionTag=" + impressionTag +
					", areaLat=" + areaLat + ", areaLng=" + areaLng + "]";
		}

	}
}
