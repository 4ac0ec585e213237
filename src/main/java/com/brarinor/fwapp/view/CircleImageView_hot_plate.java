/*
 * Passes both constructors to CircleImageView and adds no behaviour, giving layouts a separate
 * class name that behaves the same.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circular thumbnail of the "hot" house rows: a CircleImageView.
 */
public class CircleImageView_hot_plate extends CircleImageView {
    public CircleImageView_hot_plate(Context context) {
        super(context);
    }

    public CircleImageView_hot_plate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
