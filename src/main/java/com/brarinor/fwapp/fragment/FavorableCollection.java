/*
 * Reuses the whole collection page of TwoHouseCollection and changes only its address: it puts
 * enshrineType=DIANSHANG_HOUSE after the ukey on IP.MY_TAKE, and the parent then appends the push
 * id and userEncrypt.
 */
package com.brarinor.fwapp.fragment;

import com.brarinor.fwapp.utils.IP;

/**
 * 电商优惠收藏: the collected e-commerce discounts, an H5 page of the user's collections; the same page as the
 * second-hand one, for another kind of collection.
 */
public class FavorableCollection extends TwoHouseCollection {

	@Override
	protected String collectionUrl(String ukey) {
		return IP.MY_TAKE + ukey + "&enshrineType=DIANSHANG_HOUSE";
	}
}
