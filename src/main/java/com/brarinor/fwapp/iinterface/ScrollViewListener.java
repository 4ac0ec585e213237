/*
 * Callback interface that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.brarinor.fwapp.iinterface;

import com.brarinor.fwapp.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
