/*
 * Stand-in for Baidu's TextureMapView, which no registry serves: an ordinary Android view showing
 * the BaiduMap stand-in (see MapViewBase).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class TextureMapView extends MapViewBase {

    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
