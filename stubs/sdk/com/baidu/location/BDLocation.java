/*
 * Stand-in for Baidu's location fix, which no registry serves: where the device is (degrees), how
 * accurate that is (metres) and, where a geocoder could tell, the address and its parts; an
 * address part no geocoder filled is an empty string.
 */
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mAddrStr, mProvince, mCity, mDistrict, mStreet;

    /**
     * Package-private, with no setters, so only LocationClient makes a fix, whereas Baidu's
     * BDLocation can be created and set by the app.
     */
    BDLocation(double latitude, double longitude, float radius,
               String addrStr, String province, String city, String district, String street) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mAddrStr = addrStr;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }
}
