/*
 * Stand-in for Baidu's overlay (a thing drawn on the map), which no registry serves: it knows
 * its map and takes itself off it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
