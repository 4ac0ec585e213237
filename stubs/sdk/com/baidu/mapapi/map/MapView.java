/*
 * Stand-in for Baidu's MapView, which no registry serves: an ordinary Android view showing the
 * BaiduMap stand-in (see MapViewBase).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class MapView extends MapViewBase {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
