/*
 * Stand-in for uCrop (com.yalantis.ucrop.UCrop), which no registry serves: a small working
 * replacement. start() opens UCropActivity, which crops the source image to the options' aspect
 * ratio and size (or, with neither, copies it) into the destination Uri; getOutput and getError
 * read its result Intent.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    /** The result code of a crop that failed; the Intent carries the error. */
    static final int RESULT_ERROR = 96;

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** Started from the fragment when there is one, else from context, which is then an Activity. */
    public void start(Context context, Fragment fragment, int requestCode) {
        // uCrop's own overload always goes through the fragment and has no fallback to context
        // when the fragment is null.
        Intent intent = new Intent(context, UCropActivity.class).putExtras(extras);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the crop screen crops and writes. */
    public static class Options {

        static final String COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormat";
        static final String MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
        static final String MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";
        static final String ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
        static final String ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
        static final String STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";

        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(COMPRESSION_FORMAT, format.name());
        }

        /** The crop screen has no bottom controls (rotate, scale) to hide. */
        public void setHideBottomControls(boolean hide) {
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(MAX_WIDTH, width);
            bundle.putInt(MAX_HEIGHT, height);
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat(ASPECT_X, x);
            bundle.putFloat(ASPECT_Y, y);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean(SHOW_CROP_GRID, show);
        }
    }
}
