/*
 * Stand-in for boxing's IBoxingCrop, which no registry serves: the cropper the app plugs into the
 * picker (fragment is null when the picker is an Activity).
 */
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {

    void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption cropOption, @NonNull String srcPath, int cropRequestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
