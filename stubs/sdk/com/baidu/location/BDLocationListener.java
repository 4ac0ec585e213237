/*
 * Stand-in for Baidu's location listener, which no registry serves.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
