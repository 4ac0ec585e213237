/*
 * Stand-in for boxing's BoxingCropOption, which no registry serves: where the cropped image goes.
 */
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {

    private final Uri destination;

    public BoxingCropOption(Uri destination) {
        this.destination = destination;
    }

    public Uri getDestination() {
        return destination;
    }
}
