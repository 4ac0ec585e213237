/*
 * Stand-in for Baidu navigation's route point, which no registry serves: a place (longitude
 * first, as the constructor takes it), its name, a description and the coordinate system.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum CoordinateType {
        WGS84
    }

    private final double mLongitude;
    private final double mLatitude;
    private final String mName;
    private final String mDescription;
    private final CoordinateType mCoordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mDescription = description;
        mCoordinateType = coType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public CoordinateType getCoordinateType() {
        return mCoordinateType;
    }
}
