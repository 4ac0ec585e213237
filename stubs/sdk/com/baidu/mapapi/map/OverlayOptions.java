/*
 * Stand-in for Baidu's overlay description, which no registry serves: what BaiduMap.addOverlay
 * turns into an Overlay on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
