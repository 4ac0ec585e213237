/*
 * Stand-in for boxing's BoxingCrop, which no registry serves: holds the cropper the app supplies;
 * the picker screen starts the crop of the chosen image and reads its output through it.
 */
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

public class BoxingCrop {

    private static final BoxingCrop INSTANCE = new BoxingCrop();

    private IBoxingCrop crop;

    private BoxingCrop() {
    }

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        this.crop = crop;
    }

    /** False when the app set no cropper. */
    public boolean onStartCrop(Context context, BoxingCropOption cropOption, String srcPath, int requestCode) {
        if (crop == null) {
            return false;
        }
        crop.onStartCrop(context, null, cropOption, srcPath, requestCode);
        return true;
    }

    public Uri onCropFinish(int resultCode, Intent data) {
        return crop == null ? null : crop.onCropFinish(resultCode, data);
    }
}
