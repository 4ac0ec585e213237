/*
 * Stand-in for Baidu's reverse-geocoding result, which no registry serves: the address found for
 * a place and its parts (null when nothing was found).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
    }

    private final String mAddress;
    private final AddressComponent mDetail;

    ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent detail) {
        super(error);
        mAddress = address;
        mDetail = detail;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mDetail;
    }
}
