/*
 * Serializable so it can travel inside an Intent. It keeps each region's display name beside that
 * region's id.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;

/**
 * 收货信息, filled in by ReceivingMsgActivity and handed back in the Intent under "cityresult".
 * The ids are the area codes of the chosen province, city and district.
 */
public class AddressInfo implements Serializable {

	public String name;
	public String address;
	public String phone;
	public String currentProvince;
	public String currentCity;
	public String currentDes;
	/**
	 * The fields are public and can be read directly; the three region-name fields have no getters
	 * at all.
	 */
	public String ProvinceId;
	public String CityId;
	public String DesId;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public String getCityId() {
		return CityId;
	}

	public String getDesId() {
		return DesId;
	}
}
