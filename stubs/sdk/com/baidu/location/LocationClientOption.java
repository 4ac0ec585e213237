/*
 * Stand-in for Baidu's location options, which no registry serves. The stand-in reads the device
 * position from Android, so GPS, coordinate type and heading choices change nothing; what counts
 * is the repeat interval and whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean needAddress;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Under 1000 ms: one fix per start; from 1000 ms on: a fix every span while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
